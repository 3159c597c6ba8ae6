/*
 * A TextView that measures how long its window stays visible and, when the window becomes GONE,
 * sends one ad report carrying that duration. setAdInfo supplies the ad id, position, source and
 * the reporting flag, and while that flag is false or the window has never been visible, nothing
 * is sent. The report gathers device, app and channel details into JSON, encodes it and sends it
 * through AdApi, ignoring the result.
 */
package com.jalvorix.ad.sdk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jalvorix.ad.sdk.api.APICallback;
import com.jalvorix.ad.sdk.api.AdApi;
import com.jalvorix.ad.sdk.api.bean.AdRequest;
import com.jalvorix.ad.sdk.api.bean.AdResponse;
import com.jalvorix.ad.sdk.util.ApkInstaller;
import com.jalvorix.ad.sdk.util.AdKeys;
import com.jalvorix.ad.sdk.util.StringEncoder;
import com.jalvorix.ad.sdk.util.json.JsonHelper;

import org.json.JSONObject;

public class ZCAdInnerView extends TextView {
    private static final String TAG = ZCAdInnerView.class.getSimpleName();
    private Context context;
    private OnZCAdInnerlistener listener;

    /**
     * Milliseconds of the last VISIBLE change. It stays 0 until the window is first shown, and
     * that 0 blocks reporting.
     */
    private long windowShownTime;//窗口显示时间
    private String source = "";
    private String adId = "";
    private int position;
    private boolean reportEnabled;//是否上报

    public ZCAdInnerView(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE changes nothing, and only GONE triggers a report. The start time is not reset
        // afterwards, so another GONE without a new VISIBLE reports again from the same start.
        if (visibility == View.VISIBLE) {
            windowShownTime = System.currentTimeMillis();
        } else if (visibility == View.GONE) {
            if (windowShownTime > 0 && reportEnabled) {
                long windowTime = System.currentTimeMillis() - windowShownTime;
                AdRequest adRequest = new AdRequest(context);
                adRequest.setAdId(adId);
                adRequest.addParam("k", (Object) "k5");
                JSONObject jsonObject = new JSONObject();
                JsonHelper.put(jsonObject, AdKeys.KEY_REPORT_TYPE, AdKeys.REPORT_TYPE_INNER_VIEW);
                JsonHelper.put(jsonObject, AdKeys.KEY_DEVICE_ID, ApkInstaller.getDeviceId(context));
                JsonHelper.put(jsonObject, AdKeys.KEY_APP_VERSION, ApkInstaller.getAppVersion(context));
                JsonHelper.put(jsonObject, AdKeys.KEY_CHANNEL, ApkInstaller.getChannel(context));
                JsonHelper.put(jsonObject, AdKeys.KEY_SOURCE, source);
                JsonHelper.put(jsonObject, AdKeys.KEY_POSITION, position);
                // Whole seconds, for example shown at 10 000 ms and gone at 13 700 ms gives 3.
                JsonHelper.put(jsonObject, AdKeys.KEY_DURATION, windowTime / 1000);
                // The whole JSON payload is encoded by StringEncoder and sent as parameter "p".
                adRequest.addParam("p", (Object) StringEncoder.encode(jsonObject.toString()));
                // Success and failure are both ignored, so a lost report is neither retried nor
                // surfaced.
                AdApi.requestAdReport(adRequest, new APICallback<AdResponse>() {
                    @Override
                    public void onSuccess(AdResponse response) {

                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }
        }
    }

    public void setOnZCAdInnerlistener(OnZCAdInnerlistener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the window goes GONE. reportEnabled gates sending, and position and
     * source go into the payload.
     */
    public void setAdInfo(String adId, boolean reportEnabled, int position, String source) {
        this.adId = adId;
        this.reportEnabled = reportEnabled;
        this.position = position;
        this.source = source;
    }

    public interface OnZCAdInnerlistener {

    }
}
