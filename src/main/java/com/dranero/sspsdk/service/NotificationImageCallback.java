/*
 * Posts the notification with the loaded icon and reports the ad as shown, but only when a bitmap
 * arrived and the app's notifications are enabled; otherwise nothing is posted or reported.
 */
package com.dranero.sspsdk.service;

import android.graphics.Bitmap;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.utils.HardwareUtils;

class NotificationImageCallback implements ImageLoader.ImageLoadCallBack {
    final IconLoadHandler handler;
    NotificationImageCallback(IconLoadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onImageReceived(Object response) {

        if (null == response) {
            return;
        }
        if (HardwareUtils.isNotificationEnabled(this.handler.service)) {
            this.handler.service.showNotification((Bitmap) response);
            this.handler.service.adInfo.dealViewShow(null);
        }
    }
}
