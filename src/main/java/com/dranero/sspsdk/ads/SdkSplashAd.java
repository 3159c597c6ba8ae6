/*
 * Shows a splash ad inside the container. loadAd clears the closed, clicked and ready flags and
 * starts the base load. TT channels go to loadSplashAd with TTSplashLoadListener, while other
 * channels, or a missing TT manager, move on to the next platform. For server ads, renderAds adds
 * a full-size clickable layout holding a fill-scaled image, a logo and a jump view, then loads the
 * image through SplashImageCallback. closeAd reports a close only when no click has been recorded,
 * and a close that arrives before rendering stops renderAds.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.activity.SdkWebActivityCloseLinster;
import com.dranero.adcommon.activity.SdkWebActivityCloseListenerManager;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

/**
 * 开屏
 */
public class SdkSplashAd extends BaseAd {

    /**
     * Set by closeAd; when true, renderAds stops right after onDataLoadSuccess.
     */
    boolean closed = false;
    /**
     * While true, closeAd sends no close event.
     */
    boolean clicked = false;
    boolean ready = false;

    public SdkSplashAd(Activity context, String adPlaceId, ViewGroup container) {
        super(context, adPlaceId, container, AdType.AD_TYPE_SPLASH);
    }


    /**
     * Does nothing without adListener; a recorded click suppresses both the flag and the close
     * callback.
     */
    public void closeAd() {
        if (adListener != null) {
            if (!clicked) {
                closed = true;
                adListener.onAdClose();
            }
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Dropping the close listener and clearing the manager stop web-page close events from
        // reaching this ad after destroy.
        closeListener = null;
        SdkWebActivityCloseListenerManager.getInstance().destory();
    }

    /**
     * Fills the container in both directions; being protected, a subclass can override it to size
     * the splash layout.
     */
    protected ViewGroup.LayoutParams requestAdWeight() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void loadAd() {
        // Flags left over from a previous load would otherwise block rendering or close events.
        closed = false;
        clicked = false;
        ready = false;
        super.loadAd();
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> list) {
        //先加载数据的接口
        if (adListener != null) {
            adListener.onDataLoadSuccess(null);
        }
        // A close that came before rendering leaves the container untouched.
        if (closed) {
            return;
        }

        // Only the first bean is shown, so the list must be non-empty.
        AdNativeInfoBean data = list.get(0);
        RelativeLayout adLayout = new RelativeLayout(context);
        adLayout.setLayoutParams(requestAdWeight());
        container.addView(adLayout);
        adLayout.setOnClickListener(new SplashClickListener(this, data));

        ImageView adImage = new ImageView(context);
        // The image view is stored as the layout's tag, so code holding only the layout can reach
        // the image.
        adLayout.setTag(adImage);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);//设置为填满
        adLayout.addView(adImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        //添加logo
        addAdLogo(adLayout, data.getAdLogo());
        //添加跳转按钮
        addJumpView(adLayout);

        LogUtils.d(className, "准备获取图形----------------------------" + data.getAdImageUrl());
        // With an empty url no image loads, and the layout stays blank but clickable.
        if (!StringUtils.isEmpty(data.getAdImageUrl())) {
            ImageLoader imageLoader = SdkManager.getInstance().getSdkImageLoader();
            LogUtils.e(className, data.getAdImageUrl());
            imageLoader.loadImage(adImage, data.getAdImageUrl(), new SplashImageCallback(this, data, adImage));
        }

    }

    @Override
    protected void requestPlatformAd(String platformId, ChannelType type) {
        if (type == ChannelType.TT_CHANNEL_TYPE) {

            TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
            LogUtils.d(className, "tt_createOtherCommonView" + "   placeId=" + platformId + "   aapid");
            if (ttAdManager != null) {
                TTAdNative ttAdNative = ttAdManager.createAdNative(context);
                // 1080x1920 is used for each size the user config leaves non-positive; for
                // example, width 720 with height 0 gives 720x1920.
                int w = 1080;
                int h = 1920;
                if (userConfig != null) {
                    if (userConfig.getAdWidth() > 0) {
                        w = userConfig.getAdWidth();
                    }
                    if (userConfig.getAdHeight() > 0) {
                        h = userConfig.getAdHeight();
                    }
                }
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(platformId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(w, h)
                        .build();
                ttAdNative.loadSplashAd(adSlot, new TTSplashLoadListener(this, type));
            } else {
                requestNextPlatform();
            }

        } else {
            requestNextPlatform();
        }
    }

    WebCloseListener closeListener;

    /**
     * Forwards a web page close as onAdClose without checking the clicked or closed flags.
     */
    class WebCloseListener implements SdkWebActivityCloseLinster {
        @Override
        public void webActivityClose() {
            if (adListener != null) {
                Log.i(className, "webActivityClose: onAdClose");
                adListener.onAdClose();
            }
        }
    }
}
