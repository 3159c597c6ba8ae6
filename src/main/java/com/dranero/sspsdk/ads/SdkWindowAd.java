/*
 * Renders a window-style ad as a row of ad tiles, one per bean, over a translucent mask, with an
 * ad logo added on top. renderAds tells the host that data loaded, then adds one sized layout to
 * the container and fills it. Each tile gets its image loaded asynchronously through the SDK image
 * loader with WindowImageCallback, a detail label at its bottom, and a WindowClickListener bound
 * to its own bean.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

public class SdkWindowAd extends BaseAd {
    public SdkWindowAd(Activity context, String adPlaceId, ViewGroup container) {
        super(context, adPlaceId, container, AdType.AD_TYPE_WINDOW);
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> bean) {
        if (adListener != null) {
            // The host is told before any view exists, and it is given null rather than the beans.
            adListener.onDataLoadSuccess(null);
        }

        // The result is used as width then height for the outer ad layout.
        int[] adSize = calculateAdSize(container);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(adSize[0], adSize[1]);
        RelativeLayout adLayout = new RelativeLayout(context);
        container.addView(adLayout, containerLp);

        addWindowViews(adLayout, bean);

        // The logo comes from the first bean only, so the list must hold at least one item; an
        // empty list throws here, after the empty mask layout has already been added.
        addAdLogo(adLayout, bean.get(0).getAdLogo());
    }

    private void addWindowViews(RelativeLayout adLayout, List<AdNativeInfoBean> bean) {

        LinearLayout parentLayout = new LinearLayout(context);
        //加一个灰色背景，蒙板
        parentLayout.setBackgroundColor(0x44000000);
        // The mask fills the whole ad layout, and the tiles are added inside it.
        adLayout.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams windowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        windowLayoutParams.gravity = Gravity.CENTER;
        // With weight 1 on every tile, the default horizontal LinearLayout splits the row equally;
        // with three ads, each gets a third of the width, less margins.
        windowLayoutParams.weight = 1;
        // 5 dp converted to pixels, used both as each tile's margin on every side and as the row's
        // left and right padding.
        int margin = ScreenUtil.dip2px(context, 5f);
        windowLayoutParams.setMargins(margin, margin, margin, margin);
        parentLayout.setPadding(margin, 0, margin, 0);

        for (AdNativeInfoBean ad : bean) {
            RelativeLayout adView = new RelativeLayout(context);
            // All tiles share this one params object, so changing it changes every tile.
            adView.setLayoutParams(windowLayoutParams);

            loadWindowImage(adView, ad);
            addDetailText(adView);

            parentLayout.addView(adView);

            // Each tile's listener holds its own bean, so the click is tied to the ad that was
            // tapped.
            adView.setOnClickListener(new WindowClickListener(this, ad));
        }
    }

    private void loadWindowImage(RelativeLayout relativeLayout, AdNativeInfoBean ad) {
        ImageView imageView = new ImageView(context);

        // Sized from the new tile layout rather than the outer container.
        int[] adSize = calculateAdSize(relativeLayout);
        relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(adSize[0], adSize[1]));

        // The image arrives asynchronously, and WindowImageCallback is given the tile's bean and
        // image view.
        SdkManager.getInstance().getSdkImageLoader().loadImage(imageView, ad.getAdImageUrl(),
                new WindowImageCallback(this, ad, imageView));
    }

    private void addDetailText(RelativeLayout adView) {
        TextView textView = new TextView(context);
        textView.setText("了解详情");
        textView.setTextColor(0x55FF0000);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This 20 is in raw pixels, unlike the dp-based margins of the tiles.
        lp.setMargins(0, 0, 0, 20);
        adView.addView(textView, lp);
    }
}
