/*
 * Keeps the channel-to-app-id list for combined ad SDKs and uses the TT channel's entry to
 * configure and start TTAdSdk. initialize loads the saved list and starts a server request for a
 * fresh one unless one is already running. It then initializes TTAdSdk at once from the saved id.
 * CombinationIdResultListener later replaces the list and may initialize TTAdSdk again with the id
 * getCombinationAppId returns. The list and the requesting flag are package fields shared with
 * that listener, and lookups go through a lazily filled cache.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.CombinationAppBean;
import com.dranero.adcommon.bean.RequestCombinationAppId;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.HttpRequestUtils;
import com.dranero.adcommon.sdk.AppParamManager;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 组合穿山甲等其他sdk
 */
public class CombinationAppManager {
    List<CombinationAppBean> combinationAppBeans;// 组合应用id列表
    TTAdManager ttAdManager;
    boolean requesting = false;// 正在请求应用id列表
    private Map<String, String> appIdCache;// 渠道号到应用id的缓存
    private final String tag = "OtherSdkManager";

    // 读取已保存的应用id列表并请求更新；取得穿山甲管理类后，用其appid初始化穿山甲
    public void initialize(Context context) {
        // Reads the saved list first so the TT lookup below can succeed before the network request
        // returns.
        combinationAppBeans = SspSdkManager.getInstance().getAppParamManager().getCombinationAppIdList();
        // Skips a second request while one is pending; the listener clears the flag on both
        // success and failure.
        if (!requesting) {
            requestCombinationAppIds(context);
        }
        // TTAdSdk is only initialized when getAdManager returns a manager, and the listener's
        // second initialization checks the same field.
        ttAdManager = TTAdSdk.getAdManager();
        if (ttAdManager != null) {
            // The key is the TT channel's numeric value as a string, matching the ch values the
            // cache is built from.
            String combinationAppId = getCombinationAppId(ChannelType.TT_CHANNEL_TYPE.getValue() + "");
            LogUtils.d(tag, "设置tt的appid=" + combinationAppId);
            if (!StringUtils.isEmpty(combinationAppId)) {
                initTtSdk(context, combinationAppId);
            }
        }
    }

    /**
     * 请求集成应用ID列表
     */
    private void requestCombinationAppIds(Context context) {
        Map<String, String> apiParams = ApiUtils.getJuheAppId();
        // Set before sending, so an initialize call made while this request is pending does not
        // send another.
        requesting = true;
        HttpRequestUtils.requestPostMethod(apiParams, RequestCombinationAppId.class, new CombinationIdResultListener(this, context));
    }

    final AppParamManager appParamManager() {
        return SspSdkManager.getInstance().getAppParamManager();
    }

    /**
     * 初始化穿山甲
     */
    final void initTtSdk(Context context, String combinationAppId) {
        // Falls back to an empty app name if the package or label lookup fails.
        String appName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If labelRes is 0 or not a string resource, getString throws
            // Resources.NotFoundException, which is caught below and leaves appName empty.
            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d(tag, "==========initTtSdk=====================" + combinationAppId);
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId(combinationAppId);
        builder.appName(appName);// 应用名
        builder.useTextureView(true);
        builder.titleBarTheme(1);
        builder.allowShowNotify(true);
        builder.allowShowPageWhenScreenLock(true);
        //允许直接下载的网络状态集合
        if (!SdkManager.getInstance().isPopDownloadTip()) {
            builder.directDownloadNetworkType(4, 5);
        } else {
            builder.directDownloadNetworkType();
        }
        builder.supportMultiProcess(false);
        TTAdSdk.init(context, builder.build());// 初始化穿山甲sdk
    }

    /**
     * Returns null for an empty channel id or for a channel with no entry. A miss refills the
     * cache from the whole current list, so an entry with a repeated ch overwrites the earlier
     * one. For example, [(ch "1", key A), (ch "1", key B)] maps "1" to B.
     */
    public String getCombinationAppId(String channelId) {
        if (StringUtils.isEmpty(channelId)) {
            return null;
        }
        if (appIdCache == null) {
            appIdCache = new HashMap<>();
        }
        if (appIdCache != null && appIdCache.containsKey(channelId)) {
            return appIdCache.get(channelId);
        }
        // Falls back to the saved list when neither initialize nor a successful request has set
        // it.
        if (combinationAppBeans == null) {
            combinationAppBeans = appParamManager().getCombinationAppIdList();
        }
        if (combinationAppBeans != null && !StringUtils.isEmpty(channelId)) {// 填充渠道号到应用id的缓存
            for (CombinationAppBean combinationAppBean : combinationAppBeans) {
                appIdCache.put(combinationAppBean.getCh(), combinationAppBean.getKey());
            }
        }
        return appIdCache.get(channelId);
    }

    public TTAdManager getTtAdManager() {
        return ttAdManager;
    }


}
