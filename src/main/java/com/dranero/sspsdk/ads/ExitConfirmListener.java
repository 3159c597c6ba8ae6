/*
 * Listener for the exit confirmation: confirming dismisses the stored dialog and finishes the
 * owner's context, which must be an Activity for the cast to succeed; cancelling does nothing
 * here.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.sspsdk.ads.view.ConfirmDialog;

class ExitConfirmListener implements ConfirmDialog.DialogListener {
    final BaseAd owner;
    final ConfirmDialog dialog;

    ExitConfirmListener(BaseAd owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void doConfirm(ConfirmDialog confirm) {
        // The dialog dismissed is the stored one, not the confirm argument.
        dialog.dismiss();
        ((Activity) owner.context).finish();
    }

    @Override
    public void doCancel(ConfirmDialog cancel) {
    }
}
