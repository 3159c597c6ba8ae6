/*
 * When the preview ad finishes, stops the CycleView's playback and hides its parent with GONE so
 * the whole container leaves the layout; the parent is cast to View.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

class PreviewStopCallback implements FinishNotifier.FinishCallback {

    private final PreviewImageCallback owner;

    PreviewStopCallback(PreviewImageCallback previewImageCallback) {
        this.owner = previewImageCallback;
    }

    @Override
    public void onFinish() {
        owner.cycleView.stopPlay();
        if (owner.cycleView.getParent() != null) {
            ((View) owner.cycleView.getParent()).setVisibility(View.GONE);
        }
    }
}
