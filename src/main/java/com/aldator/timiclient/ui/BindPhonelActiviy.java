/*
 * Screen for binding or changing a phone number that reuses the bind_email layout. The title and
 * the texts depend on UserSession's mobile-verified flag. A receiver for the bind-phone-success
 * action is registered in onCreate and unregistered in onDestroy, and it closes the screen when
 * that broadcast arrives with a non-empty "bindphone" extra.
 */
package com.aldator.timiclient.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;

import app.ads.UserSession;

public class BindPhonelActiviy extends BaseActivity{
    private EditText bind_phone;
    private TextView tv_email_phone,tv_des,tv_des1,tv_des2;
    private MyBroadcastReciver reciver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSession.getInstance().isMobileVerified()) {
            setTitle("更换手机号");
        }else {
            setTitle("绑定手机号");
        }
        // The title is chosen before the layout is set.
        setContentView(R.layout.bind_email);
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.abel.action.bindphonesuccess");
        reciver = new MyBroadcastReciver();
        registerReceiver(reciver,filter);
    }

    private void initView() {
        tv_email_phone = (TextView)findViewById(R.id.tv_email_phone);
        tv_email_phone.setText("手机号");
        // The layout's email input field is reused here as the phone input.
        bind_phone = (EditText)findViewById(R.id.bind_email);
        tv_des = (TextView)findViewById(R.id.tv_des);
        tv_des1 = (TextView)findViewById(R.id.tv_des1);
        tv_des2 = (TextView)findViewById(R.id.tv_des2);
        bind_phone.setHint("请输入手机号");
        // When verified, the description is hidden and the current number is shown. Otherwise the
        // block showing the current binding is hidden.
        if (UserSession.getInstance().isMobileVerified()) {
            tv_des.setVisibility(View.GONE);
            tv_des1.setText("现在绑定的手机号是:");
            tv_des2.setText(UserSession.getInstance().getMobile2());
        }else {
            tv_des.setText("绑定手机号后可使用该手机号登录，找回密码。");
            findViewById(R.id.ll_bindemail).setVisibility(View.GONE);
        }
    }
    public class MyBroadcastReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // A null or empty "bindphone" extra is ignored, so only a broadcast that carries a
            // value closes the screen.
            if (intent.getAction().equals("cn.abel.action.bindphonesuccess") && intent.getStringExtra("bindphone") != null && intent.getStringExtra("bindphone").length()>0) {
                finish();
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate.
        unregisterReceiver(reciver);
    }
}
