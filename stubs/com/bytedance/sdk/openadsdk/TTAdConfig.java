// Plain stand-in for the outside ad SDK (Pangle / com.bytedance.sdk.openadsdk): no ad is ever filled.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private TTAdConfig() {
    }

    /**
     * Settings are ignored and build gives an empty config; the SDK initialises from them.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }
        public Builder appName(String appName) {
            return this;
        }
        public Builder useTextureView(boolean use) {
            return this;
        }
        public Builder titleBarTheme(int theme) {
            return this;
        }
        public Builder allowShowNotify(boolean allow) {
            return this;
        }
        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }
        public Builder directDownloadNetworkType(int... types) {
            return this;
        }
        public Builder supportMultiProcess(boolean support) {
            return this;
        }
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
