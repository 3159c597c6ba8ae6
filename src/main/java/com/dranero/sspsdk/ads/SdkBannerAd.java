/*
 * Renders a single-image banner ad into the host container and keeps a background looper for
 * posting refresh work. BaseAd fetches the ad data and calls renderAds. renderAds reuses the
 * RelativeLayout already in the container when its tag holds the content ImageView, and rebuilds
 * it otherwise. It then sets the logo and click handler and starts the image load. postShowTask
 * runs the BannerRefreshRunnable on a lazily started HandlerThread. destroyAd cancels that work,
 * quits the thread and clears the active flag so later renders do nothing.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

/**
 * description: Banner广告
 */
public class SdkBannerAd extends BaseAd {
    /**
     * Created lazily by postShowTask and torn down in destroyAd; showHandler is bound to this
     * thread's looper, so the posted refresh runnable runs on this thread and not on the UI
     * thread.
     */
    private HandlerThread handlerThread;
    private Handler showHandler;
    private Runnable showRunnable;
    /**
     * Set from the channel picked in dispatchPlatformAd, as ChannelType.getValue().
     */
    int channelValue;
    /**
     * active becomes false only in destroyAd, after which renderAds does nothing; stopped, when
     * true, makes postShowTask skip posting.
     */
    boolean active = true;
    boolean stopped = false;

    boolean stopForeground = false;

    public SdkBannerAd(final Activity activity, String adPlaceId, ViewGroup container) {
        super(activity, adPlaceId, container, AdType.AD_TYPE_BANNER);
        showRunnable = new BannerRefreshRunnable(SdkBannerAd.this);
    }

    /**
     * Starts the worker thread at most once, at maximum thread priority, then queues one run of
     * showRunnable on it; each call posts another run.
     */
    final void postShowTask() {
        if (!stopped) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(SdkBannerAd.class.getCanonicalName());
                handlerThread.setPriority(Thread.MAX_PRIORITY);
                handlerThread.start();
                showHandler = new Handler(handlerThread.getLooper());
            }
            showHandler.post(showRunnable);
        }
    }

    @Override
    public void destroyAd() {
        // The whole teardown sits in a Throwable catch, so errors are printed instead of thrown to
        // the caller; clearing adListener stops any later path that checks it from notifying the
        // host.
        try {
            super.destroyAd();
            active = false;
            adListener = null;

            if (platformAd != null) {
                platformAd.destroyAd();
            }
            if (handlerThread != null) {
                // Pending refresh runs are removed before the looper quits so none run after
                // destruction; nulling the fields makes a second destroyAd skip this block.
                this.showHandler.removeCallbacks(showRunnable);
                handlerThread.quit();
                handlerThread.interrupt();
                handlerThread = null;
                showHandler = null;
                showRunnable = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the banner wrapper from calculateAdSize, taking index 0 as width and index 1 as
     * height.
     */
    protected ViewGroup.LayoutParams requestAdWeight() {
        int[] weight = calculateAdSize(container);
        return new ViewGroup.LayoutParams(weight[0], weight[1]);
    }

    public void setStopForeground(boolean stopForeground) {
        this.stopForeground = stopForeground;
    }


    @Override
    protected void renderAds(final List<AdNativeInfoBean> data) {
        LogUtils.d(className, "创建banner广告");
        if (active) {
            if (adListener != null) {
                adListener.onDataLoadSuccess(null);
            }
            final AdNativeInfoBean adNativeInfoBean = data.get(0);
            RelativeLayout bannerContainer = null;
            ImageView contentImageView = null;
            //检查下有没有存在bannerContainer
            if (container.getChildAt(0) != null) {
                // Reuse works only when the first child is a RelativeLayout tagged with its
                // ImageView, as built below; any other first child, or an untagged one, clears the
                // container so a fresh wrapper is built.
                View oldBannerView = container.getChildAt(0);
                if (oldBannerView instanceof RelativeLayout) {
                    bannerContainer = (RelativeLayout) oldBannerView;
                    if (bannerContainer.getTag() != null) {
                        contentImageView = (ImageView) bannerContainer.getTag();
                    } else {
                        container.removeAllViews();
                        bannerContainer = null;
                    }
                } else {
                    container.removeAllViews();
                }
            }
            if (bannerContainer == null) {
                bannerContainer = new RelativeLayout(context);
                bannerContainer.setLayoutParams(requestAdWeight());
                container.addView(bannerContainer);
            }
            // The ImageView is created only together with a new wrapper, so on reuse the existing
            // image view and close button stay in place and only the logo, click listener and
            // image are refreshed.
            if (contentImageView == null) {
                contentImageView = new ImageView(context);
                bannerContainer.setTag(contentImageView);
                contentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                contentImageView.setLayoutParams(contentLayoutParams);
                bannerContainer.addView(contentImageView);
                //在父布局中添加广告关闭按钮
                addAdClose(bannerContainer);
                //图片在加载完成后显示
                contentImageView.setVisibility(View.GONE);
            }
            //在父布局里添加Logo广告
            addAdLogo(bannerContainer, adNativeInfoBean.getAdLogo());
            //添加事件
            bannerContainer.setOnClickListener(new BannerClickListener(SdkBannerAd.this, adNativeInfoBean));
            LogUtils.d(className, "准备获取图形----------------------------广告标题为" + adNativeInfoBean.getAdTitle());
            String adImageUrl = adNativeInfoBean.getAdImageUrl();
            // An empty URL skips loading, so a newly built ImageView stays GONE; the callback
            // receives the view and the bean to finish display.
            if (!StringUtils.isEmpty(adImageUrl)) {
                SdkManager.getInstance().getSdkImageLoader().loadImage(contentImageView, adImageUrl, new BannerImageLoadCallback(this, contentImageView, adNativeInfoBean));
            }
        }
    }

    @Override
    protected void dispatchPlatformAd(String placeId, ChannelType channelType) {
        super.dispatchPlatformAd(placeId, channelType);
        // The base dispatch runs first, then the chosen channel's numeric value is recorded.
        channelValue = channelType.getValue();
    }

}
