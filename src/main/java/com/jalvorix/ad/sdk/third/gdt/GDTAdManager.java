/*
 * Provides one shared instance with two GDT helpers: a VideoOption that is built once and reused
 * by every later caller, and a mapping from a requested network-type code to a resolved one. The
 * mapping probes Wi-Fi connectivity only when the requested code is 0.
 */
package com.jalvorix.ad.sdk.third.gdt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.e.ads.cfg.VideoOption;
import com.jalvorix.ad.sdk.util.configuration.VideoAdOption;

public class GDTAdManager {

    private VideoOption videoOption;

    /**
     * The JVM initializes the holder class on the first getInstance call, which makes creation
     * lazy and thread-safe without locking.
     */
    private static class LazyHolder {
        private static final GDTAdManager INSTANCE = new GDTAdManager();
    }

    private GDTAdManager() {
    }

    public static GDTAdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Only the first call reads videoAdOption. Later calls return the cached option and ignore any
     * new muting preference. A null videoAdOption leaves muting unset on the builder.
     */
    public VideoOption getVideoOption(VideoAdOption videoAdOption) {
        if (videoOption == null) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            if (videoAdOption != null) {
                builder.setAutoPlayMuted(videoAdOption.isMuted());
                builder.setDetailPageMuted(videoAdOption.isMuted());
            }
            videoOption = builder.build();
        }
        return videoOption;
    }

    /**
     * Codes 1 and 2 pass through unchanged. Code 0 becomes 1 when Wi-Fi is connected and 2
     * otherwise, including when no ConnectivityManager is available. Any other code, or an
     * exception while probing, yields 0.
     */
    public int resolveNetworkState(int netWorkType, Context context) {
        if (netWorkType == 1) {
            return 1;
        }
        if (netWorkType == 0) {
            try {
                final ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (info != null && info.isConnected()) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
                return 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (netWorkType == 2) {
            return 2;
        }
        return 0;
    }
}
