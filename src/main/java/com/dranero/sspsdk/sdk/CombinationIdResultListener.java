/*
 * Handles the response to the app-id list request sent by CombinationAppManager and writes the
 * result straight into that manager's package fields. Both callbacks cast the response to
 * RequestCombinationAppId and clear the manager's requesting flag, so a later initialize may ask
 * again.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;

import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.BasicRequestBean;
import com.dranero.adcommon.bean.RequestCombinationAppId;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.StringUtils;

class CombinationIdResultListener implements RequestResultListener {
    final CombinationAppManager manager;
    final Context context;

    CombinationIdResultListener(CombinationAppManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onRequestFailed(Exception e, BasicRequestBean basicRequestBean) {
        RequestCombinationAppId header = (RequestCombinationAppId) basicRequestBean;
        handleFailure(e, header);
    }

    public void handleFailure(Exception e, RequestCombinationAppId header) {
        manager.requesting = false;
        LogUtils.d("OtherSdkManager", "请求应用id列表失败************************");
    }

    @Override
    public void onRequestSuccess(BasicRequestBean basicRequestBean) {
        RequestCombinationAppId header = (RequestCombinationAppId) basicRequestBean;
        handleSuccess(header);
    }

    public void handleSuccess(RequestCombinationAppId header) {
        // The new list replaces the manager's in-memory list even when it is null or empty.
        manager.combinationAppBeans = header.getData();
        if (manager.combinationAppBeans == null || manager.combinationAppBeans.isEmpty()) {
            // A missing or empty list is saved as an empty string; otherwise the list is saved as
            // JSON.
            manager.appParamManager().saveCombinationAppId("");
        } else {
            manager.appParamManager().saveCombinationAppId(JsonUtils.listToJson(manager.combinationAppBeans));
            String appId = manager.getCombinationAppId(ChannelType.TT_CHANNEL_TYPE.getValue() + "");// 获取到穿山甲的appid
            // TTAdSdk is initialized again only when a TT id is found and initialize earlier
            // obtained a TTAdManager.
            if (!StringUtils.isEmpty(appId) && manager.ttAdManager != null) {
                manager.initTtSdk(context, appId);
            }
        }
        // Cleared last, after saving and any initialization, so initialize treats the request as
        // running until all of that is done.
        manager.requesting = false;
        LogUtils.d("OtherSdkManager", "请求应用id列表成功<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }
}
