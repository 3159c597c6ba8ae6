/*
 * Dialog listener for the reward video. Cancel only dismisses the dialog. Confirm first tells the
 * registered reward video listener, if there is one, that the view was clicked, passing the reward
 * video's package name, and then dismisses the dialog.
 */
package com.dranero.sspsdk.ads.view;

import android.view.View;

import com.dranero.sspsdk.receiver.RewardVideoListenerManager;

class RewardDialogCallback implements ConfirmDialog.DialogListener {

    final VideoController controller;
    final View view;


    RewardDialogCallback(VideoController videoController, View videoView) {
        controller = videoController;
        view = videoView;

    }

    @Override
    public void doCancel(ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
    }

    @Override
    public void doConfirm(ConfirmDialog confirmDialog) {
        if (RewardVideoListenerManager.getInstance().getmListener() != null) {
            RewardVideoListenerManager.getInstance().getmListener().onAdViewClick(view, this.controller.rewardVideoBean.getPackageName());
        }
        confirmDialog.dismiss();

    }
}
