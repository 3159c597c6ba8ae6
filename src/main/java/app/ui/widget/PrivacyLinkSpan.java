/*
 * Makes a span of text into a clickable link drawn in a fixed red-pink colour. Before the privacy
 * notice has been shown, a click opens the URL in the dedicated privacy web screen; after that, it
 * goes through the app router. Each click is also reported to the Sensors Data auto-tracking
 * helper.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.service.PrivacyService;
import com.aldator.timiclient.ui.PrivacyWebActivity;

public class PrivacyLinkSpan extends ClickableSpan {
    public Context context;
    public String url;

    public PrivacyLinkSpan(String ods, Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {

        if (PrivacyService.getInstance().isPrivacyShown()) {
            TimiRouter.openUrl(context, url);
        } else {
            PrivacyWebActivity.invoke(context, url);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and super is not called, so the default underline and link colour
        // from ClickableSpan are not applied.
        ds.setColor(Color.parseColor("#da5162"));
    }
}
