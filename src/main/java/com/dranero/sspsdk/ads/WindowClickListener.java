/*
 * On a tap on the window ad, passes the click to the ad bean first and then to the app's
 * AdListener, if one is set.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

class WindowClickListener implements View.OnClickListener{

    private final SdkWindowAd ad;
    private final AdNativeInfoBean bean;
    WindowClickListener(SdkWindowAd sdkWindowAd, AdNativeInfoBean adNativeInfoBean) {
        this.ad = sdkWindowAd;
        this.bean = adNativeInfoBean;
    }

    @Override
    public void onClick(View v) {
        bean.dealClick(v);

        AdListener listener = ad.adListener;
        if(listener != null){
            listener.onAdViewClick();
        }
    }
}
