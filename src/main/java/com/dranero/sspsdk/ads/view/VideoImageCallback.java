package com.dranero.sspsdk.ads.view;

import android.graphics.Bitmap;
import android.graphics.Movie;

import com.dranero.adcommon.ImageLoader.ImageLoader;

class VideoImageCallback implements ImageLoader.ImageLoadCallBack {


    final VideoController controller;


    VideoImageCallback(VideoController videoController) {
        controller = videoController;
    }

    @Override
    public void onImageReceived(Object o) {
        // A Bitmap fills the static complete icon and a Movie fills the GIF icon. Null or any
        // other type leaves both untouched.
        if (o != null) {
            if (o instanceof Bitmap) {
                this.controller.completeIcon.setImageBitmap((Bitmap) o);
            } else if (o instanceof Movie) {
                this.controller.completeGifIcon.setGifMovie((Movie) o);
            }
        }
    }
}
