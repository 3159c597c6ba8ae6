/*
 * Reports an express ad's exposure when run: it calls the view's listener with onADExposure, then
 * passes the view to dealViewShow when ad info is attached.
 */
package com.dranero.sspsdk.ads.view;

class ExposureRunnable implements Runnable {

    final NativeExpressEmarView.PlayCheckTask task;

    ExposureRunnable(NativeExpressEmarView.PlayCheckTask playCheckTask) {
        task = playCheckTask;

    }

    @Override
    public void run() {
        this.task.nativeView.listener.onADExposure(this.task.nativeView.expressView);
        if (task.nativeView.adInfo != null) {
            task.nativeView.adInfo.dealViewShow(task.nativeView.expressView);
        }
    }
}
