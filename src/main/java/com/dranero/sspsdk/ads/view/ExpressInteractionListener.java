/*
 * Forwards TTNativeExpressAd interaction callbacks to an EAdNativeExpressView. Each event goes to
 * the view's own listener when one is set. Clicks and shows are also reported through the view's
 * basicAd, labelled with the channel fixed at construction. A successful render places the
 * rendered ad view inside the host view.
 */
package com.dranero.sspsdk.ads.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.info.ChannelType;

class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final EAdNativeExpressView view;
    final ChannelType channelType;

    ExpressInteractionListener(EAdNativeExpressView view, ChannelType channelType) {
        this.view = view;
        this.channelType = channelType;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (this.view.listener != null)
            this.view.listener.onADClicked(this.view);
        // Clicks are reported with status 9 and shows with 8. The message is the channel's message
        // with the callback name appended, e.g. "<message>onAdClick".
        if (this.view.basicAd != null)
            this.view.basicAd.dealOtherStatusReport(9, channelType.getValue(),
                    channelType.getMessage() + "onAdClick");
    }

    @Override
    public void onAdShow(View view, int type) {
        if (this.view.listener != null)
            this.view.listener.onADExposure(this.view);
        if (this.view.basicAd != null)
            this.view.basicAd.dealOtherStatusReport(8, channelType.getValue(),
                    channelType.getMessage() + "onAdShow");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (this.view.listener != null)
            this.view.listener.onRenderFail(this.view);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (this.view.listener != null)
            this.view.listener.onRenderSuccess(this.view);
        this.view.setBackgroundColor(Color.rgb(255, 255, 255));
        // Clearing earlier children keeps only one rendered ad in the host. The new view fills the
        // host and is centred.
        if (this.view.getChildCount() > 0) {
            this.view.removeAllViews();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.view.addView(view, layoutParams);
    }
}
