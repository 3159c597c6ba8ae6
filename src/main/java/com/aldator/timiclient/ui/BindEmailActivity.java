/*
 * Screen for binding or changing the user's email. The title and the visible sections depend on
 * whether the session's email is verified. email_next validates the input, sends a bind request,
 * and on success opens BindEmailActiviy2 with the address. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy closes this screen when a bind-success broadcast carries
 * a non-empty email.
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
import com.aldator.timiclient.network.model.ResponseBase;

import app.ads.UserSession;
import app.network.TimiApiClient;
import app.net.callback.EmptyResultSubscriber;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.common.StringUtils;

public class BindEmailActivity extends BaseActivity {
    private EditText bind_email ;
    /**
     * Holds the last submitted address, so the success callback passes on exactly the value that
     * was sent.
     */
    private String email_bind;

    private void initView(){
        TextView des2 = (TextView)findViewById(R.id.tv_des2);
        // Verified users see their current email in tv_des2 with tv_des hidden; for other users
        // the ll_bindemail section is hidden.
        if(UserSession.getInstance().isEmailVerified()){
            findViewById(R.id.tv_des).setVisibility(View.GONE);
            des2.setText(UserSession.getInstance().getEmail2());
        }else{
            findViewById(R.id.ll_bindemail).setVisibility(View.GONE);
        }
        bind_email =(EditText)findViewById(R.id.bind_email);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        context.startActivity(intent);
    }

    public void email_next(View view){
        email_bind =bind_email.getText().toString().trim();
        if(StringUtils.isEmail(email_bind)){
            // LoadingSubscriber is given the loading, success and failure texts to show around the
            // bind request.
            new LoadingSubscriber<>(TimiApiClient.getInstance().bindEmail(UserSession.getInstance().getUserId(),email_bind), new EmptyResultSubscriber<ResponseBase>(){
                @Override
                public void onSuccess(ResponseBase responseBase) {
                    super.onSuccess(responseBase);
                    Intent i =new Intent(BindEmailActivity.this,BindEmailActiviy2.class);
                    i.putExtra("bind_email",email_bind);
                    startActivity(i);
                }
            },this,"正在绑定...","快去邮箱验证吧！","绑定失败");
        }else {
            LoadingDialogs.showToast(this,"邮箱不合法");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UserSession.getInstance().isEmailVerified()){
            setTitle("更换邮箱");
        }else{
            setTitle("绑定邮箱");
        }

        // setContentView must come before initView, because the findViewById calls there need the
        // inflated layout.
        setContentView(R.layout.bind_email);
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.example.action.bindemailsuccess");
        reciver = new MyBroadcastReciver();
        registerReceiver(reciver,filter);

    }
    private MyBroadcastReciver reciver;
    public class MyBroadcastReciver extends BroadcastReceiver {

        public MyBroadcastReciver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action =intent.getAction();
            // Only the bind-success action is handled, and only a non-empty bind_email extra
            // finishes the activity.
            if(action.equals("cn.example.action.bindemailsuccess")){
                String email = intent.getStringExtra("bind_email");
                if (email.length()>0){
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(reciver);
    }
}
