/*
 * Action intercept set on each feed-ad bean. When its view callback fires, it registers that view
 * with the bean's TTFeedAd for interaction, using a new TtNativeAdInteractionListener that
 * forwards events to the owning ad.
 */
package com.dranero.sspsdk.ads;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.dranero.sspsdk.ads.adbean.AdViewListener;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.ArrayList;
import java.util.List;

class TtFeedClickDelegate implements AdViewListener {

    final TtFeedAdLoadListener feedListener;
    final AdNativeInfoBean bean;

    TtFeedClickDelegate(TtFeedAdLoadListener feedListener, AdNativeInfoBean bean) {
        this.feedListener = feedListener;
        this.bean = bean;
    }

    @Override
    public void onViewClick(View adView) {
        // A null view registers nothing.
        if (adView != null) {
            ViewGroup mParent;
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            if (adView.getParent() != null) {
                // The container is the view's parent when it has one; otherwise it is the view
                // itself, which then must be a ViewGroup or the cast throws.
                mParent = (ViewGroup) adView.getParent();
            } else {
                mParent = (ViewGroup) adView;
            }

            // The same one-view list is passed as both the click views and the creative views, and
            // the view also serves as the custom view.
            View customView = adView;
            ((TTFeedAd) bean.getAdObj()).registerViewForInteraction(mParent, clickViews,
                    clickViews, customView, new TtNativeAdInteractionListener(this));
        }
    }
}
