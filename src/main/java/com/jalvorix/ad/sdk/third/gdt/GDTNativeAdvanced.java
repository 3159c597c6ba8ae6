/*
 * Adapts one GDT NativeUnifiedADData to the SDK's native-ad interface and forwards text, image and
 * lifecycle calls to it. The caller takes the container from getOriginalView and, if wanted, a
 * media view from getMediaView. It places the container as the first child of its own ViewGroup,
 * then calls registerViewForInteraction. That call binds the ad, the click view and the event
 * callbacks, and for video-pattern ads also the media view. createAdList turns a batch of loaded
 * ads into these adapters, each keyed by its index in the batch.
 */
package com.jalvorix.ad.sdk.third.gdt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.jalvorix.ad.sdk.ZCNativeInteractionAdvancedListener;
import com.jalvorix.ad.sdk.log.advanced.JalvoRixNativeAdvanced;
import com.jalvorix.ad.sdk.util.CollectionUtils2;
import com.jalvorix.ad.sdk.util.ZCLogger;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAdvanced implements JalvoRixNativeAdvanced {
    private final static String TAG = GDTNativeAdvanced.class.getSimpleName();

    /**
     * The wrapped GDT ad; every getter dereferences it directly.
     */
    private NativeUnifiedADData nativeAd;
    /**
     * Index of this ad in the loaded batch, returned by getId.
     */
    private int position = 0;
    /**
     * Created lazily and then reused, so the container handed to the caller is the same one that
     * registerViewForInteraction checks for.
     */
    private NativeAdContainer containerView;

    private Context context;
    private MediaView mediaView;
    /**
     * Built together with mediaView and passed to bindMediaView; it stays null until getMediaView
     * runs.
     */
    private VideoOption videoOption;
    private boolean muted = false;

    public GDTNativeAdvanced(Context context, NativeUnifiedADData nativeAd, int position) {
        this.nativeAd = nativeAd;
        this.position = position;
        this.context = context;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }

    @Override
    public String getSource() {
        return "GDT";
    }

    /**
     * Any Exception or Error from the GDT call is printed, and an empty string is returned in its
     * place.
     */
    @Override
    public String getIconUrl() {
        try {
            return nativeAd.getIconUrl();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the ad's image list and falls back to the single image URL when that list is null or
     * empty. A failure while reading the list takes the same fallback inside the catch blocks.
     * Example: a null list plus a non-empty image URL yields a one-element list holding that URL.
     */
    @Override
    public List<String> getImageList() {
        List<String> img = null;
        try {
            img = nativeAd.getImgList();
            if (img == null) {
                img = new ArrayList<>();
            }
            if (img.isEmpty() && !TextUtils.isEmpty(nativeAd.getImgUrl())) {
                img.add(nativeAd.getImgUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (img == null) {
                img = new ArrayList<>();
            }
            if (img.isEmpty() && !TextUtils.isEmpty(nativeAd.getImgUrl())) {
                img.add(nativeAd.getImgUrl());
            }
        } catch (Error e) {
            e.printStackTrace();
            if (img == null) {
                img = new ArrayList<>();
            }
            if (img.isEmpty() && !TextUtils.isEmpty(nativeAd.getImgUrl())) {
                img.add(nativeAd.getImgUrl());
            }
        }
        return img;
    }

    @Override
    public int getId() {
        return position;
    }

    @Override
    public int getInteractionType() {
        // App-download ads report interaction type 4; all other ads report 2.
        return nativeAd.isAppAd() ? 4 : 2;
    }

    /**
     * Pattern 2 maps to mode 3, the only mode that gets the media view bound. Patterns 1 and 4
     * give 1, pattern 3 gives 2, and anything else gives 0.
     */
    @Override
    public int getImageMode() {
        // maps the GDT ad pattern type onto the SDK's image mode
        if (nativeAd.getAdPatternType() == 1) {
            return 1;
        } else if (nativeAd.getAdPatternType() == 3) {
            return 2;
        } else if (nativeAd.getAdPatternType() == 4) {
            return 1;
        } else if (nativeAd.getAdPatternType() == 2) {
            return 3;
        }
        return 0;
    }

    @Override
    public void resume() {
        nativeAd.resume();
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public ViewGroup getOriginalView() {
        if (containerView == null) {
            containerView = new NativeAdContainer(context);
        }
        return containerView;
    }

    /**
     * The muted flag matters only on the first call. The option and the view are built once, and
     * later calls return the same MediaView with the original muting.
     */
    @Override
    public View getMediaView(final boolean muted) {
        if (mediaView == null) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            builder.setAutoPlayMuted(muted);
            builder.setDetailPageMuted(muted);
            videoOption = builder.build();
            mediaView = new MediaView(context);
        }
        return mediaView;
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @Nullable View clickView,
            final ZCNativeInteractionAdvancedListener listener) {
        // The container from getOriginalView must already be child 0 of the given container.
        // Otherwise the listener receives error code 0 and nothing is bound.
        View originalView = container.getChildAt(0);
        if (originalView == null) {
            if (listener != null) {
                listener.onADError(0, "container需要调用addView()");
            }
            return;
        }
        if (!(originalView instanceof NativeAdContainer)) {
            if (listener != null) {
                listener.onADError(0, "OriginalView实例化错误");
            }
            return;
        }
        // Only the clickView passed in is registered as clickable.
        List<View> asList = new ArrayList<>();
        asList.add(clickView);
        nativeAd.bindAdToView(container.getContext(), (NativeAdContainer) originalView, null, asList);
        /* 绑定广告事件监听器 */
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {

            // A GDT exposure is forwarded as onAdShow, with this adapter as the ad.
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdShow(GDTNativeAdvanced.this);
                }
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClicked(GDTNativeAdvanced.this);
                }
            }

            // Errors are logged under TAG and then forwarded with GDT's own code and message.
            @Override
            public void onADError(AdError adError) {
                ZCLogger.e(TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError
                        .getErrorMsg());
                if (listener != null) {
                    listener.onADError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

        });
        // only image mode 3 binds the media view
        if (mediaView != null && getImageMode() == 3) {
            // mediaView is non-null only after getMediaView has run. Callers must therefore
            // request it before registering if the video is to be bound with the option built
            // there.
            nativeAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                // Media playback callbacks are received but neither acted on nor forwarded.
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int i) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }

    }

    /**
     * Returns null for a null or empty batch. With positions, up to max entries are parsed as
     * indexes into adApis, and each index becomes the adapter's id. For example, positions "2","0"
     * with max 1 give one adapter for adApis[2] with id 2. Without positions, every ad is wrapped
     * with its own index and max is not applied. An unparsable or out-of-range position ends the
     * loop, and the adapters built so far are returned.
     */
    public static List<JalvoRixNativeAdvanced> createAdList(Context context, List<NativeUnifiedADData> adApis,
            List<String> positionList, int max) {

        if (adApis == null || adApis.isEmpty()) {
            return null;
        }
        List<JalvoRixNativeAdvanced> list = new ArrayList<>();
        try {
            if (!CollectionUtils2.isEmpty(positionList)) {
                for (int i = 0; i < positionList.size() && i < max; i++) {
                    int position = Integer.parseInt(positionList.get(i));
                    list.add(new GDTNativeAdvanced(context, adApis.get(position), position));
                }
            } else {
                for (int i = 0; i < adApis.size(); i++) {
                    list.add(new GDTNativeAdvanced(context, adApis.get(i), i));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
