/*
 * Turns a click on any child of the preview's CycleView into onAdViewClick on the ad's AdListener,
 * which is read at click time; nothing happens when it is null.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.adcommon.view.CycleView;
import com.dranero.sspsdk.callback.AdListener;

class PreviewClickListener implements CycleView.CycleViewClickListener {

    private final SdkPreviewAd ad;

    PreviewClickListener(SdkPreviewAd ad) {
        this.ad = ad;
    }

    @Override
    public void onChildClick(View view) {
        AdListener listener = ad.adListener;
        if (listener != null) {
            listener.onAdViewClick();
        }
    }
}
