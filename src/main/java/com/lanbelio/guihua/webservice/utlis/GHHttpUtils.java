package com.lanbelio.guihua.webservice.utlis;

import com.lanbelio.guihua.base.mvp.presenter.GHHelper;

public class GHHttpUtils {
    /**
     * 宿主应用的渠道: Timi 记账为 "Timi", 其他应用为其包名
     */
    public static String getPackageChannel() {
        String packageName = GHHelper.getInstance().getPackageName();
        return packageName.startsWith("com.aldator.timiclient") ? "Timi" : packageName;
    }

    /**
     * 附加在 WebView UserAgent 后的 SDK 标识
     */
    public static String getUserAgentContent() {
        return "GHSDK/" + getPackageChannel();
    }
}
