package app.ads;

import android.app.Dialog;
import android.view.View;

import app.common.stats.EventReporter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.network.model.ResponseAd;

public class DialogCloseListener implements View.OnClickListener {
    private final AdDialog adDialog;
    private final Dialog dialog;
    private final ResponseAd ad;

    public DialogCloseListener(AdDialog adDialog, Dialog dialog, ResponseAd ad) {
        this.adDialog = adDialog;
        this.dialog = dialog;
        this.ad = ad;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        dialog.cancel();
        EventReporter.reportAdSkip(adDialog.activity, ad, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
