/*
 * On the main looper, every message, whatever its content, starts loading the icon of the
 * service's current ad and hands the bitmap to a NotificationImageCallback.
 */
package com.dranero.sspsdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranero.sspsdk.sdk.SdkManager;

class IconLoadHandler extends Handler {

    final AdService service;

    IconLoadHandler(AdService service, Looper looper) {
        //将handler绑定到传入的looper
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        SdkManager.getInstance().getSdkImageLoader().loadImage(
                null, this.service.adInfo.getAdIconUrl(), new NotificationImageCallback(this)
        );
        // 此操作是在主线程进行的
        super.handleMessage(msg);
    }
}
