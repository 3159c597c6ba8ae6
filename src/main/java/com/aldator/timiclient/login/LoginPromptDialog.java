/*
 * A prompt dialog offering login, registration and three social-login entries, built from the
 * dialog_login_prompt layout. onCreate looks up the five views and makes the dialog their shared
 * click listener. onClick maps the clicked view to an action code, opens LoginActivity with that
 * code, and dismisses the dialog.
 */
package com.aldator.timiclient.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.Window;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class LoginPromptDialog extends Dialog implements View.OnClickListener {
    private View mGoToLoginView, mGoToRegisterView, mQQLoginView, mWechatLoginView, mWeiboLoginView;
    private boolean mGoToBookFragment;

    /**
     * Generic lookup whose return type is inferred from the assignment target, so the caller needs
     * no cast; it only finds views after setContentView has run in onCreate.
     */
    public <T extends View> T $(@IdRes int id) {
        return findViewById(id);
    }

    public LoginPromptDialog(Context context) {
        this(context,false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Action codes sent to LoginActivity: login 0, register 1, wechat_login 2, qq_login 3,
        // weibo_login 4. The case order does not follow the code order, so check the constant when
        // editing.
        switch(v.getId()) {
            case R.id.view_go_to_login:
                LoginActivity.invokeWithAction(getContext(),0,true);
                dismiss();
                break;
            case R.id.view_go_to_register:
                LoginActivity.invokeWithAction(getContext(),1,true);
                dismiss();
                break;
            case R.id.wechat_login:
                LoginActivity.invokeWithAction(getContext(),2,true);
                dismiss();
                break;
            case R.id.weibo_login:
                LoginActivity.invokeWithAction(getContext(),4,true);
                dismiss();
                break;
            case R.id.qq_login:
                LoginActivity.invokeWithAction(getContext(),3,true);
                dismiss();
                break;
        }
        // Runs after the switch for every click, including ids that no case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call stays ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_login_prompt);
        mGoToLoginView = this.$(R.id.view_go_to_login);
        mGoToRegisterView = this.$(R.id.view_go_to_register);
        mWechatLoginView = this.$(R.id.wechat_login);
        mWeiboLoginView = this.$(R.id.weibo_login);
        mQQLoginView = this.$(R.id.qq_login);
        mGoToLoginView.setOnClickListener(this);
        mGoToRegisterView.setOnClickListener(this);
        mWechatLoginView.setOnClickListener(this);
        mWeiboLoginView.setOnClickListener(this);
        mQQLoginView.setOnClickListener(this);
    }

    /**
     * Only stores the flag; every other constructor routes through this one.
     */
    public LoginPromptDialog(Context context, boolean goToBookFragment) {
        super(context);
        mGoToBookFragment = goToBookFragment;
    }
}
