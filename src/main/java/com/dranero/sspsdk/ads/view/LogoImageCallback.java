/*
 * Image-load callback that puts a logo into the reward video's logo layout through
 * AdLabelUtil.addAdLabel. A received bitmap is wrapped in a BitmapDrawable. A null result falls
 * back to the emar_logo.png asset, read with the SDK manager's context, so the layout gets a label
 * either way.
 */
package com.dranero.sspsdk.ads.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.StreamUtils;

class LogoImageCallback implements ImageLoader.ImageLoadCallBack {

    final SdkRewardVideoActivity activity;
    final RelativeLayout logoLayout;


    LogoImageCallback(SdkRewardVideoActivity videoActivity, RelativeLayout layout) {
        activity = videoActivity;
        logoLayout = layout;

    }

    @Override
    public void onImageReceived(Object image) {
        if (image == null) {
            AdLabelUtil.addAdLabel(this.logoLayout, StreamUtils.getImageFromAssetsFile("emar_logo.png", SspSdkManager.getInstance().getContext()));
        } else {
            AdLabelUtil.addAdLabel(this.logoLayout, new BitmapDrawable((Bitmap) image));
        }
    }

}
