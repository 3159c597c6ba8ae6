/*
 * Renders the first returned ad as a full-size image inside a new RelativeLayout with a close
 * button, and adds that wrapper to the host container. A GifView is chosen when FileUtils detects
 * a GIF URL; otherwise a FIT_XY ImageView is used. The adcommon SspSdkManager image loader fills
 * the view and reports to LittleAdImageCallback, and clicks on the image go to
 * LittleAdClickListener.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.view.GifView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

/**
 * description: 小图广告
 */
public class SdkLittleAd extends BaseAd {

    public SdkLittleAd(Activity activity, String adPlaceId, ViewGroup container) {
        super(activity, adPlaceId, container, AdType.AD_TYPE_INFO);
    }

    /**
     * The wrapper fills the container, MATCH_PARENT in both directions.
     */
    protected ViewGroup.LayoutParams requestAdWeight() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> data) {
        if (adListener != null) {
            adListener.onDataLoadSuccess(null);
        }
        RelativeLayout bannerContainer = new RelativeLayout(context);
        AdNativeInfoBean adNativeInfoBean = data.get(0);
        View imageView;
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only the ImageView gets MATCH_PARENT params here; the GifView is added with the default
        // layout params RelativeLayout generates.
        if (FileUtils.isGifView(adNativeInfoBean.getAdImageUrl())) {
            imageView = new GifView(context);
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(contentLayoutParams);
            ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
        }
        bannerContainer.addView(imageView);
        //在父布局中添加广告关闭按钮
        addAdClose(bannerContainer);
        // Loading starts before the wrapper is attached to the container; the callback receives
        // the wrapper, the bean and the view.
        SspSdkManager.getInstance().getSdkImageLoader().loadImage(imageView, adNativeInfoBean.getAdImageUrl(), new LittleAdImageCallback(this, bannerContainer, adNativeInfoBean, imageView));
        ViewGroup.LayoutParams cParams = requestAdWeight();
        container.addView(bannerContainer, cParams);
        imageView.setOnClickListener(new LittleAdClickListener(SdkLittleAd.this, adNativeInfoBean));
    }


}
