/*
 * Reads the card's phone number from the launching intent, shows it masked and asks the server for
 * an SMS code at once; the resend button asks again. Next sends the trimmed input for checking,
 * once it passes PayUtils.checkSmsCodeLength, together with the user id, the intent's cardNum and
 * the phone number. Only a successful check sets a result; leaving through the return button keeps
 * Activity's default RESULT_CANCELED.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.CardVerifyAuthAction;
import com.chinaums.pppay.net.action.GetIdVerifySmsCodeAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.TimerButton;

/**
 * Risk check before a pay code is shown: an SMS code is sent to the card's phone (cardPhoneNum)
 * and the user types it in. The server that issued it checks it (71000086); only an accepted code
 * returns RESULT_OK, which lets the pay code screen go on. A refused one shows the server's error.
 */
public class ActivityPayCodeRiskVerifySmsCode extends BasicActivity implements View.OnClickListener {
    private EditText codeInput;
    private TimerButton getCodeButton;
    private String cardPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pppay_activity_risk_verify_smscode);
        // cardPhoneNum is both where the code is sent and the mobile number in the check, so both
        // requests name the same phone.
        cardPhoneNum = getIntent().getStringExtra("cardPhoneNum");
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.ppplugin_input_smscode_title);
        ((TextView) findViewById(R.id.ppplugin_input_verifycode_prompt)).setText(PayUtils.maskMobile(cardPhoneNum));
        codeInput = (EditText) findViewById(R.id.ppplugin_input_verifycode);
        getCodeButton = (TimerButton) findViewById(R.id.ppplugin_get_verifycode_again_btn);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.ppplugin_input_verifycode_btn_next).setOnClickListener(this);
        findViewById(R.id.uptl_return).setOnClickListener(this);
        requestSmsCode();
    }

    private void requestSmsCode() {
        GetIdVerifySmsCodeAction.Request2 request = new GetIdVerifySmsCodeAction.Request2();
        request.mobileNumber = cardPhoneNum;
        request.verifyType = GetIdVerifySmsCodeAction.Request2.typePay;
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetIdVerifySmsCodeAction.Response.class,
                new DefaultNetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse rsp) {
                        // The button's timer restarts only after the server has accepted the send
                        // request.
                        getCodeButton.resetTime(60);
                        DialogUtil.showToast(context, getString(R.string.ppplugin_getsmscode_ok_prompt));
                    }
                });
    }

    /**
     * smsCode is final so that the callback can put the checked code into the result.
     */
    private void checkSmsCode(final String smsCode) {
        CardVerifyAuthAction.Request2 request = new CardVerifyAuthAction.Request2();
        request.msgType = "71000086";
        // usrsysid is read from PayParams at the moment of the check.
        request.usrsysid = PayParams.usrsysid;
        request.cardNum = getIntent().getStringExtra("cardNum");
        request.mobile = cardPhoneNum;
        request.authCode = smsCode;
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, CardVerifyAuthAction.Response.class,
                new DefaultNetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse rsp) {
                        // putExtra adds to the launching intent and returns it, so the caller gets
                        // back cardNum and cardPhoneNum together with smsCode.
                        setResult(RESULT_OK, getIntent().putExtra("smsCode", smsCode));
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ppplugin_get_verifycode_again_btn) {
            requestSmsCode();
        } else if (id == R.id.ppplugin_input_verifycode_btn_next) {
            // A code of the wrong length never reaches the server; the length check gets this
            // activity as its context along with the required length of 6.
            if (PayUtils.checkSmsCodeLength(this, codeInput.getText().toString().trim(), 6)) {
                checkSmsCode(codeInput.getText().toString().trim());
            }
        } else if (id == R.id.uptl_return) {
            finish();
        }
    }
}
