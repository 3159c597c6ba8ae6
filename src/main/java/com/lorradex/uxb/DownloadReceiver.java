/*
 * Receives broadcasts and does nothing with them except pass this receiver, the context and the
 * intent to the Sensors Analytics SDK's push auto-track helper.
 */
package com.lorradex.uxb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorradex.qcd.VersionTag;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

@VersionTag(versions = {0, 1, 1746, 1006})
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
    }
}
