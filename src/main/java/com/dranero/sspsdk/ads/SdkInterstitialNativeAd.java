/*
 * Shows an interstitial ad in one of two forms: a TT express interaction ad, or a translucent
 * full-screen Dialog that plays the returned ads in a CycleView carousel with a close button.
 * requestPlatformAd loads only the TT channel and passes every other channel to
 * requestNextPlatform. renderAds sizes and builds the dialog for native data but does not show it;
 * show does that. The closed flag, set by closeAd and cleared by loadAd, stops rendering and
 * showing after the host closes the ad. closeAd tears down the express ad, dialog and carousel and
 * reports onAdClose.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.view.CycleView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 插屏广告
 */
public class SdkInterstitialNativeAd extends BaseAd {
    /**
     * dialog is rebuilt in renderAds only when none is showing; dialogLayout is its content root,
     * created hidden (GONE).
     */
    protected Dialog dialog;
    protected RelativeLayout dialogLayout;
    /**
     * ready is what isReadyShow reports and gates show; autoShow is changed through setAutoShow.
     */
    protected boolean ready = false;
    protected boolean autoShow = true;
    /**
     * expressAd holds a loaded TT express ad, shown by show and destroyed by closeAd; cycleView is
     * kept so closeAd can stop its playback.
     */
    TTNativeExpressAd expressAd;
    CycleView cycleView;
    /**
     * Set by closeAd and cleared by loadAd; while it is set, renderAds and show do nothing.
     */
    boolean closed;
    private int adCount = 1;

    /**
     * The public constructor passes a null container, as this type draws into its own dialog
     * window instead of a host view.
     */
    private SdkInterstitialNativeAd(Activity activity, String adPlaceId, ViewGroup viewGroup) {
        super(activity, adPlaceId, viewGroup, AdType.AD_TYPE_INTERSTITIAL);
        this.ready = false;
        this.autoShow = true;
    }

    public SdkInterstitialNativeAd(Activity activity, String adPlaceId) {
        this(activity, adPlaceId, null);
    }

    /**
     * Each available flag is toggled with XOR rather than set, so a flag already present is
     * cleared. On API 19, 0 becomes HIDE_NAVIGATION | FULLSCREEN | IMMERSIVE_STICKY, and passing
     * that result back returns 0. Older API levels flip only the flags they support.
     */
    public int checkAPI(int visibility) {
        int newVis = visibility;
        int curApiVersion = Build.VERSION.SDK_INT;
        if (curApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newVis ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (curApiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            newVis ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (curApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newVis ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return newVis;
    }

    public void closeAd() {
        LogUtils.i(className, "强制关闭插屏广告");
        if (expressAd != null) {
            expressAd.destroy();
        }
        // When a dialog exists but is not showing, this notice is skipped and the else branch
        // below sends onAdClose instead; with no dialog this is the only notice.
        if (adListener != null && (dialog == null || dialog.isShowing())) {
            adListener.onAdClose();
        }
        closed = true;
        if (dialog != null) {
            // A showing dialog is dismissed, which fires the InterstitialDismissListener set in
            // renderAds; a hidden one is dropped and its carousel stopped here directly.
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog = null;
                if (cycleView != null) {
                    cycleView.stopPlay();
                }
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        }
    }

    public boolean isReadyShow() {
        return ready;
    }

    public boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    @Override
    public void loadAd() {
        // Clearing closed before the base load lets a new render and show happen after an earlier
        // closeAd.
        this.closed = false;
        super.loadAd();
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void show() {
        // Both paths can fire: a built dialog is shown if not already visible, and a loaded
        // express ad is shown on the Activity; context must be an Activity for the cast.
        if (ready) {
            //弹出Dialog
            if (dialog != null && !dialog.isShowing() && !closed) {
                dialog.show();
            }
            if (expressAd != null && !closed) {
                expressAd.showInteractionExpressAd((Activity) context);
            }
        }
    }

    /**
     * Forces the window fullscreen and applies hidden navigation, fullscreen and sticky immersive
     * flags. The current visibility is read only to choose the log message, so the same flags are
     * set whatever it was.
     */
    public void toggleHideyBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(className, "Turning immersive mode mode off. ");
        } else {
            Log.i(className, "Turning immersive mode mode on.");
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * 加载普通头条的插屏广告
     *
     * @param placeId 广告位ID
     */
    private void loadCommonTtInterstitial(String placeId, final ChannelType type) {
        LogUtils.d(className, "=================loadCommonTtInterstitial==============placeId:" + placeId);
        // Sizes start at 1000 by 1000 px. Positive place config values override them, and positive
        // user config values override those: place 800x600 with user width 900 gives 900x600. Both
        // values are converted to dp for the express view size.
        int wParams = 1000;
        int hParams = 1000;
        if (placeConfig != null) {
            if (placeConfig.getAdWidth() > 0) {
                wParams = placeConfig.getAdWidth();
            }
            if (placeConfig.getAdHeight() > 0) {
                hParams = placeConfig.getAdHeight();
            }
        }
        if (userConfig != null) {
            if (userConfig.getAdWidth() > 0) {
                wParams = userConfig.getAdWidth();
            }
            if (userConfig.getAdHeight() > 0) {
                hParams = userConfig.getAdHeight();
            }
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtil.px2dip(context, wParams), ScreenUtil.px2dip(context, hParams))
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
        ttAdManager.createAdNative(context).loadInteractionExpressAd(adSlot, new InterstitialNativeAdLoadListener(SdkInterstitialNativeAd.this, type));
    }

    @Override
    protected void requestPlatformAd(String placeId, ChannelType channelType) {
        // Only the TT channel is requested here; any other channel is passed on through
        // requestNextPlatform.
        if (channelType == ChannelType.TT_CHANNEL_TYPE) {
            loadCommonTtInterstitial(placeId, channelType);
        } else {
            requestNextPlatform();
        }
    }

    @Override
    protected void renderAds(final List<AdNativeInfoBean> data) {
        // Nothing renders after closeAd. A null or empty list reports onDataLoadAdFailed with code
        // -100, and so does any exception while building.
        if (!closed) {
            try {
                if (data != null && data.size() > 0) {
                    if (adListener != null) {
                        adListener.onDataLoadSuccess(null);
                    }
                    LogUtils.d(className, "屏幕宽：" + ScreenUtil.getScreenWidth(context) + "--------屏幕高度为:" + ScreenUtil.getScreenHeight(context));
                    float widthScale = 1.0f;
                    // viewScale multiplies a base of 0.8, so viewScale 1 gives 0.8 of the screen's
                    // shorter side; with no positive viewScale the full side (1.0) is used.
                    if (placeConfig.getViewScale() > 0) {
                        widthScale = 0.8f * placeConfig.getViewScale();
                    }
                    int adWidth = placeConfig.getAdWidth();
                    int adHeight = placeConfig.getAdHeight();
                    // A zero configured width falls back to a 16:9 ratio, replacing the height as
                    // well.
                    if (adWidth == 0) {
                        adWidth = 16;
                        adHeight = 9;
                    }
                    //get activity
                    Activity activity = (Activity) context;
                    int wParams = 0;
                    int hParams = 0;
                    boolean iserHor = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    // In landscape the height is fixed from the smaller screen side and the width
                    // follows the ratio: a 1920x1080 screen with widthScale 0.8 and 16:9 gives 864
                    // high by 1536 wide. A height above the screen height is cut back to the
                    // smaller side.
                    if (iserHor) {
                        int shortParams = ScreenUtil.getScreenHeight(context);
                        int longParams = ScreenUtil.getScreenWidth(context);
                        hParams = (int) (Math.min(shortParams, longParams) * widthScale);
                        if (hParams > shortParams) {
                            hParams = Math.min(shortParams, longParams);
                        }
                        wParams = adWidth * hParams / adHeight;
                    } else {
                        // In portrait the width is fixed first: a 1080x1920 screen with widthScale
                        // 0.8 and 16:9 gives 864 wide by 486 high. A width above the screen width
                        // is cut back to the smaller side.
                        int shortParams = ScreenUtil.getScreenHeight(context);
                        int longParams = ScreenUtil.getScreenWidth(context);
                        wParams = (int) (Math.min(shortParams, longParams) * widthScale);
                        if (wParams > longParams) {
                            wParams = Math.min(shortParams, longParams);
                        }
                        hParams = wParams * adHeight / adWidth;
                    }
                    dialogLayout = new RelativeLayout(context);
                    //建立布局容器
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wParams, hParams);
                    params.gravity = Gravity.CENTER;
                    //默认隐藏广告布局
                    dialogLayout.setVisibility(View.GONE);
                    // A dialog that is already showing is left as it is, and no new one is built.
                    if (dialog == null || !dialog.isShowing()) {
                        LogUtils.d(className, "准备创建弹出框");
                        if (!closed) {
                            try {
                                // Translucent full-screen theme with no title bar, made cancelable
                                // so the back key dismisses it; toggleHideyBar then hides the
                                // system bars.
                                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setCancelable(true);
                                toggleHideyBar(dialog.getWindow());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Views are attached and the dismiss listener is set only while closed is
                        // still false.
                        if (!closed) {
                            addCarouselViews(dialogLayout, data);
                            addCloseButton(dialogLayout, dialog);
                            dialog.setContentView(dialogLayout, params);
                            dialog.setOnDismissListener(new InterstitialDismissListener(SdkInterstitialNativeAd.this));
                        }

                    }
                } else {
                    if (adListener != null) {
                        adListener.onDataLoadAdFailed(-100, "对不起，没有收到广告");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (adListener != null) {
                    adListener.onDataLoadAdFailed(-100, "对不起，没有收到广告");
                }
            }
        }
    }

    /**
     * Fills the dialog layout with a padded carousel of all ads and sets the show listener on
     * dialog, so dialog must already exist; renderAds creates it before calling this.
     */
    private void addCarouselViews(ViewGroup adContainer, final List<AdNativeInfoBean> data) {
        LinearLayout carouselContainer = new LinearLayout(context);
        //需要和弹出框保持等宽等高
        adContainer.addView(carouselContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //添加padding
        int padding = (int) (20 * placeConfig.getCloseViewScale());
        // Padding is 20 scaled by closeViewScale and then halved, or 30 when that product
        // truncates to 0, all in dp: scale 1 gives 10 dp and scale 0 gives 30 dp.
        padding = padding == 0 ? 30 : padding / 2;
        padding = ScreenUtil.dip2px(context, padding);
        //插屏下面的四个边距，距离控件边缘的留白
        carouselContainer.setPadding(padding, padding, padding, padding);
        // 轮播图控件
        cycleView = new CycleView(context);
        //添加轮播图
        carouselContainer.addView(cycleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        List<AdNativeAdInfoImp> ads = new ArrayList<>();
        for (AdNativeInfoBean info : data) {
            ads.add(info);
        }
        cycleView.setAds(ads);
        cycleView.setAdPlaceConfigBean(placeConfig);
        // switchTime is in seconds, e.g. 5 becomes 5000 ms.
        cycleView.setPlayTime(placeConfig.getSwitchTime() * 1000);
        cycleView.setOnCycleViewClickListener(new InterstitialClickListener(SdkInterstitialNativeAd.this));
        cycleView.startPlay();
        dialog.setOnShowListener(new InterstitialShowListener(SdkInterstitialNativeAd.this));
        // Every ad's image is requested with no target view, and each callback receives
        // adContainer.
        for (int i = 0; i < data.size(); i++) {
            AdNativeAdInfoImp tt = data.get(i);
            LogUtils.d(className, "准备加载轮播形式的广告");
            SdkManager.getInstance().getSdkImageLoader().loadImage(null, tt.getAdImageUrl(), new InterstitialImageCallback(SdkInterstitialNativeAd.this, adContainer));
        }
    }

}
