/*
 * Shows the bound email address passed in the "bind_email" intent extra and, when the finish
 * button is tapped, sends a bind-success broadcast and then closes the screen.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class BindEmailActiviy2 extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_email2);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_des1)).setText(String.format("绑定的邮箱:%s", getIntent().getStringExtra("bind_email")));
        findViewById(R.id.email_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The broadcast goes out before finish(), and the click is reported to the
                // analytics helper last.
                sendBroadCast();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("cn.example.action.bindemailsuccess");
        // This extra holds the literal text "email", not the address shown on screen.
        intent.putExtra("bind_email","email");
        sendBroadcast(intent);
    }
}
