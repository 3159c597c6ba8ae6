package com.dranero.sspsdk.ads;

/** Tells an ad's helper that the ad finished (closed or counted down). */
public class FinishNotifier {
    public interface FinishCallback {
        void onFinish();
    }
}
