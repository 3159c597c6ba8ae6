/*
 * Changes the user's payment password. Three secure-keypad fields collect the old, new and
 * confirmation passwords, and the confirm button starts a two-step network exchange. A TextWatcher
 * shared by the fields enables the button only when all three are filled. onClick then checks each
 * value locally, fetches a random key, encrypts all three entries with it and sends the modify
 * request. The second request is issued only from the first request's success callback, because
 * encryption needs the key and key version that callback returns.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.ModifyPayPwdAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

/**
 * Description: 重置支付密码
 */
public class ModifyPayPwdActivity extends BasicActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView returnButton;

    private Button confirmButton;

    /**
     * Created and bound to the three fields in onCreate; it also supplies the channel code sent
     * with the key request.
     */
    private SecurityKeypad securityKeypad = null;

    SKEditText oldPwdEdit;
    SKEditText newPwdEdit;
    SKEditText confirmPwdEdit;

    /**
     * Set only inside the key request's success callback, just before they are copied into the
     * modify request.
     */
    String encryptedOldPwd;
    String encryptedNewPwd;
    String encryptedConfirmPwd;

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text is tested, so a field holding only spaces keeps the button disabled. A
            // change in any one field re-evaluates all three.
            if (TextUtils.isEmpty(oldPwdEdit.getText().toString().trim()) || TextUtils.isEmpty(newPwdEdit.getText().toString().trim())
                    || TextUtils.isEmpty(confirmPwdEdit.getText().toString().trim())) {
                confirmButton.setClickable(false);
                confirmButton.setBackgroundResource(R.drawable.button_initail);
            } else {
                confirmButton.setClickable(true);
                confirmButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_paypwd);

        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.setTextSize(16);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(R.string.ppplugin_modifypwd_prompt);

        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);

        oldPwdEdit = (SKEditText) findViewById(R.id.ppplugin_modifypwd_old_edit);
        newPwdEdit = (SKEditText) findViewById(R.id.ppplugin_modifypwd_new_edit);
        confirmPwdEdit = (SKEditText) findViewById(R.id.ppplugin_modifypwd_confirm_edit);
        confirmButton = (Button) findViewById(R.id.ppplugin_modifypwd_btn_confirm);

        returnButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Starts disabled because all three fields are empty at this point; the watcher switches
        // it afterwards.
        confirmButton.setClickable(false);
        confirmButton.setBackgroundResource(R.drawable.button_initail);

        securityKeypad = new SecurityKeypad();
        // The listener callbacks are empty, so the button state depends only on the TextWatcher
        // and not on keypad events.
        securityKeypad.setKeypadListener(new KeypadListner() {

            @Override public void onClick(int inputLength) {

            }

            @Override public void onDelete(int inputLength) {

            }

            @Override public void onFinish() {

            }

            @Override public void onCancle() {

            }
        });

        securityKeypad.bindEditText(oldPwdEdit);
        securityKeypad.bindEditText(newPwdEdit);
        securityKeypad.bindEditText(confirmPwdEdit);
        securityKeypad.attach(this);
        // The watcher is attached to the old, new and confirm fields.
        oldPwdEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);
        confirmPwdEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.uptl_return) {
            finish();
        } else if (id == R.id.ppplugin_modifypwd_btn_confirm) {
            String oldPwd = oldPwdEdit.getText().toString();
            String newPwd = newPwdEdit.getText().toString();
            String confirmPwd = confirmPwdEdit.getText().toString();

            // Checks run in the order old, new, confirm, each first for empty and then for exactly
            // six characters, and only the first failure is shown. For example, old "123456" with
            // new "12345" shows the new-password length message. The length check uses untrimmed
            // text, unlike the watcher.
            if (TextUtils.isEmpty(oldPwd)) {
                DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_modifypwd_old_empty));
            } else if (oldPwd.length() != 6) {
                DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_modifypwd_old_inputwrong));
            } else if (TextUtils.isEmpty(newPwd)) {
                DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_modifypwd_new_empty));
            } else if (newPwd.length() != 6) {
                DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_modifypwd_new_inputwrong));
            } else if (TextUtils.isEmpty(confirmPwd)) {
                DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_modifypwd_confirm_empty));
            } else if (confirmPwd.length() != 6) {
                DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_modifypwd_confirm_inputwrong));
            } else {
                // First request: asks for a random key under message type "71000085", with the
                // keypad's channel code and the SLOW timeout.
                GetRandomKeyAction.Request2 mContent = new GetRandomKeyAction.Request2();
                mContent.msgType = "71000085";
                mContent.channelCode = securityKeypad.getChannelCode();

                NetManager.sendRequest(this, mContent, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new DefaultNetCallback() {

                    @Override public void onError(Context context, String errorCode, String errorMsg, BaseResponse meta) {
                        DialogUtil.showToast(context, errorMsg);
                    }

                    @Override public void onSuccess(Context context, BaseResponse meta) {
                        GetRandomKeyAction.Response mMeta = (GetRandomKeyAction.Response) meta;
                        String randomKey = mMeta.randomKey;
                        String pwdKeyVersion = mMeta.keyVersion;

                        // All three fields are encrypted with the key version and random key from
                        // this response, so the randomKey sent below is the same one used for
                        // encryption.
                        encryptedOldPwd = oldPwdEdit.getEncryptPassword(pwdKeyVersion, randomKey);
                        encryptedNewPwd = newPwdEdit.getEncryptPassword(pwdKeyVersion, randomKey);
                        encryptedConfirmPwd = confirmPwdEdit.getEncryptPassword(pwdKeyVersion, randomKey);

                        ModifyPayPwdAction.ModifyPayPwdRequest action = new ModifyPayPwdAction.ModifyPayPwdRequest();
                        // Second request, transaction code "71000089": carries the user id and
                        // mobile number from PayParams, the fixed posId "101" and the three
                        // encrypted passwords, with the VERY_SLOW timeout.
                        action.transCode = "71000089";
                        action.randomKey = randomKey;
                        action.userId = PayParams.userId;
                        action.mobileNo = PayParams.mobile;
                        action.posId = "101";
                        action.oldPwd = encryptedOldPwd;
                        action.newPwd = encryptedNewPwd;
                        action.confirmPwd = encryptedConfirmPwd;

                        NetManager.sendRequest(ModifyPayPwdActivity.this, action, NetManager.TIMEOUT.VERY_SLOW, ModifyPayPwdAction.Response.class, new DefaultNetCallback() {

                            @Override public void onSuccess(Context context, BaseResponse meta) {
                                ModifyPayPwdAction.Response mMeta = (ModifyPayPwdAction.Response) meta;
                                // Only return code "0000" counts as success and closes the page.
                                // Any other code shows returnMessage and leaves the fields for
                                // another attempt.
                                if (mMeta.returnCode.equals("0000")) {
                                    DialogUtil.showToast(context, getResources().getString(R.string.ppplugin_modifypaypwd_ok));
                                    finish();
                                } else {
                                    DialogUtil.showToast(context, mMeta.returnMessage);
                                }
                            }

                            @Override public void onTimeout(Context context) {
                                DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                            }

                            @Override public void onError(Context context, String errorCode, String errorMsg, BaseResponse meta) {
                                DialogUtil.showToast(context, errorMsg);
                            }
                        });
                    }

                    // A timeout or error on the key request ends the flow with a toast, and no
                    // modify request is sent.
                    @Override public void onTimeout(Context context) {
                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    }
                });
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the keypad that was attached in onCreate, after the superclass teardown.
        securityKeypad.release();
    }
}
