/*
 * Records where each touch starts and ends on an EmarTemlateWebView, in both screen and
 * view-relative coordinates, into the view's AdEventBean, which is created on the first touch. On
 * finger-up, the filled bean becomes the tag of the express view's native view.
 */
package com.dranero.sspsdk.ads.view;

import android.view.MotionEvent;
import android.view.View;

import com.dranero.adcommon.bean.AdEventBean;

class TemplateTouchListener implements View.OnTouchListener {
    final EmarTemlateWebView view;

    TemplateTouchListener(EmarTemlateWebView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view.adEventBean == null)
            view.adEventBean = new AdEventBean();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.adEventBean.setDx(event.getRawX());
            view.adEventBean.setDy(event.getRawY());
            view.adEventBean.setViewDx(event.getX());
            view.adEventBean.setViewDy(event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.adEventBean.setUx(event.getRawX());
            view.adEventBean.setUy(event.getRawY());
            view.adEventBean.setViewUx(event.getX());
            view.adEventBean.setViewUy(event.getY());
            if (view.expressView != null) {
                view.expressView.geteAdNativeExpressView().setTag(view.adEventBean);
            }
        }
        // Returning false leaves the event unconsumed, so the WebView still handles the touch
        // normally.
        return false;
    }
}
