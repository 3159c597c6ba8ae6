/*
 * Plays a reward video ad described by a RewardVideoBean passed in the launching intent. onCreate
 * reads the extras. inflateLayout then builds the layout for the bean's orientation mode, stacks
 * overlay views over it, wires up a VideoController and starts playback. Show, error and close
 * events go to the listener held by RewardVideoListenerManager. Back is blocked until playback
 * completes or fails. Playback pauses and resumes with the activity, and onDestroy releases the
 * player, the controller and the listener manager.
 */
package com.dranero.sspsdk.ads.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.bean.RewardVideoBean;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.video.EmarVideoPlayer;
import com.dranero.adcommon.video.EmarVideoPlayerManager;
import com.dranero.adcommon.video.EmarVideoUtil;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.receiver.RewardVideoListenerManager;

public class SdkRewardVideoActivity extends Activity {
    private int orientation = 0;
    private EmarVideoPlayer videoPlayer;
    private FrameLayout rootLayout ;
    private VideoController videoController;
    private RewardVideoBean rewardBean ;
    private String reportUrl ;
    private String adId ;
    private String videoUrl ;
    private int layoutMode ;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // A plain FrameLayout is the content root so the ad layout and overlays stack in the order
        // they are added, with later children drawn on top.
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        readIntent();
        layoutMode = rewardBean.getVerticalORhorizontal();
        inflateLayout(layoutMode);

    }
    private void inflateLayout(int layoutMode) {
        try {
            View rootView = null;
            // 1: horizontal layout, 0: vertical layout, anything else leaves no view
            switch (layoutMode) {
                case 1:
                    rootView = LayoutInflater.from(SdkRewardVideoActivity.this).
                            inflate(R.layout.emar_h_h_video, null);
                    break;
                case 0:
                    rootView = LayoutInflater.from(SdkRewardVideoActivity.this).
                            inflate(R.layout.emar_v_h_video_h_img, null);
                    break;
            }
            // For a mode other than 0 or 1, rootView is still null here. This lookup then throws,
            // and the catch below reports the error and closes the activity.
            videoPlayer = (EmarVideoPlayer) rootView.findViewById(R.id.player);
            ImageView topIv = (ImageView) rootView.findViewById(R.id.top_iv);
            ImageView bottomIv = (ImageView) rootView.findViewById(R.id.bottom_iv);
            // The cover image goes into the top view and the background image into the bottom one.
            // Each is loaded only when its URL is non-empty, using the SDK's context.
            if(rewardBean != null && !TextUtils.isEmpty(rewardBean.getCover_img())){
                ImageLoader.instance(SspSdkManager.getInstance().getContext()).loadImage(topIv,rewardBean.getCover_img(),null);
            }
            if(rewardBean != null && !TextUtils.isEmpty(rewardBean.getBg_img())){
                ImageLoader.instance(SspSdkManager.getInstance().getContext()).loadImage(bottomIv,rewardBean.getBg_img(),null);
            }
            rootLayout.addView(rootView);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The overlays are stacked in this order: vipAdView, then notFinishedAdView, which
            // starts GONE, then logoAdView on top. The controller receives the first two. The logo
            // view is passed to LogoImageCallback, which the marker image load is given.
            FrameLayout vipAdView = new FrameLayout(this);
            vipAdView.setLayoutParams(adParams);
            rootLayout.addView(vipAdView);
            FrameLayout notFinishedAdView = new FrameLayout(this);
            notFinishedAdView.setVisibility(View.GONE);
            notFinishedAdView.setLayoutParams(adParams);
            rootLayout.addView(notFinishedAdView);
            RelativeLayout logoAdView = new RelativeLayout(this);
            logoAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(logoAdView);
            SspSdkManager.getInstance().getSdkImageLoader().loadImage(null, rewardBean.getMarker_img(),new LogoImageCallback(SdkRewardVideoActivity.this,logoAdView));
            videoController = new VideoController(this, rewardBean, notFinishedAdView, vipAdView);
            videoController.setEmar_report_url(reportUrl);
            videoController.setCloseListeener(new VideoCloseListener(SdkRewardVideoActivity.this));
            videoController.setAdid(adId);
            videoPlayer.setUp(videoUrl, null);
            videoPlayer.continueFromLastPosition(false);
            videoPlayer.setController(videoController);

            // In horizontal mode the player enters full screen, and the three overlays move to the
            // activity's android.R.id.content view. Each is removed from rootLayout first, because
            // a view that has a parent cannot be added to another one.
            if(layoutMode == 1){
                videoPlayer.enterFullScreen();
                ViewGroup parent = (ViewGroup) EmarVideoUtil.scanForActivity(SdkRewardVideoActivity.this).findViewById(android.R.id.content);
                rootLayout.removeView(vipAdView);
                rootLayout.removeView(notFinishedAdView);
                rootLayout.removeView(logoAdView);

                parent.addView(vipAdView);
                parent.addView(notFinishedAdView);
                parent.addView(logoAdView);
            }
            // Playback is started only when the player reports idle.
            if(videoPlayer.isIdle()){
                videoPlayer.start();
            }
            if(RewardVideoListenerManager.getInstance().getmListener() != null){
                RewardVideoListenerManager.getInstance().getmListener().onAdViewShow();
            }

        }catch (Throwable throwable){
            // Any failure during setup, including an unknown layout mode, sends onAdError with
            // code 2 and a message to the listener, then finishes the activity.
            throwable.printStackTrace();
            if(RewardVideoListenerManager.getInstance().getmListener() != null){
                RewardVideoListenerManager.getInstance().getmListener().onAdError(2,"播放错误");
            }
            SdkRewardVideoActivity.this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the video is still playing or paused. Once playback has
        // completed or errored, the listener gets onAdClose before the default back handling
        // closes the activity.
        if(videoPlayer  != null && (videoPlayer.isCompleted() || videoPlayer.isError())){
            if(RewardVideoListenerManager.getInstance().getmListener() != null){
                RewardVideoListenerManager.getInstance().getmListener().onAdClose();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All release steps share one try, so a failure skips the steps after it and is only
        // printed.
        try{
            if(videoPlayer != null){
                videoPlayer.release();
            }
            EmarVideoPlayerManager.instance().releaseNiceVideoPlayer();
            if(videoController != null){
                videoController.destory();
            }
            RewardVideoListenerManager.getInstance().destory();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses from both the playing and the buffering-playing states. onResume
        // restarts only from the matching paused states, so the video does not advance while the
        // activity is hidden.
        if( videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying())){
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoPlayer != null && (videoPlayer.isPaused() || videoPlayer.isBufferingPaused())){
            videoPlayer.restart();
        }
    }

    private void readIntent(){
        // The report URL and ad id are read directly from the extras and later handed to the
        // controller. The video URL and orientation are filled only when the bean extra is
        // present.
        rewardBean = (RewardVideoBean) getIntent().getSerializableExtra("RewardVideoBean");
        reportUrl = getIntent().getStringExtra("emar_report_url") ;
        adId = getIntent().getStringExtra("adid") ;
        if(rewardBean != null){
            videoUrl = rewardBean.getVideo_url();
            orientation = rewardBean.getVerticalORhorizontal() ;

        }
    }

}
