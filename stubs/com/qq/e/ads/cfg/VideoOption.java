// Plain stand-in for the outside ad SDK (Tencent GDT / com.qq.e): no ad is ever filled.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static final class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }
        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
