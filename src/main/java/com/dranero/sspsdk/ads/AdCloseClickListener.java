/*
 * Closes an ad when its close view is clicked: the owning ad is marked finished first, and only
 * then is the host listener, if one is set, told through onAdClose.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

class AdCloseClickListener implements View.OnClickListener {
    final BaseAd owner;

    AdCloseClickListener(BaseAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.markFinished();
        if (owner.adListener != null) {
            owner.adListener.onAdClose();
        }
    }
}
