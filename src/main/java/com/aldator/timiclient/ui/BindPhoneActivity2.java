/*
 * Lets the user bind a phone number with a verification code. The send button starts a 60-second
 * countdown and requests a code. The bind button submits the phone and code; on success it updates
 * UserSession and FeedbackManager and closes the screen. The inner SendCodeTimer drives the send
 * button's text and clickability, and a failed send resets it. The timer is created in onCreate
 * before any click can use it and is cancelled in onDestroy.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.ui.view.TitleView;

import app.ads.UserSession;
import app.common.FeedbackManager;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.common.StringUtils;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

public class BindPhoneActivity2 extends BaseActivity implements View.OnClickListener {
    private TextView mTipTv;
    private Button mBindBtn;
    private Button mSendBtn;

    private EditText mPhoneEt;
    private EditText mVerifyEt;

    private TitleView mTitleView;

    /**
     * Key of the boolean extra that only startActivityWithSkip sets; initView reads it and treats
     * a missing key as false.
     */
    private static final String EXTRA_SKIP="EXTRA_SKIP";

    public static void startActivity(Context context){
        Intent intent = new Intent(context,BindPhoneActivity2.class);
        context.startActivity(intent);
    }

    public static void startActivityWithSkip(Context context){
        Intent intent = new Intent(context,BindPhoneActivity2.class);
        intent.putExtra(EXTRA_SKIP,true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);

        // 60000 ms in total, ticking every 1000 ms. For example, 45300 ms remaining is shown as
        // "45s".
        mTimeCount = new SendCodeTimer(60* 1000,1000);

        initView();

    }

    private void initView() {
        mTitleView = (TitleView) $(R.id.view_title);
        mTipTv = (TextView) $(R.id.tv_tip);
        mPhoneEt = (EditText) $(R.id.et_phone);
        mVerifyEt = (EditText) $(R.id.et_verify);
        mSendBtn = (Button) $(R.id.btn_send_verification);
        mBindBtn = (Button) $(R.id.btn_bind_phone);

        mSendBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);

        mVerifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 非四位验证码不启用绑定手机按钮
                setBindBtnState(editable.length()==4);
            }
        });
        initOldPhoneView();

        // 带跳过标记进入时, 隐藏返回按钮,修改提示语
        Intent intent = getIntent();
        // The intent null check and the false default mean a plain startActivity keeps the normal
        // title and tip.
        if (intent != null && intent.getBooleanExtra(EXTRA_SKIP,false)){
            mTitleView.setLeftImage(0);
            // This runs after initOldPhoneView, so in skip mode it replaces whichever tip that
            // method set.
            mTipTv.setText(" 为了您的数据安全，请绑定手机号。");
        }
    }

    /**
     * 如果已经绑定手机号, 显示手机号, 否则显示绑定提示语
     */
    private void initOldPhoneView() {
        // A null user is handled like an empty mobile, so the "not yet bound" tip is shown.
        User user = UserSession.getInstance().getUser();
        String oldPhone = null;
        if (user!=null){
            oldPhone = user.getMobile();
        }
        if (TextUtils.isEmpty(oldPhone)){
            // 未绑定手机号
            String tip = "绑定手机号后可以使用该手机号登录, 找回密码。";
            mTipTv.setText(tip);
        } else {
            //已绑定手机号
            mTipTv.setText("现在绑定的手机号是: "+oldPhone);
        }
    }

    private void sendVerifyCode() {
        // The phone number is not trimmed here, unlike the verification code in bindPhone.
        final String phone = mPhoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)){
            LoadingDialogs.showToast(this,"手机号码是空");
            return;
        }
        // The countdown starts before the request so the button is locked while it runs;
        // onErrorMessage calls resetSendButton to undo this.
        mTimeCount.start();

        new LoadingSubscriber<>(TimiApiClient.getInstance()
                .getVerifyCode(UserSession.getInstance().getId2(), phone, 3), new EmptyResultSubscriber<ResponseBase>(){
            @Override
            public void onSuccess(ResponseBase responseBase) {
                super.onSuccess(responseBase);
                // After a successful send, focus moves to the code field.
                mVerifyEt.requestFocus();
            }

            @Override
            public void onErrorMessage(String msg) {
                super.onErrorMessage(msg);
                mTimeCount.resetSendButton();
            }
        },this,"正在发送验证码...","已发送","发送失败");
    }

    private void bindPhone() {
        final String phone = mPhoneEt.getText().toString();
        String verifyCode = mVerifyEt.getText().toString().trim();
        if (StringUtils.isEmpty(verifyCode)||StringUtils.isEmpty(phone)){
            LoadingDialogs.showToast(this,"验证码或手机号不能为空");
            return;
        }
        // The three strings are the texts shown while loading, on success and on failure.
        new LoadingSubscriber<>(TimiApiClient.getInstance()
                .bindPhoneNum(UserSession.getInstance().getId2(), phone, verifyCode), new EmptyResultSubscriber<ResponseBase>(){
            @Override
            public void onSuccess(ResponseBase responseBase) {
                super.onSuccess(responseBase);
                // Updates the cached session so other screens see the new number;
                // BindPhonelActiviy reads the verified flag to choose its title and texts.
                UserSession.getInstance().setMobile(phone);
                FeedbackManager.getInstance().setMobile2(phone);
                UserSession.getInstance().setMobileVerified(true);
                BindPhoneActivity2.this.finish();
            }
        },this,"正在绑定...","手机绑定成功","绑定失败");
    }


    private void setBindBtnState(boolean enable){
        if (enable){
            // 绑定按钮可用
            mBindBtn.setEnabled(true);
            // The enabled state uses a rounded drawable, and the disabled state a flat gray color.
            mBindBtn.setBackgroundResource(R.drawable.shape_round_fill);
        } else {
            // 绑定按钮不可用
            mBindBtn.setEnabled(false);
            mBindBtn.setBackgroundColor(getResources().getColor(R.color.common_gray));
        }
    }

    // 计时器对象,控制计时相关处理
    private SendCodeTimer mTimeCount;

    @Override
    public void onDestroy() {
        if (mTimeCount != null) {
            // Cancelling stops tick callbacks from touching the send button after the activity is
            // gone.
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so its callbacks can reach the activity's mSendBtn.
     */
    public class SendCodeTimer extends CountDownTimer{

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 重置发送按钮文案
         */
        public void resetSendButton(){
            // Cancel first so that a pending tick cannot overwrite the restored text.
            this.cancel();
            mSendBtn.setText("发验证码");
            mSendBtn.setClickable(true);
        }

        @Override
        public void onFinish() {
            mSendBtn.setText("再发一次");
            mSendBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable; only onFinish or resetSendButton make it
            // clickable again.
            mSendBtn.setClickable(false);
            mSendBtn.setText(millisUntilFinished / 1000+"s");
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Other view ids fall through to default, but every click is still reported to analytics
        // afterwards.
        switch (v.getId()){
            case R.id.btn_send_verification:
                sendVerifyCode();
                break;
            case R.id.btn_bind_phone:
                bindPhone();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
