/*
 * An eagerly created singleton serves as the SDK's public entry point. Most methods forward to the
 * shared SspSdkManager, while app-id lookups and the TTAdManager come from its own
 * CombinationAppManager. initSdkInfo sets up the log file, then the core SDK, then the combined
 * SDKs, in that order. The debug and popDownloadTip flags live here; DebugToast reads the first
 * and CombinationAppManager reads the second when it configures TTAdSdk.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.core.Request;
import com.dranero.adcommon.sdk.SspSdkManager;

/**
 * @Description: sdk管理类：调用SspSdkManager接口，并管理组合的其他sdk
 */
public class SdkManager {
    private boolean popDownloadTip = false;
    private SspSdkManager sspSdkManager;
    private CombinationAppManager combinationAppManager;
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static volatile SdkManager instance = new SdkManager();
    private boolean debug = false;
    private final String tag = "SdkManager";

    private SdkManager() {
        sspSdkManager = SspSdkManager.getInstance();
        combinationAppManager = new CombinationAppManager();
    }

    /**
     * 获取广告管理器实例
     */
    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * 添加请求
     **/
    public <T> void addRequest(Request<T> request, @NonNull Context context) {
        // The context argument is unused; only the request is passed on to SspSdkManager.
        sspSdkManager.addRequest(request);
    }

    /**
     * 获取广告位配置
     */
    public AdPlaceConfigBean getAdConfig(@NonNull String adId) {
        return sspSdkManager.getAdConfig(adId);
    }

    /**
     * 根据渠道ID获取综合应用ID
     **/
    public String getCombinationAppId(@NonNull String channelId) {
        // Returns null when the channel is empty or has no entry in the app-id list.
        return combinationAppManager.getCombinationAppId(channelId);
    }

    /**
     * 获取sdk全局上下文
     */
    public Context getContext() {
        return sspSdkManager.getContext();
    }

    /**
     * 获取sdk请求id
     */
    @NonNull
    public String getRequestId() {
        return sspSdkManager.getRequestId();
    }

    /**
     * 获取图片加载器
     */
    @NonNull
    public ImageLoader getSdkImageLoader() {
        return sspSdkManager.getSdkImageLoader();
    }

    /**
     * 获取穿山甲sdk管理类
     */
    public TTAdManager getTtAdManager() {
        // Null until initSdkInfo has run and TTAdSdk.getAdManager returned a manager.
        return combinationAppManager.getTtAdManager();
    }

    /**
     * 获取userAgent
     **/
    @NonNull
    public String getUserAgent() {
        return sspSdkManager.getUserAgent();
    }

    /**
     * 初始化sdk，渠道默认为"4"
     */
    public void initSdkInfo(@NonNull Context context, @NonNull String appId, @NonNull String appSecret) {
        initSdkInfo(context, appId, appSecret, "4");
    }

    /**
     * 初始化sdk及组合的其他sdk
     */
    public void initSdkInfo(@NonNull Context context, @NonNull String appId, @NonNull String appSecret, String channel) {
        // An exception is logged and not rethrown, so a failing step skips the later ones while
        // the caller carries on.
        try {
            LogUtils.initLogFile(context);
            sspSdkManager.initSdkInfo(context, appId, appSecret, channel);
            combinationAppManager.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(tag, "初始化sdk出现异常" + e.toString());
        }
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 是否开启日志
     */
    public void setIsOpenLog(boolean isDebug) {
        // Only toggles LogUtils output; the debug flag that DebugToast reads is set separately
        // through setDebug.
        LogUtils.isOpenLog(isDebug);
    }


    /**
     * 设置用户信息
     **/
    public void initUserInfo(int age, int sex, String city) {
        sspSdkManager.initUserInfo(age, sex, city);
    }

    public boolean isPopDownloadTip() {
        return popDownloadTip;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCurrentAdId(@NonNull String adId) {
        sspSdkManager.setCurrentAdId(adId);
    }

    /**
     * 保存当前请求广告的渠道id
     */
    public void setCurrentChannlId(@NonNull String channelId) {
        sspSdkManager.setCurrentChannlId(channelId);
    }

    /**
     * 设置下载前是否提示，false时允许在指定网络下直接下载
     */
    public void setPopDownloadTip(boolean popDownloadTip) {
        // Read each time TTAdSdk is initialized, so set it before initSdkInfo for it to apply to
        // the first initialization.
        this.popDownloadTip = popDownloadTip;
    }

    /**
     * 设置userAgent
     **/
    public void setUserAgent(String userAgent) {
        sspSdkManager.setUserAgent(userAgent);
    }

    /**
     * 更新广告位配置
     */
    public void updateAdSlotConfig(String id) {
        sspSdkManager.updateAdSlotConfig(id);
    }


    public void release() {
    }

    public void releaseMemory() {
    }


}
