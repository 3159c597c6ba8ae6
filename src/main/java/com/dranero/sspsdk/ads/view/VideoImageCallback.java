/*
 * Image-load callback that fills a video controller's completion icon: a Bitmap goes into
 * completeIcon, a Movie into completeGifIcon, and null or any other type is ignored.
 */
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
    public void onImageReceived(Object image) {
        if (image != null) {
            if (image instanceof Bitmap) {
                this.controller.completeIcon.setImageBitmap((Bitmap) image);
            } else if (image instanceof Movie) {
                this.controller.completeGifIcon.setGifMovie((Movie) image);
            }
        }
    }
}
