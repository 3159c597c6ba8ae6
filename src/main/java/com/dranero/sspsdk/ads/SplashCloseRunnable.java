/*
 * Posted with a delay by TTSplashInteractionListener.onAdShow; when run, it tells the splash ad's
 * AdListener that the ad closed, if one is set.
 */
package com.dranero.sspsdk.ads;

import com.dranero.sspsdk.callback.AdListener;

class SplashCloseRunnable implements Runnable {

    private final TTSplashInteractionListener outer;

    SplashCloseRunnable(TTSplashInteractionListener ttSplashInteractionListener) {
        this.outer = ttSplashInteractionListener;
    }

    @Override
    public void run() {
        AdListener listener = outer.outer.ad.adListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
