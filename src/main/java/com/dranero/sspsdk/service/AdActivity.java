/*
 * Shows a full-screen rotating panel of native ads. The ads, placement config and listener come
 * from static fields, which must be set before the activity starts; ActivityClickListener reads
 * the same listener when an ad is tapped. With a null or empty ad list, onCreate finishes at once.
 * Otherwise it tells the listener the data loaded and builds a padded layout holding a CycleView
 * that cycles through the ads.
 */
package com.dranero.sspsdk.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.view.CycleView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends Activity {

    public static AdPlaceConfigBean placeConfig;
    public static List<AdNativeInfoBean> nativeInfos;
    public static AdListener listener;

    protected RelativeLayout layout;
    private Context context = this;
    private CycleView cycleView;

    private void buildCycleView(final ViewGroup viewGroup, List<AdNativeInfoBean> ads) {
        LinearLayout panelLayout = new LinearLayout(context);
        viewGroup.addView(panelLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Padding in dp comes from the close-view scale: a scale of 1.5 gives 30, which is halved
        // to 15, while a scale under 0.05 truncates to 0 and falls back to 30.
        int i = (int) (20 * placeConfig.getCloseViewScale());
        if (i != 0) {
            i /= 2;
        } else {
            i = 30;
        }

        // dp 转换 px
        int padding = ScreenUtil.dip2px(context, i);
        panelLayout.setPadding(padding, padding, padding, padding);

        cycleView = new CycleView(context);

        LinearLayout.LayoutParams cycleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        panelLayout.addView(cycleView, cycleParams);

        // Copied because a List of AdNativeInfoBean is not a List of AdNativeAdInfoImp, which is
        // what setAds takes.
        List<AdNativeAdInfoImp> sspNativeAds = new ArrayList<>();
        for (AdNativeInfoBean adInfo : ads) {
            sspNativeAds.add(adInfo);
        }

        cycleView.setAds(sspNativeAds);
        cycleView.setAdPlaceConfigBean(placeConfig);
        // The switch time is scaled by 1000, so a value of 5 becomes a play time of 5000.
        cycleView.setPlayTime(placeConfig.getSwitchTime() * 1000);
        cycleView.setOnCycleViewClickListener(new ActivityClickListener(this));
        cycleView.startPlay();

        for (int j = 0; j < ads.size(); j++) {
            final AdNativeAdInfoImp adInfo = ads.get(j);
            LogUtils.d("AdActivity", "准备加载轮播形式的广告");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // placeConfig is read below without a null check, so it must be set whenever ads are.
        if (nativeInfos != null && nativeInfos.size() > 0) {
            if (listener != null) {
                listener.onDataLoadSuccess(null);
            }
            int width = ScreenUtil.getScreenWidth(this);
            int height = ScreenUtil.getScreenHeight(this);
            LogUtils.d("AdActivity", "屏幕宽：" + width + "--------屏幕高度为:" + height);

            if (placeConfig.getViewScale() > 0) {
                placeConfig.getViewScale();
            }
            placeConfig.getAdWidth();
            placeConfig.getAdHeight();

            layout = new RelativeLayout(this);
            buildCycleView(layout, nativeInfos);
            setContentView(layout);
        } else {
            finish();
        }
    }
}
