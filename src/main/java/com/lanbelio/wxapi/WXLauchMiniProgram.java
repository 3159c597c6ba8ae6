/*
 * Launches a WeChat mini program through the WeChat open SDK, registering under the given app id
 * and sending a single launch request.
 */
package com.lanbelio.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 打开微信小程序
 */
public class WXLauchMiniProgram {
    /**
     * @param wheatKey 本应用在微信的 AppID
     * @param appId    小程序的原始 id
     * @param miniType 0 正式版, 1 开发版, 2 体验版
     */
    public static void openWXLauchMiniProgram(String wheatKey, Context context, String appId, String path, String miniType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wheatKey);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.path = path;
        // An empty or null type means the release build (0); any other text must parse as an int,
        // or parseInt throws NumberFormatException.
        req.miniprogramType = TextUtils.isEmpty(miniType) ? 0 : Integer.parseInt(miniType);
        api.sendReq(req);
    }
}
