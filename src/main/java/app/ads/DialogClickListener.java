package app.ads;

import android.app.Dialog;
import android.view.View;

import app.common.stats.EventReporter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.network.model.ResponseAd;

public class DialogClickListener implements View.OnClickListener {
    private final AdDialog adDialog;
    private final ResponseAd ad;
    private final Dialog dialog;

    public DialogClickListener(AdDialog adDialog, ResponseAd ad, Dialog dialog) {
        this.adDialog = adDialog;
        this.ad = ad;
        this.dialog = dialog;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        TimiRouter.openUrlWithExtra(adDialog.activity, ad.link, "");
        dialog.cancel();
        EventReporter.reportAdClick(adDialog.activity, ad, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
