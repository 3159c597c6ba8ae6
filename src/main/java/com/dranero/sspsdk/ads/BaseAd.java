/*
 * Drives one ad load through a waterfall. loadAd posts the start to a main-thread handler;
 * startLoadAd reads the place config and asks the weight server for an ordered platform list;
 * nextPlatform walks that list, sending the default channel to requestSspAd and TT to a
 * reflectively loaded AdController, and skipping unknown channels. Every failure calls
 * requestNextPlatform, so the walk goes on until ads reach renderAds or onNoAd tells the listener.
 * A destroyed flag makes late network callbacks do nothing, and helpers add the logo, skip, close
 * and countdown views to the subclasses' layouts.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.adcommon.SdkConstants;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.bean.BasicResultBean;
import com.dranero.adcommon.bean.CombinationAppBean;
import com.dranero.adcommon.bean.RewardVideoBean;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.HttpRequestUtils;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StreamUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.AdController;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.adbean.NativeAdReporter;
import com.dranero.sspsdk.ads.view.AdLabelUtil;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's ad formats. loadAd asks the weight server which platforms serve this ad place
 * (in order); each platform is tried in turn (the SDK's own server for the default channel, a
 * third-party SDK otherwise) until one renders ads; when none is left the ad reports no ad.
 * Subclasses render the ads and may take over a platform request.
 */
public abstract class BaseAd {
    /** Seconds a splash counts down when its place config gives none. */
    private static final int DEFAULT_COUNT_TIME = 5;

    protected AdListener adListener;
    protected Context context;
    protected ViewGroup container;
    protected String adPlaceId;
    protected final String className = getClass().getSimpleName();
    /**
     * Filled by startLoadAd; an empty AdPlaceConfigBean is used when the SDK has no config for
     * this place.
     */
    protected AdPlaceConfigBean placeConfig;
    protected AdPlaceUserConfig userConfig;
    /**
     * The third-party controller of the current TT attempt, kept so destroyAd can destroy it.
     */
    protected AdController platformAd;
    protected final AdType adType;

    /**
     * False during a load; set to true by handleAdShown.
     */
    volatile boolean loadFinished;
    /**
     * True while a splash countdown runs; handleImageShown starts one only when it is false, and
     * markFinished and destroyAd clear it.
     */
    volatile boolean running;
    final Handler handler;
    View jumpLayout;
    TextView countdownView;

    private FinishNotifier.FinishCallback finishCallback;
    private RelativeLayout logoLayout;
    private List<CombinationAppBean> platforms = new ArrayList<CombinationAppBean>();
    /**
     * Index of the next platform to try; nextPlatform moves it forward before each attempt.
     */
    private int platformIndex;
    /**
     * One id per load, sent with the ad request, the TT load and the status reports, and stored in
     * each bean.
     */
    private String requestId;
    /**
     * Set by destroyAd and cleared by startLoadAd; network callbacks check it and drop their
     * result.
     */
    private volatile boolean destroyed;

    public BaseAd(Context context, String adPlaceId, ViewGroup container, AdType adType) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.container = container;
        this.adType = adType;
        // Main-looper handler, so posted work and its messages, handled by
        // CountdownHandlerCallback, run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), new CountdownHandlerCallback(this));
    }

    public void loadAd() {
        // An empty place id (null, "" or "null") fails at once with the id error and starts
        // nothing.
        if (StringUtils.isEmpty(adPlaceId)) {
            if (adListener != null) {
                adListener.onDataLoadAdFailed(SdkConstants.AppErrorInfo.ADID_ERROR_CODE, SdkConstants.AppErrorInfo.ADID_ERROR_MESSAGE);
            }
            return;
        }
        // The start is posted rather than run inline, so destroyAd's removeCallbacksAndMessages
        // can still cancel it.
        handler.post(new AdStartTask(this));
    }

    /** Reads the place config and asks the weight server for the platforms of this place. */
    protected void startLoadAd() {
        loadFinished = false;
        // Clearing destroyed lets an ad object load again after destroyAd.
        destroyed = false;
        requestId = SspSdkManager.getInstance().getRequestId();
        placeConfig = SspSdkManager.getInstance().getAdConfig(adPlaceId);
        if (placeConfig == null) {
            placeConfig = new AdPlaceConfigBean();
        }
        placeConfig.checkParam(adType);
        // A fresh list and index 0 restart the waterfall on every load.
        platforms = new ArrayList<CombinationAppBean>();
        platformIndex = 0;
        HttpRequestUtils.requestPostMethod(ApiUtils.getJuheApi(adPlaceId), PriorityResult.class, new RequestResultListener<PriorityResult>() {
            @Override
            public void onRequestSuccess(PriorityResult result) {
                if (destroyed) {
                    return;
                }
                // A null platform list keeps the empty one, which sends the load straight to the
                // SDK's server.
                if (result.data != null) {
                    platforms = result.data;
                }
                startPlatforms();
            }

            @Override
            public void onRequestFailed(Exception e, PriorityResult result) {
                LogUtils.d(className, "weight request failed: " + e);
                if (destroyed) {
                    return;
                }
                // A failed weight request does not end the load: with the empty list, the SDK's
                // own server is still asked.
                startPlatforms();
            }
        });
    }

    /** Without a platform list the SDK's own server is asked. */
    private void startPlatforms() {
        // Example: with no platforms, requestSspAd runs; if it fails, nextPlatform finds index 0
        // is not below size 0 and reports no ad.
        if (platforms.isEmpty()) {
            requestSspAd();
        } else {
            nextPlatform();
        }
    }

    /** Tries the next platform of the list, or reports no ad when none is left. */
    public void nextPlatform() {
        if (platformIndex >= platforms.size()) {
            onNoAd();
            return;
        }
        // The post-increment moves the index before the request, so a later failure callback tries
        // the following entry. Example: [unknown, default, TT] skips the unknown entry at once,
        // asks the SDK's server, and tries TT only if that fails.
        CombinationAppBean platform = platforms.get(platformIndex++);
        ChannelType type = channelOf(platform.getCh());
        if (type == null) {
            // An unknown channel recurses straight to the next entry.
            nextPlatform();
        } else if (type == ChannelType.DEFAULT_TYPE) {
            requestSspAd();
        } else {
            requestPlatformAd(platform.getKey(), type);
        }
    }

    protected void requestNextPlatform() {
        // Failure paths call this hook and not nextPlatform, so a subclass override sees every
        // fall-through.
        nextPlatform();
    }

    private static ChannelType channelOf(String ch) {
        for (ChannelType type : ChannelType.values()) {
            // Channels match by the text form of getValue(); a null ch matches none and is
            // skipped.
            if (String.valueOf(type.getValue()).equals(ch)) {
                return type;
            }
        }
        return null;
    }

    /** A subclass that loads a platform's ad itself overrides this. */
    protected void requestPlatformAd(String platformId, ChannelType type) {
        dispatchPlatformAd(platformId, type);
    }

    protected void dispatchPlatformAd(String placeId, ChannelType channelType) {
        // Only TT is handled here; any other channel moves on to the next platform.
        if (channelType == ChannelType.TT_CHANNEL_TYPE) {
            requestTTAd(placeId);
        } else {
            requestNextPlatform();
        }
    }

    /** Loads a TT ad through the channel's ad class (an AdController). */
    protected void requestTTAd(String placeId) {
        try {
            // The class is looked up by name, so a missing class, a class that is not an
            // AdController, or an error in init or loadAd each move on to the next platform.
            platformAd = (AdController) Class.forName(ChannelType.TT_CHANNEL_TYPE.getAdImplClass()).newInstance();
            platformAd.init(context, container, this, adType, adType);
            platformAd.loadAd(placeId, requestId, 5000);
        } catch (Exception e) {
            LogUtils.e(className, e);
            requestNextPlatform();
        }
    }

    /** Asks the SDK's own ad server for ads of this place. */
    protected void requestSspAd() {
        HttpRequestUtils.requestGetMethod(ApiUtils.getAdApi(adPlaceId, adType, null, requestId), SspAdResult.class, new RequestResultListener<SspAdResult>() {
            @Override
            public void onRequestSuccess(SspAdResult result) {
                if (destroyed) {
                    return;
                }
                // A null or empty ad list counts as a failure and moves on.
                if (result.data == null || result.data.isEmpty()) {
                    requestNextPlatform();
                    return;
                }
                List<AdNativeInfoBean> beans = new ArrayList<AdNativeInfoBean>();
                for (AdEmarNativeInfoDataImp data : result.data) {
                    // Every returned ad becomes one bean in the server's order, and all of them go
                    // to createAdView together.
                    beans.add(toBean(data));
                }
                createAdView(beans);
            }

            @Override
            public void onRequestFailed(Exception e, SspAdResult result) {
                LogUtils.d(className, "ssp request failed: " + e);
                if (destroyed) {
                    return;
                }
                requestNextPlatform();
            }
        });
    }

    private AdNativeInfoBean toBean(AdEmarNativeInfoDataImp data) {
        AdNativeInfoBean bean = new AdNativeInfoBean();
        // Each bean gets its own NativeAdReporter and carries the place id and request id of this
        // load.
        bean.setAdDelegate(new NativeAdReporter());
        bean.setAdObject(data);
        bean.setAdTitle(data.getTitle());
        bean.setAdDescription(data.getWords());
        bean.setAdImageUrl(data.getImage_url());
        bean.setAdType(data.getAdType());
        bean.setChannelType(ChannelType.DEFAULT_TYPE);
        bean.setAdPlaceId(adPlaceId);
        bean.setRequestId(requestId);
        bean.setContext(context);
        // Null when the logo asset is missing.
        bean.setAdLogo(StreamUtils.getImageFromAssetsFile(SdkConstants.AppIconName.AD_LOGO_DEFAULT, context));
        // Reward video JSON is parsed only when present; null, "" and "null" leave the reward
        // video unset.
        if (!StringUtils.isEmpty(data.getRewardVideoInfo())) {
            bean.setRewardVideoBean(new Gson().fromJson(data.getRewardVideoInfo(), RewardVideoBean.class));
        }
        return bean;
    }

    /** Hands loaded ads to the format: they are rendered now. */
    public void createAdView(List<AdNativeInfoBean> beans) {
        renderAds(beans);
    }

    protected abstract void renderAds(List<AdNativeInfoBean> data);

    protected void onNoAd() {
        // Without a listener, a load with no ad ends silently.
        if (adListener != null) {
            adListener.onDataLoadAdFailed(SdkConstants.AppErrorInfo.NO_ADD_ERROR_CODE, SdkConstants.AppErrorInfo.NO_ADD_ERROR_MESSAGE);
        }
    }

    public void destroyAd() {
        // The flag makes pending weight and ad-server callbacks return without acting.
        destroyed = true;
        running = false;
        // Drops every pending post and message on the handler, including a start that has not run
        // yet.
        handler.removeCallbacksAndMessages(null);
        if (platformAd != null) {
            platformAd.destroyAd();
            platformAd = null;
        }
    }

    /** Reports a third-party status (6 loaded, 7 failed, 8 shown, 9 clicked) to the log server. */
    public void dealOtherStatusReport(final int status, int channel, final String from) {
        // Only the outcome is logged: a failed report does not affect the ad, and from appears
        // only in the log line.
        HttpRequestUtils.requestPostMethod(ApiUtils.getOtherReportApi(adPlaceId, channel, status, requestId), AdReportResult.class, new RequestResultListener<AdReportResult>() {
            @Override
            public void onRequestSuccess(AdReportResult result) {
                LogUtils.i("dealOtherReport", "status=" + status + " from=" + from);
            }

            @Override
            public void onRequestFailed(Exception e, AdReportResult result) {
                LogUtils.i("dealOtherReport", "status=" + status + " failed: " + e + " from=" + from);
            }
        });
    }

    /** Width and height for the ad: the user's size, else the container's, else the screen width and the place's height. */
    protected int[] calculateAdSize(ViewGroup group) {
        int width = 0;
        int height = 0;
        if (userConfig != null) {
            width = userConfig.getAdWidth();
            height = userConfig.getAdHeight();
        }
        // Example: no user size, a container of 1080x0 px and a place height of 50 dp at density 3
        // give {1080, 150}.
        if (width <= 0) width = group != null && group.getWidth() > 0 ? group.getWidth() : ScreenUtil.getScreenWidth(context);
        if (height <= 0) {
            if (group != null && group.getHeight() > 0) {
                height = group.getHeight();
            } else if (placeConfig != null && placeConfig.getAdHeight() > 0) {
                height = ScreenUtil.dip2px(context, placeConfig.getAdHeight());
            } else {
                // Falls back to the WRAP_CONTENT constant, a negative layout flag and not a pixel
                // count; the width never takes it.
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return new int[]{width, height};
    }

    protected void addAdLogo(RelativeLayout layout) {
        addAdLogo(layout, StreamUtils.getImageFromAssetsFile(SdkConstants.AppIconName.AD_LOGO_DEFAULT, context));
    }

    /** Adds the "ad" label unless the place config turns the logo off. */
    protected void addAdLogo(RelativeLayout layout, Drawable logo) {
        // A config value of 0 hides the label; any other value, or no config, shows it.
        if (placeConfig != null && placeConfig.getShowAdLogo() == 0) {
            return;
        }
        // Remembered only when the label is added, so showAdLogo does nothing when the label is
        // hidden.
        logoLayout = layout;
        AdLabelUtil.addAdLabel(layout, logo);
    }

    void showAdLogo() {
        if (logoLayout != null) {
            logoLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Adds the skip button with the countdown (top right); a tap closes the ad. */
    protected void addJumpView(RelativeLayout layout) {
        // A config value of 0 leaves countdownView unset, so handleImageShown then starts no
        // countdown.
        if (placeConfig != null && placeConfig.getShowJumpView() == 0) {
            return;
        }
        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        // Half-transparent black behind the white text.
        countdownView.setBackgroundColor(0x7F000000);
        countdownView.setGravity(Gravity.CENTER);
        // Horizontal padding is twice the vertical 6 dp, and the button sits 18 dp from the top
        // and right edges.
        int pad = ScreenUtil.dip2px(context, 6);
        countdownView.setPadding(pad * 2, pad, pad * 2, pad);
        // Starts at getMaxCountTime seconds.
        countdownView.setText(String.valueOf(getMaxCountTime()));
        countdownView.setOnClickListener(new AdCloseClickListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, pad * 3, pad * 3, 0);
        layout.addView(countdownView, params);
        // jumpLayout and countdownView refer to the same view here.
        jumpLayout = countdownView;
    }

    private ImageView closeView(RelativeLayout layout) {
        ImageView close = new ImageView(context);
        close.setImageDrawable(StreamUtils.getImageFromAssetsFile(SdkConstants.AppIconName.CLOSE_ICON_NAME, context));
        // A 20 dp square at the top right; its icon is null when the asset is missing.
        int size = ScreenUtil.dip2px(context, 20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(close, params);
        return close;
    }

    /** Adds the close button unless the place config or the user turns it off. */
    protected void addAdClose(RelativeLayout layout) {
        // Either switch hides the button: a place config value of 0, or a user config that turns
        // close off.
        if ((placeConfig != null && placeConfig.getShowCloseView() == 0) || (userConfig != null && !userConfig.isShowClose())) {
            return;
        }
        closeView(layout).setOnClickListener(new AdCloseClickListener(this));
    }

    /** Adds the close button of a dialog ad: it hides the layout and dismisses the dialog. */
    protected void addCloseButton(RelativeLayout layout, Dialog dialog) {
        ImageView close = closeView(layout);
        close.setOnClickListener(new CloseClickListener(this, layout, dialog, null, close));
    }

    /** The ad is on screen. */
    void handleAdShown() {
        loadFinished = true;
    }

    /** The splash image is on screen: its countdown starts. */
    void handleImageShown() {
        // The running flag stops a second countdown thread from starting while one runs, and none
        // starts unless the skip button was added.
        if (countdownView != null && !running) {
            running = true;
            new Thread(new CountdownRunnable(this)).start();
        }
    }

    /** The interstitial dialog is on screen. */
    void handleShow() {
        handleAdShown();
    }

    /** True when the activity is the top activity of this app's task. */
    boolean isActivityOnTop(Activity activity) {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Reads only the top task; an empty answer or an exception falls back to whether the
            // activity is finishing.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return !activity.isFinishing();
            }
            ComponentName top = tasks.get(0).topActivity;
            // Compares class names, so any instance of the same activity class counts as on top.
            return top != null && top.getClassName().equals(activity.getClass().getName());
        } catch (Exception e) {
            return !activity.isFinishing();
        }
    }

    /** Stops the countdown and tells the finish callback. */
    void markFinished() {
        // running is cleared before the callback runs, so the callback sees the countdown already
        // stopped.
        running = false;
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    int getMaxCountTime() {
        // Example: a config value of 3 gives 3; 0, a negative value or no config gives 5.
        return placeConfig != null && placeConfig.getMaxCountTime() > 0 ? placeConfig.getMaxCountTime() : DEFAULT_COUNT_TIME;
    }

    public AdPlaceConfigBean getAdPlaceConfig() {
        return placeConfig;
    }

    public AdPlaceUserConfig getAdPlaceUserConfig() {
        return userConfig;
    }

    public void setAdPlaceUserConfig(AdPlaceUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    void setFinishCallback(FinishNotifier.FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /** The weight server's answer: the platforms of the place in order (key: the platform's place id, ch: the channel). */
    static class PriorityResult extends BasicResultBean {
        /**
         * Null when the server sends no list; startLoadAd then keeps the empty list.
         */
        List<CombinationAppBean> data;
    }

    /** The ad server's answer. */
    static class SspAdResult extends BasicResultBean {
        List<AdEmarNativeInfoDataImp> data;
    }
}
