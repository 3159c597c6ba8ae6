// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiExtraParams {

    public static class Builder {
        public Builder nativeStyle(ADSuyiAdNativeStyle style) {
            return this;
        }

        public Builder adSize(ADSuyiAdSize size) {
            return this;
        }

        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) {
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            return this;
        }

        public ADSuyiExtraParams build() {
            return new ADSuyiExtraParams();
        }
    }
}
