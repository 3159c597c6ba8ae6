/*
 * Drives the on-screen controls of a rewarded video. It places the playing overlay (icon, texts,
 * action button, countdown, top progress bar, volume toggle) in one container and the end card in
 * another, and switches between them as the player state changes. Playback milestones, volume
 * changes, replay, clicks and close are reported to the listener held by
 * RewardVideoListenerManager. The constructor builds every view at once, while the player is
 * attached later and used by clicks, progress updates and destory. Start, quartile, completion and
 * volume reports are suppressed once the video has been replayed.
 */
package com.dranero.sspsdk.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.bean.RewardVideoBean;
import com.dranero.adcommon.network.down.RewardVideoDownloadInfo;
import com.dranero.adcommon.network.httpclient.util.TextUtils;
import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.utils.PackageUtils;
import com.dranero.adcommon.video.EmarVideoPlayerController;
import com.dranero.adcommon.video.IEmarVideoPlayer;
import com.dranero.adcommon.view.GifView;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.receiver.RewardVideoListenerManager;
import com.dranero.sspsdk.sdk.SdkManager;

public class VideoController extends EmarVideoPlayerController implements View.OnClickListener {

    private TextView nameText, descText, downloadButton, completeName, completeDesc, countTime, completeDownload;
    /**
     * adId, coverImg and reportUrl come only from their setters; the other strings are copied from
     * the bean in initController.
     */
    private String adId, coverImg, appName = "", desc = "", iconUrl, downloadCount = "", downloadUrl, reportUrl, buttonName;
    RewardVideoBean rewardVideoBean;

    private ImageView iconView, volumeButton, closeButton, completeImg, replayButton, downloadIcon;
    ImageView completeIcon;
    private ProgressBar topProgress, loadingProgress;
    private RelativeLayout bottomItem;
    private RatingBar countRating, completeRating;
    private FrameLayout completeContainer, container;
    /**
     * muted starts true, and the first tap on the volume button silences the player, so true means
     * the player is at its own volume. Each quartile flag is true while that milestone has not yet
     * been reported.
     */
    private boolean muted = true, quarterReported = true, halfReported = true, threeQuarterReported = true;
    /**
     * savedVolume holds the player's volume taken at the moment of silencing; it is restored on
     * the next toggle and in destory.
     */
    private int videoDuration, savedVolume;
    private CloseListener closeListener;
    private View currentView;
    private GifView gifIcon;
    GifView completeGifIcon;
    /**
     * Set only when the bean has a download URL; showDownloadTip does nothing while it is null.
     */
    private RewardVideoDownloadInfo downloadInfo;
    /**
     * startReported is true while the start report is still pending. replayed stays true after the
     * first replay and blocks the milestone, completion and volume reports.
     */
    private boolean startReported = true, replayed = false;
    private Context mContext;

    public VideoController(Context context, RewardVideoBean rewardVideoBean,
                           FrameLayout completeContainer, FrameLayout container) {
        super(context);
        mContext = context;
        this.rewardVideoBean = rewardVideoBean;
        this.completeContainer = completeContainer;
        this.container = container;
        // The bean must be non-null here, because initCompleteView reads its orientation, and both
        // containers must be non-null because views are added to them.
        initController();
    }


    /**
     * Drops the close listener and, if the volume button left the player silenced, restores the
     * volume saved before silencing. The player must still be attached.
     */
    public void destory() {
        if (closeListener != null)
            closeListener = null;
        if (!muted)
            mNiceVideoPlayer.setVolume(savedVolume);
    }

    public CloseListener getCloseListeener() {
        return closeListener;
    }

    public String getCover_img() {
        return coverImg;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the handlers below is caught and printed, so a tap never propagates
        // an error to the caller.
        try {
            if (v.getId() == R.id.download || v.getId() == R.id.complete_download) {
                // A non-null intent from isInstallApp is reported as an ad click and then started.
                // A null one falls back to showDownloadTip.
                Intent intent = PackageUtils.isInstallApp(rewardVideoBean.getPackageName());
                if (intent != null) {
                    if (RewardVideoListenerManager.getInstance().getmListener() != null) {
                        RewardVideoListenerManager.getInstance().getmListener().onAdViewClick(v,
                                rewardVideoBean.getPackageName());
                    }
                    mContext.startActivity(intent);
                } else {
                    showDownloadTip(v);
                }
            }
            // Closing notifies the local close listener first, then the global ad listener.
            if (v.getId() == R.id.complete_close) {
                if (closeListener != null)
                    closeListener.close();
                if (RewardVideoListenerManager.getInstance().getmListener() != null) {
                    RewardVideoListenerManager.getInstance().getmListener().onAdClose();
                }
            }
            if (v.getId() == R.id.volume) {
                // The current volume is saved before setting 0, so the next toggle restores
                // exactly it. For example, at volume 7, silencing stores 7 and sets 0, and the
                // next tap sets 7 again. The button background swaps to match.
                if (muted) {
                    savedVolume = mNiceVideoPlayer.getVolume();
                    volumeButton.setBackgroundResource(R.drawable.emar_reward_video_mute);
                    muted = false;
                    mNiceVideoPlayer.setVolume(0);
                    if (RewardVideoListenerManager.getInstance().getmListener() != null
                            && !replayed)
                        RewardVideoListenerManager.getInstance().getmListener().REPORT_MUTE();
                } else {
                    volumeButton.setBackgroundResource(R.drawable.emar_reward_video_volum);
                    muted = true;
                    mNiceVideoPlayer.setVolume(savedVolume);
                    if (RewardVideoListenerManager.getInstance().getmListener() != null
                            && !replayed)
                        RewardVideoListenerManager.getInstance().getmListener()
                                .REPORT_OPEN_VOLUME();
                }
            }
            // Setting the quartile flags to false marks them as already done, so the 25, 50 and 75
            // percent reports do not fire during the replay. replayed also blocks the start and
            // completion reports. REPORT_REPLAY itself is sent on every replay.
            if (v.getId() == R.id.complete_replay) {
                quarterReported = false;
                halfReported = false;
                threeQuarterReported = false;
                replayed = true;
                mNiceVideoPlayer.restart();
                if (RewardVideoListenerManager.getInstance().getmListener() != null)
                    RewardVideoListenerManager.getInstance().getmListener().REPORT_REPLAY();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Only states 1, 2, 3, 5, -1 and 7 change anything here; any other value is ignored.
        switch (playState) {
            case 1:
                // loading
                loadingProgress.setVisibility(View.VISIBLE);
                volumeButton.setVisibility(View.GONE);
                bottomItem.setVisibility(View.VISIBLE);
                completeContainer.setVisibility(View.GONE);
                // Resetting startReported on each load lets the start report fire once per load,
                // but it is still skipped after a replay.
                startReported = true;
                break;
            case 2:
                // Case 2 only calls startUpdateProgressTimer; reset() makes the matching cancel
                // call.
                startUpdateProgressTimer();
                break;
            case 3:
                // playback started
                if (startReported && !replayed) {
                    // The start report is sent at most once per load and never after a replay. The
                    // spinner and top bar then give way to the countdown and the volume button.
                    if (RewardVideoListenerManager.getInstance().getmListener() != null)
                        RewardVideoListenerManager.getInstance().getmListener().REPORT_START();
                    startReported = false;
                }
                loadingProgress.setVisibility(View.GONE);
                topProgress.setVisibility(View.GONE);
                countTime.setVisibility(View.VISIBLE);
                volumeButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case -1:
                // playback error
                if (RewardVideoListenerManager.getInstance().getmListener() != null) {
                    // Reports error code 2 and shows a toast. The activity is finished only when
                    // the context is an SdkRewardVideoActivity; other hosts stay open.
                    RewardVideoListenerManager.getInstance().getmListener().onAdError(2, "播放错误");
                }
                Toast.makeText(mContext, "播放错误", Toast.LENGTH_LONG).show();
                if (mContext instanceof SdkRewardVideoActivity)
                    ((SdkRewardVideoActivity) mContext).finish();
                break;
            case 7:
                // playback completed
                if (RewardVideoListenerManager.getInstance().getmListener() != null
                        && !replayed)
                    RewardVideoListenerManager.getInstance().getmListener().REPORT_VIDEO_COMPLETE();
                // Completion hides the playing overlay, bottom item and volume button, and shows
                // the end card in completeContainer.
                topProgress.setVisibility(View.GONE);
                countTime.setVisibility(View.GONE);
                volumeButton.setVisibility(View.GONE);
                bottomItem.setVisibility(View.GONE);
                completeContainer.setVisibility(View.VISIBLE);
                // Sent with false, 1 and a reward message on every completion, replays included.
                // Only REPORT_VIDEO_COMPLETE is limited to the first play.
                if (RewardVideoListenerManager.getInstance().getmListener() != null)
                    RewardVideoListenerManager.getInstance().getmListener()
                            .onRewardVerify(false, 1, "获得激励");
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {

    }

    @Override
    protected void reset() {
        // Stops the update timer when the base controller resets.
        cancelUpdateProgressTimer();
    }

    public void setAdid(String adid) {
        this.adId = adid;
    }

    public void setCloseListeener(CloseListener closeListeener) {
        this.closeListener = closeListeener;
    }

    public void setCover_img(String cover_img) {
        this.coverImg = cover_img;
    }

    /**
     * initController runs in the constructor while reportUrl is still null, so an existing
     * downloadInfo only gets a report URL through this setter.
     */
    public void setEmar_report_url(String emar_report_url) {
        this.reportUrl = emar_report_url;
        if (downloadInfo != null)
            downloadInfo.setEmar_report_url(emar_report_url);
    }

    /**
     * The gesture-feedback hooks from here on, along with setLenght, setTitle, setImage and
     * onPlayModeChanged, do nothing in this controller.
     */
    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    public void setLenght(long length) {

    }

    @Override
    public void setNiceVideoPlayer(IEmarVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setImage(int resId) {

    }

    @Override
    public ImageView imageView() {
        // Returns null, so callers get no image view from this controller.
        return null;
    }

    @Override
    protected void showChangeBrightness(int percent) {

    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {

    }

    /**
     * On each call, shows the remaining whole seconds and the played percentage. For example,
     * position 12,500 ms of 30,000 leaves 17,500 ms and shows "17"; the percent is (int) 41.67 =
     * 41, so the 25% report fires while 50% and 75% wait.
     */
    @Override
    protected void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        long countDowntime = duration - position;
        // A negative remainder, which happens if position passes duration, leaves the last
        // countdown text unchanged.
        if (countDowntime >= 0) {
            countTime.setText(countDowntime / 1000 + "");
        }
        // With a duration of 0, the float division does not throw. A zero position gives NaN,
        // which casts to 0, and a positive one gives infinity, which casts to Integer.MAX_VALUE
        // and passes all three thresholds at once.
        topProgress.setProgress((int) (100f * position / duration));
        int percentDownload = (int) (100f * position / duration);
        // Each threshold is checked on its own, so one large jump can send several reports in a
        // single call, in the order 25, 50, 75. A flag is cleared even when its report is skipped,
        // so a skipped milestone is never sent later.
        if (quarterReported && percentDownload >= 25) {
            if (RewardVideoListenerManager.getInstance().getmListener() != null
                    && !replayed)
                RewardVideoListenerManager.getInstance().getmListener().REPORT_Quarter();
            quarterReported = false;
        }
        if (halfReported && percentDownload >= 50) {
            if (RewardVideoListenerManager.getInstance().getmListener() != null
                    && !replayed)
                RewardVideoListenerManager.getInstance().getmListener().REPORT_A_HALF();
            halfReported = false;
        }
        if (threeQuarterReported && percentDownload >= 75) {
            if (RewardVideoListenerManager.getInstance().getmListener() != null
                    && !replayed)
                RewardVideoListenerManager.getInstance().getmListener()
                        .REPORT_Three_FOURTHS();
            threeQuarterReported = false;
        }
    }

    /**
     * Set through setCloseListeener; close() runs when the end card's close button is tapped,
     * before the global onAdClose.
     */
    public interface CloseListener {
        void close();
    }

    /**
     * Copies ad details from the bean, picks the button label, then inflates the playing overlay
     * into container and builds the end card. initCompleteView must run before the text and click
     * setup below, because it assigns completeDownload, closeButton and replayButton.
     */
    private void initController() {
        if (rewardVideoBean != null) {
            iconUrl = rewardVideoBean.getIcon_url();
            appName = rewardVideoBean.getApp_name();
            desc = rewardVideoBean.getDesc();
            downloadCount = rewardVideoBean.getDownload_count();
            downloadUrl = rewardVideoBean.getDownload_url();
            videoDuration = rewardVideoBean.getVideo_duration();
            buttonName = rewardVideoBean.getBtn_name();
            // A download record is built only when the bean has a download URL, and it takes
            // whatever reportUrl holds at this moment.
            if (!TextUtils.isEmpty(downloadUrl)) {
                downloadInfo = new RewardVideoDownloadInfo();
                downloadInfo.setUrl(downloadUrl);
                downloadInfo.setAppName(appName);
                downloadInfo.setEmar_report_url(reportUrl);
            }
            PackageManager pm = mContext.getPackageManager();
            // The label is "直接打开" when the bean names a package that has a launch intent on this
            // device; otherwise it is the bean's button name. For example, an installed package
            // gives "直接打开", while no package and an empty btn_name end as "立即下载" below.
            if (TextUtils.isEmpty(rewardVideoBean.getPackageName())) {
                buttonName = rewardVideoBean.getBtn_name();
            } else {
                Intent intent = pm.getLaunchIntentForPackage(rewardVideoBean.getPackageName());
                if (intent != null) {
                    buttonName = "直接打开";
                } else {
                    buttonName = rewardVideoBean.getBtn_name();
                }
            }
            if (TextUtils.isEmpty(buttonName)) {
                buttonName = "立即下载";
            }
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View mControllerView = inflater.inflate(R.layout.reward_video_layout_controller, null);
        iconView = mControllerView.findViewById(R.id.icon);
        volumeButton = mControllerView.findViewById(R.id.volume);
        gifIcon = mControllerView.findViewById(R.id.gifIcon);
        loadingProgress = mControllerView.findViewById(R.id.progressbar);
        topProgress = mControllerView.findViewById(R.id.top_progress);
        nameText = mControllerView.findViewById(R.id.name);
        descText = mControllerView.findViewById(R.id.des);
        countRating = mControllerView.findViewById(R.id.count);
        downloadButton = mControllerView.findViewById(R.id.download);
        bottomItem = mControllerView.findViewById(R.id.bottom_item);
        countTime = mControllerView.findViewById(R.id.count_time);

        container.addView(mControllerView);
        initCompleteView();

        nameText.setText(appName);
        descText.setText(desc);
        downloadButton.setText(buttonName);
        topProgress.setMax(100);

        // The icon URL decides between the GIF view and the plain image view. Only the chosen view
        // is visible and passed to the image loader.
        if (FileUtils.isGifView(iconUrl)) {
            currentView = gifIcon;
            gifIcon.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else {
            currentView = iconView;
            iconView.setVisibility(View.VISIBLE);
            gifIcon.setVisibility(View.GONE);
        }
        SdkManager.getInstance().getSdkImageLoader().loadImage(currentView, iconUrl, new VideoImageCallback(this));

        downloadButton.setOnClickListener(this);
        completeDownload.setOnClickListener(this);

        // The two action buttons, the end card's close and replay buttons, and the volume button
        // all route to onClick, which tells them apart by id.
        closeButton.setClickable(true);
        closeButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        volumeButton.setClickable(true);
        volumeButton.setOnClickListener(this);
    }

    /**
     * An orientation value of 0 picks reword_video_complete_layout, and any other value picks
     * reword_video_h_complete_layout. The chosen view is added to completeContainer and filled
     * from the bean.
     */
    private void initCompleteView() {
        View completeView;
        if (rewardVideoBean.getVerticalORhorizontal() == 0) {
            completeView = LayoutInflater.from(mContext).inflate(R.layout.reword_video_complete_layout, null);
        } else {
            completeView = LayoutInflater.from(mContext).inflate(R.layout.reword_video_h_complete_layout, null);
        }
        closeButton = completeView.findViewById(R.id.complete_close);
        replayButton = completeView.findViewById(R.id.complete_replay);
        completeImg = completeView.findViewById(R.id.complete_img);
        completeIcon = completeView.findViewById(R.id.complete_icon);
        completeGifIcon = completeView.findViewById(R.id.complete_gifIcon);
        completeName = completeView.findViewById(R.id.complete_name);
        completeRating = completeView.findViewById(R.id.complete_count);
        completeDownload = completeView.findViewById(R.id.complete_download);
        completeDesc = completeView.findViewById(R.id.complete_desc);
        downloadIcon = completeView.findViewById(R.id.download_icon);
        completeContainer.addView(completeView);

        completeName.setText(appName);
        completeDesc.setText(desc);
        completeDownload.setText(buttonName);
        // The download icon shows only when the label is exactly "立即下载", which includes the
        // default. "直接打开" and other bean labels hide it.
        if (buttonName.equals("立即下载")) downloadIcon.setVisibility(View.VISIBLE);
        else downloadIcon.setVisibility(View.GONE);
        // The cover image takes precedence over the background image; if neither is non-empty,
        // nothing is loaded into completeImg.
        if (rewardVideoBean.getCover_img() != null && rewardVideoBean.getCover_img().length() > 0) {
            ImageLoader.instance(mContext).loadImage(completeImg, rewardVideoBean.getCover_img(), null);
        } else if (rewardVideoBean.getBg_img() != null && rewardVideoBean.getBg_img().length() > 0) {
            ImageLoader.instance(mContext).loadImage(completeImg, rewardVideoBean.getBg_img(), null);
        }
    }

    /**
     * Without downloadInfo, meaning there is no download URL, the tap does nothing. If the SDK's
     * pop-tip setting is on and the context is an Activity, as a dialog window needs, a confirm
     * dialog is shown and RewardDialogCallback receives the tapped view. Otherwise the click is
     * reported straight to the ad listener.
     */
    private void showDownloadTip(View v) {
        try {
            if (downloadInfo != null) {
                if (SdkManager.getInstance().isPopDownloadTip() && mContext != null
                        && mContext instanceof Activity) {
                    ConfirmDialog dialog = new ConfirmDialog(mContext, "下载提示", "确定", "取消");
                    dialog.setDialogListener(new RewardDialogCallback(this, v));
                    dialog.show();
                } else {
                    if (RewardVideoListenerManager.getInstance().getmListener() != null) {
                        RewardVideoListenerManager.getInstance().getmListener().onAdViewClick(
                                v, rewardVideoBean.getPackageName());
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
