/*
 * When a preview image arrives, registers a stop callback for the ad and reports the show to the
 * AdListener.
 */
package com.dranero.sspsdk.ads;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.view.CycleView;
import com.dranero.sspsdk.callback.AdListener;

/**
 * 预览广告图片回调
 */
class PreviewImageCallback implements ImageLoader.ImageLoadCallBack {

    private final SdkPreviewAd ad;
    final CycleView cycleView;


    PreviewImageCallback(SdkPreviewAd ad, CycleView cycleView) {
        this.ad = ad;
        this.cycleView = cycleView;
    }

    @Override
    public void onImageReceived(Object image) {
        // A null image does nothing: no stop callback is registered and no show or failure is
        // reported.
        if (image != null) {

            ad.setFinishCallback(new PreviewStopCallback(this));

            AdListener listener = ad.adListener;
            if (listener != null) {
                listener.onAdViewShow();
            }

        }
    }
}
