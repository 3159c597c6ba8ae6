// Plain stand-in for the outside ad SDK (Pangle / com.bytedance.sdk.openadsdk): no ad is ever filled.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }
    };

    /**
     * Context and config are ignored; nothing is set up, unlike the SDK.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Every load answers with an error: no ad. */
    private static final class NoFillAdNative implements TTAdNative {
        private static final int NO_AD = 20001;
        private static final String NO_AD_MSG = "no ad";

        /**
         * Each load calls onError before it returns, where the SDK answers later, after its
         * request.
         */
        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeout) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
            l.onError(NO_AD, NO_AD_MSG);
        }
    }
}
