/*
 * Receives payment results from the WeChat SDK and forwards them to the app over EventBus as a
 * PayEvent. The SDK calls back into onResp through the handler registered with
 * mWxApi.handleIntent, on first creation and on each new intent.
 */
package com.aldator.timiclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

import app.event.PayEvent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		TimiApplication.mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent() afterwards returns the latest result
		// intent.
		setIntent(intent);
		TimiApplication.mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type 5 are handled. errCode 0 posts PayEvent(1), and any other code
		// posts PayEvent(0).
		if (resp.getType() == 5){
			if (resp.errCode == 0) {
				EventBus.getDefault().post(new PayEvent(1));
			}else {
				EventBus.getDefault().post(new PayEvent(0));
			}
			// The activity closes only after a type 5 response. Other responses leave it open.
			finish();
		}
	}
}
