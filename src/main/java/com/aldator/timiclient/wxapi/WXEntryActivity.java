package com.aldator.timiclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldator.timiclient.TimiApplication;
import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

import app.client.base.event.WxAuthEvent;

/**
 * WeChat answers the app's requests here. The answer to an authorization (SendAuth.Req from the
 * web pages and the withdraw screen) goes out as a WxAuthEvent: on EventBus for the web pages and
 * on RxBus, tagged "ThirdAuthEvent", for WithdrawActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the launching intent to the SDK, which calls back onReq or onResp.
		TimiApplication.mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		TimiApplication.mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// An error code of 0 is a granted authorization with its code; any other is a refusal.
			WxAuthEvent event = new WxAuthEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, ((SendAuth.Resp) resp).code);
			EventBus.getDefault().post(event);
			RxBus.get().post("ThirdAuthEvent", event);
		}
		finish();
	}
}
