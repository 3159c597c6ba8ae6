// Plain stand-in for the outside ad SDK (Pangle / com.bytedance.sdk.openadsdk): no ad is ever filled.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private AdSlot() {
    }

    /**
     * Setters ignore their arguments and build gives an empty slot; the SDK's slot carries them.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }
        public Builder setAdCount(int count) {
            return this;
        }
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }
        public Builder setOrientation(int orientation) {
            return this;
        }
        public Builder setRewardName(String name) {
            return this;
        }
        public Builder setRewardAmount(int amount) {
            return this;
        }
        public Builder setUserID(String userId) {
            return this;
        }
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
