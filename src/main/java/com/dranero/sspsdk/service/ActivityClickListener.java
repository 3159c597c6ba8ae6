/*
 * Forwards a tap on any ad in AdActivity's CycleView to the listener in AdActivity's static field,
 * and does nothing when that field is null.
 */
package com.dranero.sspsdk.service;

import android.view.View;

import com.dranero.adcommon.view.CycleView;
import com.dranero.sspsdk.callback.AdListener;

class ActivityClickListener implements CycleView.CycleViewClickListener {

    final AdActivity activity;
    ActivityClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildClick(View view) {
        AdListener listener = AdActivity.listener;
        if (listener != null) {
            listener.onAdViewClick();
        }
    }
}
