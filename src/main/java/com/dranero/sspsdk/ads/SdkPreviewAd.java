/*
 * Shows a preview-type ad as a rotating carousel. renderAds first signals that data has loaded,
 * then adds a RelativeLayout sized by calculateAdSize to the container and places a CycleView and
 * a jump view inside it. It feeds the carousel every fetched bean along with the placement config
 * and switch time, then starts playback. Finally it loads the first bean's image, and
 * PreviewImageCallback receives the CycleView.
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

public class SdkPreviewAd extends BaseAd {

    public SdkPreviewAd(Activity context, String adPlaceId, ViewGroup container) {
        super(context, adPlaceId, container, AdType.AD_TYPE_PREVIEW);

    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> list) {
        if (adListener != null) {
            // Fires with null data before any view work, so the listener hears success even if
            // later rendering throws.
            adListener.onDataLoadSuccess(null);
        }
        // Index 0 is the width and index 1 the height for the wrapper's layout params.
        int[] widthAndHeight = calculateAdSize(container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthAndHeight[0], widthAndHeight[1]);
        RelativeLayout cycleViewParent = new RelativeLayout(context);
        container.addView(cycleViewParent, layoutParams);
        CycleView cycleView = new CycleView(context);
        // The CycleView fills its parent in both directions.
        cycleViewParent.addView(cycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addJumpView(cycleViewParent);
        List<AdNativeAdInfoImp> ads = new ArrayList<>();
        for (AdNativeInfoBean ad : list) {
            ads.add(ad);
        }
        cycleView.setAds(ads);
        cycleView.setAdPlaceConfigBean(placeConfig);
        // The configured switch time is multiplied by 1000, so a value of 5 gives
        // setPlayTime(5000).
        cycleView.setPlayTime(placeConfig.getSwitchTime() * 1000);

        cycleView.setOnCycleViewClickListener(new PreviewClickListener(this));
        cycleView.startPlay();
        // The list must hold at least one bean here; an empty list throws at get(0) after the
        // carousel is already attached and playing.
        AdNativeAdInfoImp first = list.get(0);
        SdkManager.getInstance().getSdkImageLoader().loadImage(null, first.getAdImageUrl(), new PreviewImageCallback(this, cycleView));
    }

}
