/*
 * Callback that receives the clicked View when an ad view is clicked.
 */
package com.dranero.sspsdk.ads.adbean;

import android.view.View;

public interface AdViewListener {
    void onViewClick(View view);
}
