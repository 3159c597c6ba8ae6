/*
 * Wraps native express (template) ad loading for one placement. loadAd returns at once below API
 * 17 and otherwise hands off to the base class, which calls renderAds with the fetched beans.
 * renderAds turns each bean into an EAdNativeExpressView, backed either by a TT template ad or by
 * a NativeExpressEmarView built from the bean. It then passes the whole list to the express
 * listener, or reports onNoAD when nothing was built. setExpressAdListener must come before
 * loading, because it also installs the base adListener and renderAds gives the listener to each
 * view as it builds it. destroyAd tears down the views of the latest render.
 */
package com.dranero.sspsdk.ads;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.ads.view.NativeExpressEmarView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.callback.EAdNativeExpressMediaListener;

import java.util.ArrayList;
import java.util.List;

public class SdkNativeExpressAd extends BaseAd {


    /**
     * Receives onNoAD and onADLoaded, and is also passed into each view built in renderAds, so
     * replacing it later does not reach views already built.
     */
    EAdNativeExpressListener expressAdListener;


    /**
     * Views of the latest render: null before any render and reset to null at the start of each
     * one, so destroyAd only reaches the latest batch.
     */
    List<EAdNativeExpressView> expressViews = null;
    /**
     * First view of the latest non-empty render; a render that builds no views leaves it
     * unchanged.
     */
    EAdNativeExpressView currentView;

    private EAdNativeExpressMediaListener mediaListener;

    private int adWidth;
    private int adHeight;

    public SdkNativeExpressAd(Context context, String adPlaceId, ViewGroup container) {
        super(context, adPlaceId, container, AdType.AD_TYPE_INFO_EXPRESS);
        this.container = container;
        // This constructor sets the width to -1, while the other stores the caller's width;
        // adHeight keeps its default of 0 here.
        this.adWidth = -1;
    }

    public SdkNativeExpressAd(Context context, String adPlaceId, ViewGroup container, int width, int height) {
        super(context, adPlaceId, container, AdType.AD_TYPE_INFO_EXPRESS);
        this.container = container;
        this.adWidth = width;
        this.adHeight = height;
    }


    @Override
    protected void onNoAd() {
        super.onNoAd();
        if (expressAdListener != null) {
            // Code 100 differs from the -100 that renderAds sends when a render builds no views,
            // so a listener can tell the two no-ad paths apart.
            expressAdListener.onNoAD(new EAdError(100, "没有默认广告"));
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // A Throwable from any view stops the loop and is printed rather than propagated.
        try {
            if (expressViews != null && expressViews.size() > 0) {
                for (int i = 0; i < expressViews.size(); i++) {
                    if (expressViews.get(i) != null) {
                        expressViews.get(i).destroy();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        // Returns with no callback at all, so listeners hear nothing on these devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // android 4.2 以下不支持Native Express功能
            LogUtils.e("SdkNativeExpressAd", "Current api level is JellyBean or below that not support this feature!");
            return;
        }
        super.loadAd();
    }

    public void setExpressAdListener(EAdNativeExpressListener expressAdListener) {
        this.expressAdListener = expressAdListener;
        // Wrapping this ad in NativeExpressAdListener installs the base-class listener as well, so
        // both listeners come from this one call.
        setAdListener(new NativeExpressAdListener(this));
    }

    public void setMediaListener(EAdNativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> list) {
        expressViews = null;
        if (list != null) {

            // expressViews is built only when the list has entries.
            if (!list.isEmpty()) {
                expressViews = new ArrayList<>();
                for (AdNativeInfoBean bean : list) {
                    EAdNativeExpressView expressView = new EAdNativeExpressView(context);

                    if (bean.getTemplateAd() != null) {
                        // A template ad of any other type leaves the view with no backing ad, yet
                        // the view is still added to the list.
                        if (bean.getTemplateAd() instanceof TTNativeExpressAd) {
                            TTNativeExpressAd ad = (TTNativeExpressAd) bean.getTemplateAd();
                            expressView.setTTAd(ad);
                            expressView.setExpressEmarListener(expressAdListener);
                            expressView.setBasicAd(this);
                        }
                    } else {
                        // Beans without a template ad are drawn by NativeExpressEmarView, which
                        // gets the bean, the listener and the placement config and is wrapped by
                        // the outer view.
                        NativeExpressEmarView expressEmarView = new NativeExpressEmarView(context, bean, expressView);
                        expressEmarView.setAdExpressListener(expressAdListener);
                        expressEmarView.setAdPlaceConfig(getAdPlaceConfig());
                        expressView.setExpressEmarView(expressEmarView);
                    }

                    expressViews.add(expressView);
                }
            }
        }

        // Example: two beans give two views, currentView becomes the first, and onADLoaded
        // receives both; a null or empty list leaves expressViews null, so onNoAD goes out with
        // -100.
        if (expressViews != null && !expressViews.isEmpty()) {
            currentView = expressViews.get(0);
        }

        // onNoAD fires when this render built no views. Otherwise every view goes to
        // onADLoaded together.
        if (expressAdListener != null) {
            if (expressViews == null) {
                expressAdListener.onNoAD(new EAdError(-100, "对不起，没有收到广告"));
            } else {
                expressAdListener.onADLoaded(expressViews);
            }
        }
    }
}
