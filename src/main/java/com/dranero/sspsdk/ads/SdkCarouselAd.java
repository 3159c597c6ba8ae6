/*
 * Renders every returned ad into a CycleView carousel inside a wrapper sized by calculateAdSize
 * and added to the host container. The carousel rotates the ads at the place config's switch time,
 * sends clicks to CarouselClickListener and starts playing at once. Only the first ad's image is
 * requested through the SDK image loader, with no target view, so CarouselImageLoadCallback can
 * react to that load.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.view.CycleView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 轮播图广告
 */
public class SdkCarouselAd extends BaseAd {
    public SdkCarouselAd(Activity activity, String adPlaceId, ViewGroup container) {
        super(activity, adPlaceId, container, AdType.AD_TYPE_CAROUSEL);
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> data) {
        if (adListener != null) {
            adListener.onDataLoadSuccess(null);
        }
        int[] adsSize = calculateAdSize(container);
        int width = adsSize[0];
        int height = adsSize[1];
        RelativeLayout.LayoutParams adWrapperParams = new RelativeLayout.LayoutParams(width, height);
        //包裹的布局
        RelativeLayout adWrapperView = new RelativeLayout(context);
        container.addView(adWrapperView, adWrapperParams);
        // 轮播图控件
        CycleView cycleView = new CycleView(context);
        //添加轮播图
        adWrapperView.addView(cycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addAdLogo(adWrapperView);
        List<AdNativeAdInfoImp> ads = new ArrayList<>();
        for (AdNativeInfoBean info : data) {
            ads.add(info);
        }
        cycleView.setAds(ads);
        cycleView.setAdPlaceConfigBean(placeConfig);
        // switchTime is in seconds and is converted to milliseconds, e.g. 3 becomes 3000.
        cycleView.setPlayTime(placeConfig.getSwitchTime() * 1000);
        cycleView.setOnCycleViewClickListener(new CarouselClickListener(SdkCarouselAd.this));
        // data must hold at least one entry, since an empty list throws here.
        AdNativeAdInfoImp tt = data.get(0);
        SdkManager.getInstance().getSdkImageLoader().loadImage(null, tt.getAdImageUrl(), new CarouselImageLoadCallback(SdkCarouselAd.this));
        cycleView.startPlay();
    }

}
