/*
 * Collects the extra details needed for a bank card (expiry, CVN2, card PIN, ID number and phone
 * number), showing each input row only when the launching intent marks it as required. initViews
 * reads every input from the intent, lays out the rows and attaches the watchers. The three
 * TextWatchers and the agreement checkbox share the required-flag fields and keep deciding whether
 * Next is clickable. Pressing Next checks each required value again, then requests a random key
 * from the server. Only in that request's success callback are the CVN2 and PIN encrypted through
 * the security keypad and the expiry through DataCipher, after which every collected and forwarded
 * value goes to VerifySmsCodeActivity in one intent.
 */
package com.chinaums.pppay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.crypto.CipherKeys;
import com.chinaums.pppay.crypto.DataCipher;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.ByteUtil;
import com.chinaums.pppay.util.CustomDatePicker;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.StringFormatUtil;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and checkbox listener, so onClick and onCheckedChanged serve every button
 * and the agreement box registered in initViews.
 */
public class InputCardInfoActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView cardNameText;
    private ImageView returnImage;
    private TextView titleText;
    /**
     * Timeout passed in by the intent that started this instance.
     */
    String timeOut;
    private TextView cardTypeText;
    private TextView validTimeText;

    /**
     * Security-keypad fields. Their plain getText is used only for emptiness and length checks;
     * the value passed on is the output of getEncryptPassword, and onDestroy clears both.
     */
    SKEditText cvn2Edit;
    SKEditText cardPwdEdit;

    private RelativeLayout validTimeLayout;
    private RelativeLayout certIdLayout;
    private LinearLayout cardPwdLayout;
    private View lineBelowCardPwd;
    private View emptyLayout;
    private EditText certIdEdit;
    private EditText phoneEdit;
    private ImageView phoneClearImage;
    private CheckBox agreementCheckBox;
    private Button agreementButton;
    private Button quickPayAgreementButton;
    private Button qmfPayAgreementButton;//扫码付
    private Button customerEquityButton;//权益协议
    private TextView bankPhoneTips;
    private Button nextButton;

    /**
     * Values copied from the launching intent, with "" when an extra is absent, and passed
     * unchanged to VerifySmsCodeActivity on success.
     */
    String userName;
    String cardNum;
    String cardType;
    String bankCode;
    String bankName;
    String merchantId;
    String merchantUserId;
    String mobile;
    private String addCardHint;
    String pageFrom;
    String statusCode;
    /**
     * Stays null until an expiry is picked in the date dialog, which stores the last two year
     * digits followed by a two-digit month.
     */
    String cardExpire;
    /**
     * Both hold encrypted output from the keypad, written only in the random-key success callback
     * and only when the matching flag is "1".
     */
    String creditCardCvn2;
    String debitCardPassword;
    /**
     * Filled in onClick with spaces stripped, and only when the matching field is required;
     * otherwise they stay null and are forwarded as null.
     */
    String certNo;
    String cardPhoneNum;

    String cardBoundChannel;
    String signFlag;

    private LinearLayout serviceActivationLayout;
    private TextView activationHintText;
    /**
     * The click handler of the hint link reads this field when the link is clicked, so it must
     * hold the final, prefixed URL by then.
     */
    String url = "";

    /**
     * Required flags. Only the exact string "1" means required. initViews overwrites these
     * defaults with intent extras that may be null, and every check uses "1".equals so a null flag
     * counts as not required.
     */
    private String certNoRequired = "0";
    String cardPwdRequired = "0";
    String cvn2Required = "0";
    String cardExpireRequired = "0";
    private String phoneRequired = "0";

    // 密钥安全插件
    private SecurityKeypad securityKeypad;
    // 密钥ID
    String keyId;

    /**
     * Divider lines around the block that holds the CVN2 and expiry rows, shown only when at least
     * one of those rows is required.
     */
    private LinearLayout secretLayout;
    private View secretTopLine;
    private View secretBottomLine;

    /**
     * Forwarded as-is to the next screen. "" is the default when the intent lacks the extra.
     */
    String umsOrderId = "";
    String appendMemo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_input_cardinfo);

        initViews();
        // Adds this screen to the allActivities collection inherited from BasicActivity.
        allActivities.add(InputCardInfoActivity.this);
    }

    /**
     * Binds views, reads all intent inputs, applies the required flags, and attaches watchers and
     * the keypad. Watchers are attached before the certificate and phone prefills, so the
     * prefilled text is formatted and gated as well.
     */
    private void initViews() {

        titleText = (TextView) findViewById(R.id.uptl_title);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(16);
        titleText.setText(R.string.ppplugin_input_cardinfo_title);

        returnImage = (ImageView) findViewById(R.id.uptl_return);
        returnImage.setVisibility(View.VISIBLE);

        secretLayout = (LinearLayout) findViewById(R.id.ppplugin_input_cardinfo_secret_layout);
        secretTopLine = findViewById(R.id.ppplugin_input_cardinfo_secret_layout_topline);
        secretBottomLine = findViewById(R.id.ppplugin_input_cardinfo_secret_layout_bottomline);

        validTimeLayout = (RelativeLayout) findViewById(R.id.ppplugin_input_cardinfo_validatetime_relative);
        certIdLayout = (RelativeLayout) findViewById(R.id.ppplugin_input_cardinfo_certid_layout);
        cardPwdLayout = (LinearLayout) findViewById(R.id.ppplugin_input_cardinfo_cardpwd_layout);
        cardNameText = (TextView) findViewById(R.id.ppplugin_input_cardinfo_cardname);
        cardTypeText = (TextView) findViewById(R.id.ppplugin_input_cardinfo_cardtype);
        validTimeText = (TextView) findViewById(R.id.ppplugin_input_cardinfo_validatetime_text);

        cvn2Edit = (SKEditText) findViewById(R.id.ppplugin_input_cardinfo_cardcvn2_edit);
        cardPwdEdit = (SKEditText) findViewById(R.id.ppplugin_input_cardinfo_cardpwd);

        lineBelowCardPwd = findViewById(R.id.input_bankcard_line_below_cardpwd);
        emptyLayout = findViewById(R.id.input_bankcard_empty_layout);
        certIdEdit = (EditText) findViewById(R.id.ppplugin_input_cardinfo_certid);

        phoneEdit = (EditText) findViewById(R.id.ppplugin_input_cardinfo_phonenum_edit);
        phoneClearImage = (ImageView) findViewById(R.id.ppplugin_input_phone_clear_img);
        agreementCheckBox = (CheckBox) findViewById(R.id.ppplugin_input_cardinfo_agreement_checkbox);
        agreementButton = (Button) findViewById(R.id.ppplugin_input_cardinfo_agreement_btn);
        quickPayAgreementButton = (Button) findViewById(R.id.ppplugin_input_cardinfo_quickpayagreement_btn);
        qmfPayAgreementButton = (Button) findViewById(R.id.ppplugin_input_cardinfo_qmf_pay_agreement_btn);
        customerEquityButton = (Button) findViewById(R.id.ppplugin_input_cardinfo_customer_equity_agreement_btn);
        bankPhoneTips = (TextView) findViewById(R.id.tips_bank_phone_number);
        nextButton = (Button) findViewById(R.id.ppplugin_verify_input_info_btn_next);

        returnImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Next starts disabled. Only the gating in the watchers or a re-checked agreement box can
        // make it clickable again.
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.button_initail);
        validTimeLayout.setOnClickListener(this);
        agreementButton.setOnClickListener(this);
        quickPayAgreementButton.setOnClickListener(this);
        phoneClearImage.setOnClickListener(this);
        qmfPayAgreementButton.setOnClickListener(this);
        customerEquityButton.setOnClickListener(this);

        // Expects the launching intent to carry extras. Each key_* flag below decides whether its
        // input row is visible.
        Bundle bundleExtra = getIntent().getExtras();

        // A missing extra yields null, which hides the row and later counts as not required.
        certNoRequired = bundleExtra.getString("key_certNo", null);
        if (!TextUtils.isEmpty(certNoRequired) && "1".equals(certNoRequired)) {
            findViewById(R.id.ppplugin_input_cardinfo_certid_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ppplugin_input_cardinfo_certid_layout).setVisibility(View.GONE);
        }

        cardPwdRequired = bundleExtra.getString("key_bankCardPin", null);
        if (!TextUtils.isEmpty(cardPwdRequired) && "1".equals(cardPwdRequired)) {
            findViewById(R.id.ppplugin_input_cardinfo_cardpwd_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ppplugin_input_cardinfo_cardpwd_layout).setVisibility(View.GONE);
        }

        cvn2Required = bundleExtra.getString("key_cvn2", null);
        if (!TextUtils.isEmpty(cvn2Required) && "1".equals(cvn2Required)) {
            findViewById(R.id.ppplugin_input_cardinfo_cardcvn2_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ppplugin_input_cardinfo_cardcvn2_layout).setVisibility(View.GONE);
        }

        cardExpireRequired = bundleExtra.getString("key_cardExpire", null);
        if (!TextUtils.isEmpty(cardExpireRequired) && "1".equals(cardExpireRequired)) {
            findViewById(R.id.ppplugin_input_cardinfo_validatetime_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ppplugin_input_cardinfo_validatetime_layout).setVisibility(View.GONE);
        }

        phoneRequired = bundleExtra.getString("key_cardPhone", null);
        if (!TextUtils.isEmpty(phoneRequired) && "1".equals(phoneRequired)) {
            findViewById(R.id.ppplugin_input_cardinfo_phonenum_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ppplugin_input_cardinfo_phonenum_layout).setVisibility(View.GONE);
        }

        Intent intent = getIntent();

        // Every optional extra falls back to "" so later string calls and forwarding never see
        // null for these fields.
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
        } else {
            mobile = "";
        }
        if (getIntent().hasExtra("merchantId")) {
            merchantId = getIntent().getStringExtra("merchantId");
        } else {
            merchantId = "";
        }
        if (getIntent().hasExtra("merchantUserId")) {
            merchantUserId = getIntent().getStringExtra("merchantUserId");
        } else {
            merchantUserId = "";
        }

        // With no cardType extra the value "0" is used, which is neither "1" nor "c", so the
        // debit-card path is taken.
        if (getIntent().hasExtra("cardType")) {
            cardType = intent.getStringExtra("cardType");
        } else {
            cardType = "0";
        }

        if (getIntent().hasExtra("cardNum")) {
            cardNum = intent.getStringExtra("cardNum");
        } else {
            cardNum = "";
        }

        if (getIntent().hasExtra("bankName")) {
            bankName = intent.getStringExtra("bankName");
        } else {
            bankName = "";
        }

        if (getIntent().hasExtra("bankCode")) {
            bankCode = intent.getStringExtra("bankCode");
        } else {
            bankCode = "";
        }

        if (getIntent().hasExtra("userName")) {
            userName = intent.getStringExtra("userName");
        } else {
            userName = "";
        }

        if (getIntent().hasExtra("addCardHint")) {
            addCardHint = intent.getStringExtra("addCardHint");
        } else {
            addCardHint = "";
        }

        if (getIntent().hasExtra("key_cardBoundChannel")) {
            cardBoundChannel = intent.getStringExtra("key_cardBoundChannel");
        } else {
            cardBoundChannel = "";
        }

        if (getIntent().hasExtra("signFlag")) {
            signFlag = intent.getStringExtra("signFlag");
        } else {
            signFlag = "";
        }

        if (getIntent().hasExtra("umsOrderId")) {
            umsOrderId = getIntent().getStringExtra("umsOrderId");
        } else {
            umsOrderId = "";
        }
        if (getIntent().hasExtra("appendMemo")) {
            appendMemo = getIntent().getStringExtra("appendMemo");
        } else {
            appendMemo = "";
        }
        if (getIntent().hasExtra("timeOut")) {
            timeOut = getIntent().getStringExtra("timeOut");
        } else {
            timeOut = "";
        }

        cardNameText.setText(bankName);
        // The bank name is substituted into the format string of the phone tip resource.
        bankPhoneTips.setText(String.format(getResources().getString(R.string.tips_bank_phone_number), bankName));

        serviceActivationLayout = (LinearLayout) findViewById(R.id.ppplugin_input_bankcard_service_activation_hint);
        activationHintText = (TextView) findViewById(R.id.ppplugin_input_bankcard_activation_hint);

        // addCardHint is expected to be a JSON object with "tips" and "url" keys. An empty hint
        // hides the activation block outright.
        if (!PayUtils.isEmpty(addCardHint)) {
            try {
                JSONObject hintJson = new JSONObject(addCardHint);
                // This checks the raw JSON text for the substring, not for a key, so a value that
                // merely contains "tips" also passes and getString may then throw.
                if (addCardHint.contains("tips")) {
                    String hintInfo = hintJson.getString("tips");
                    if (!PayUtils.isEmpty(hintInfo)) {
                        activationHintText.setText(hintInfo);
                    }
                    // getString throws JSONException when "url" is absent. The catch below then
                    // skips the link, and the block keeps its layout default visibility, although
                    // the tips text may already have been set.
                    url = hintJson.getString("url");
                    if (!PayUtils.isEmpty(url) && !url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    if (!PayUtils.isEmpty(url)) {
                        SpannableString spannableString = new SpannableString(url);
                        // Opens the URL with a generic VIEW intent and draws the link blue and
                        // underlined.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                            @Override
                            public void updateDrawState(TextPaint paint) {
                                super.updateDrawState(paint);
                                paint.setColor(getResources().getColor(R.color.public_color_textcolor_url_blue));
                                paint.setUnderlineText(true);
                            }
                        };
                        // The span covers the whole URL text, so any part of it is clickable.
                        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The transparent highlight hides the colored flash on tap.
                        // LinkMovementMethod is what lets the ClickableSpan receive touch events
                        // at all.
                        activationHintText.setHighlightColor(Color.TRANSPARENT);
                        activationHintText.append(spannableString);
                        activationHintText.setMovementMethod(LinkMovementMethod.getInstance());
                        serviceActivationLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            serviceActivationLayout.setVisibility(View.GONE);
        }

        // Without a pageFrom extra the screen behaves as in the card-binding flow.
        if (intent.hasExtra("pageFrom")) {
            pageFrom = intent.getStringExtra("pageFrom");
        } else {
            pageFrom = "bindCard";
        }

        if (getIntent().hasExtra("statusCode")) {
            statusCode = getIntent().getStringExtra("statusCode");
        } else {
            statusCode = "";
        }

        // The box is checked before the listener is attached, so this initial state change does
        // not fire onCheckedChanged.
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setOnCheckedChangeListener(this);


        // Certificate formatting and prefill happen only when the ID row is required.
        if ("1".equals(certNoRequired)) {
            //身份证输入限制
            certIdEdit.addTextChangedListener(new CardNumberWatcher(certIdEdit));

            if (pageFrom.equals("forgetPwd")) {
                // In the forgetPwd flow a stored certificate number is shown read-only. setText
                // runs through CardNumberWatcher because it was attached just above.
                if (!TextUtils.isEmpty(PayParams.certNo)) {
                    certIdEdit.setText(PayParams.certNo);
                    certIdEdit.setEnabled(false);
                }
            } else {
                certIdEdit.getPaint().setFakeBoldText(true);
            }
        }

        // The divider lines appear if either the CVN2 row or the expiry row is visible.
        if ("1".equals(cvn2Required) || "1".equals(cardExpireRequired)) {
            secretTopLine.setVisibility(View.VISIBLE);
            secretBottomLine.setVisibility(View.VISIBLE);
        } else {
            secretTopLine.setVisibility(View.GONE);
            secretBottomLine.setVisibility(View.GONE);
        }

        // Attached for every flow, even when the phone row is hidden, so prefilling the phone
        // below always passes through its formatting and gating.
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher(phoneEdit));

        // "1" or "c" in either case selects the credit path. Only the fields relevant to that type
        // get inputWatcher, so typing in the other type's field does not re-run the gating.
        if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) { //信用卡
            cardTypeText.setText(getResources().getString(R.string.ppplugin_add_card_supportcard_credit));
            cvn2Edit.addTextChangedListener(inputWatcher);
            // The expiry text view is watched too, so choosing a date in the dialog can enable
            // Next.
            validTimeText.addTextChangedListener(inputWatcher);

            // Both branches do the same thing for credit cards. The pageFrom check only changes
            // the layout for debit cards.
            if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {  //绑卡模块
                lineBelowCardPwd.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            } else {   //其它场景下复用该页面  不显示此界面
                lineBelowCardPwd.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }

        } else {       //借记卡
            cardTypeText.setText(getResources().getString(R.string.ppplugin_add_card_supportcard_debit));
            cardPwdEdit.addTextChangedListener(inputWatcher);

            // In the binding flows the spacer and divider are hidden. In other flows the spacer is
            // shown and the divider keeps its layout default.
            if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {  //绑卡模块
                lineBelowCardPwd.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            } else {   //其它场景下复用该页面
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        // The intent's mobile is used only if it passes isValidMobile; otherwise the number stored
        // in PayParams, if any, is filled in.
        if (!TextUtils.isEmpty(mobile) && PayUtils.isValidMobile(mobile)) {
            phoneEdit.setText(mobile);
        } else {
            if (!TextUtils.isEmpty(PayParams.mobile)) {
                phoneEdit.setText(PayParams.mobile);
            }
        }

        // The keypad listener callbacks are intentionally empty; the keypad is used only for
        // secure input and for getChannelCode in the key request.
        securityKeypad = new SecurityKeypad();
        securityKeypad.setKeypadListener(new KeypadListner() {
            @Override
            public void onClick(int keyCode) {
            }

            @Override
            public void onDelete(int keyCode) {
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onFinish() {
            }
        });
        // Both secure fields share one keypad. Only the CVN2 length is set here; the six-digit PIN
        // length is enforced in onClick.
        securityKeypad.bindEditText(cvn2Edit);
        securityKeypad.bindEditText(cardPwdEdit);
        cvn2Edit.setPasswordLength(3);
    }

    /**
     * Shared gating for Next. It ignores its Editable argument, which is why onCheckedChanged can
     * call it with null. Checks run in order: phone, certificate, card-specific fields, then the
     * agreement box. The first empty required field disables Next and returns.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty required phone also hides the clear icon, which is shown again as soon as
            // the field has text.
            if ("1".equals(phoneRequired)) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    phoneClearImage.setVisibility(View.GONE);
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.button_initail);
                    return;
                } else {
                    phoneClearImage.setVisibility(View.VISIBLE);
                }
            }
            if ("1".equals(certNoRequired)) {
                if (TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.button_initail);
                    return;
                }
            }
            // Credit cards need CVN2 and expiry only when each is flagged. Debit cards need the
            // PIN only when flagged.
            if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                if (("1".equals(cvn2Required) && TextUtils.isEmpty(cvn2Edit.getText().toString().trim())) ||
                        ("1".equals(cardExpireRequired) && TextUtils.isEmpty(validTimeText.getText().toString().trim()))) {
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.button_initail);
                    return;
                }
            } else {
                if ("1".equals(cardPwdRequired)) {
                    if (TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    }
                }
            }
            // If every required field is filled but the box is unchecked, the button is left as it
            // was. onCheckedChanged has already disabled it when the box was cleared.
            if (agreementCheckBox.isChecked()) {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
            }
        }
    };

    /**
     * Clearing the secure fields drops the entered CVN2 and PIN when the screen is destroyed. The
     * null checks cover a destroy before initViews assigned them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cvn2Edit != null) {
            cvn2Edit.clear();
        }
        if (cardPwdEdit != null) {
            cardPwdEdit.clear();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.button_initail);
        } else {
            // Re-checking the box re-runs the same required-field gating as the watchers. onClick
            // re-validates every required field before any request is sent.
            inputWatcher.afterTextChanged(null);
        }
    }

    /**
     * The four agreement buttons open HelpActivity with different helpCode values, and each does
     * so only if PayUtils reports the network as available.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            finish();
        } else if (id == R.id.ppplugin_input_cardinfo_agreement_btn) {
            if (PayUtils.isNetworkAvailable(InputCardInfoActivity.this, true)) {
                Intent intentRegister = new Intent(InputCardInfoActivity.this, HelpActivity.class);
                intentRegister.putExtra("helpCode", 104);
                startActivity(intentRegister);
            }
        } else if (id == R.id.ppplugin_input_cardinfo_quickpayagreement_btn) {
            if (PayUtils.isNetworkAvailable(InputCardInfoActivity.this, true)) {
                Intent intentQuickAgreement = new Intent(InputCardInfoActivity.this, HelpActivity.class);
                intentQuickAgreement.putExtra("helpCode", 105);
                startActivity(intentQuickAgreement);
            }
        } else if (id == R.id.ppplugin_input_cardinfo_qmf_pay_agreement_btn) {         // 扫码付
            if (PayUtils.isNetworkAvailable(InputCardInfoActivity.this, true)) {
                Intent intentQuickAgreement = new Intent(InputCardInfoActivity.this, HelpActivity.class);
                intentQuickAgreement.putExtra("helpCode", 106);
                startActivity(intentQuickAgreement);
            }
        } else if (id == R.id.ppplugin_input_cardinfo_customer_equity_agreement_btn) {         // 权益协议
            if (PayUtils.isNetworkAvailable(InputCardInfoActivity.this, true)) {
                Intent intentQuickAgreement = new Intent(InputCardInfoActivity.this, HelpActivity.class);
                intentQuickAgreement.putExtra("helpCode", 107);
                startActivity(intentQuickAgreement);
            }
        } else if (id == R.id.ppplugin_input_cardinfo_validatetime_relative) {

            // Month and year only: setDayOption(false) removes the day selector. Cancel closes the
            // dialog without touching cardExpire.
            final CustomDatePicker datePicker = new CustomDatePicker(this);
            datePicker.setDayOption(false);
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.ppplugin_validtime_empty_prompt))
                    .setView(datePicker)
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String year = datePicker.getYear() + "";
                            // getMonth is treated as zero-based, so index 8 becomes month 9,
                            // padded to "09". cardExpire then becomes the last two digits of the
                            // year plus "09", while the label shows "09 / " followed by the full
                            // year.
                            int month = datePicker.getMonth() + 1;
                            String monthStr = month + "";
                            if (monthStr.length() < 2) {
                                monthStr = 0 + monthStr;
                            }
                            cardExpire = year.substring(year.length() - 2, year.length()) + monthStr;
                            validTimeText.setText(monthStr + " / " + datePicker.getYear());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null).show();

        } else if (id == R.id.ppplugin_verify_input_info_btn_next) {

            // Next can be enabled by the watchers with only emptiness checks, so lengths and
            // formats are checked here, in the order expiry, CVN2, PIN, certificate, phone,
            // agreement. The first failure shows a toast and stops.
            if ((cardType.equals("1") || cardType.equalsIgnoreCase("c"))) {    //信用卡
                if ("1".equals(cardExpireRequired)) {
                    if (TextUtils.isEmpty(validTimeText.getText().toString().trim())) {
                        DialogUtil.showToast(InputCardInfoActivity.this,
                                getResources().getString(R.string.ppplugin_validtime_empty_prompt));
                        return;
                    }
                }
                if ("1".equals(cvn2Required)) {
                    if (TextUtils.isEmpty(cvn2Edit.getText().toString().trim())) {
                        DialogUtil.showToast(InputCardInfoActivity.this,
                                getResources().getString(R.string.ppplugin_cvn2_empty_prompt));
                        return;
                    }
                    // The length is taken from the untrimmed text and must be exactly 3. Fewer or
                    // more digits are both rejected.
                    if (!(cvn2Edit.getText().toString().length() == 3)) {
                        DialogUtil.showToast(InputCardInfoActivity.this,
                                getResources().getString(R.string.ppplugin_cvn2_length_error_prompt));
                        return;
                    }
                }
            } else {
                if ("1".equals(cardPwdRequired)) {
                    if (TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
                        DialogUtil.showToast(InputCardInfoActivity.this,
                                getResources().getString(R.string.ppplugin_pwd_empty_prompt));
                        return;
                    }
                    // The debit PIN must be exactly 6 characters.
                    if (!(cardPwdEdit.getText().toString().length() == 6)) {
                        DialogUtil.showToast(InputCardInfoActivity.this,
                                getResources().getString(R.string.ppplugin_pwd_length_error_prompt));
                        return;
                    }
                }
            }

            if ("1".equals(certNoRequired)) {
                // Spaces inserted by CardNumberWatcher are removed before validation. A non-empty
                // string from getIdCardError marks the number as invalid.
                certNo = certIdEdit.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(certNo)) {
                    DialogUtil
                            .showToast(InputCardInfoActivity.this,
                                    getResources().getString(R.string.ppplugin_certno_empty_prompt));
                    return;
                } else if (PayUtils.getIdCardError(certNo).length() != 0) {
                    //证件号输入不合法时
                    DialogUtil.showToast(InputCardInfoActivity.this,
                            getResources().getString(R.string.ppplugin_certno_error_prompt));
                    return;
                }
            }

            if ("1".equals(phoneRequired)) {
                // The grouping spaces from PhoneNumberWatcher are stripped, so isValidMobile sees
                // bare digits.
                cardPhoneNum = phoneEdit.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(cardPhoneNum)) {
                    DialogUtil.showToast(InputCardInfoActivity.this,
                            getResources().getString(R.string.ppplugin_cardphonenum_empty_prompt));
                    return;
                }
                if (!PayUtils.isValidMobile(cardPhoneNum)) {
                    DialogUtil.showToast(InputCardInfoActivity.this,
                            getResources().getString(R.string.ppplugin_cardphonenum_error_prompt));
                    return;
                }
            }

            if (!agreementCheckBox.isChecked()) {
                DialogUtil.showToast(InputCardInfoActivity.this,
                        getResources().getString(R.string.ppplugin_notcheck_protocal_prompt));
                return;
            }

            // A random key is requested only when the network check passes; otherwise nothing
            // further happens on this click.
            if (PayUtils.isNetworkAvailable(InputCardInfoActivity.this, true)) {
                GetRandomKeyAction.Request2 req = new GetRandomKeyAction.Request2();
                req.msgType = "71000085";
                // The keypad's channel code goes with the request, and the returned key and
                // version are later used to encrypt the keypad fields.
                req.channelCode = securityKeypad.getChannelCode();

                // The slow timeout class is used. The three callbacks cover success, server error
                // and timeout.
                NetManager.sendRequest(InputCardInfoActivity.this, req, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new DefaultNetCallback() {

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {

                        GetRandomKeyAction.Response res = (GetRandomKeyAction.Response) response;
                        // keyId is kept on the instance and forwarded, and encryption happens only
                        // now because it needs the returned randomKey and keyVersion.
                        keyId = res.randomKey;
                        String keyVersion = res.keyVersion;
                        if (!TextUtils.isEmpty(cvn2Required) && "1".equals(cvn2Required)) {
                            creditCardCvn2 = cvn2Edit.getEncryptPassword(keyVersion, keyId);
                        }
                        if (!TextUtils.isEmpty(cardPwdRequired) && "1".equals(cardPwdRequired)) {
                            debitCardPassword = cardPwdEdit.getEncryptPassword(keyVersion, keyId);
                        }
                        String isOK = "";
                        try {
                            // The expiry is encrypted only when flagged. DataCipher encrypts the
                            // UTF-8 bytes with the two CipherKeys, and the result is hex-encoded.
                            // Otherwise isOK stays "" and an empty expiry is forwarded.
                            if ("1".equals(cardExpireRequired)) {
                                isOK = ByteUtil.bytesToHex(DataCipher.encrypt(cardExpire.getBytes("UTF-8"), CipherKeys.primaryKey, CipherKeys.secondaryKey));
                            }
                            // Both mobile, the value from the launching intent, and cardPhoneNum,
                            // the number typed here, are forwarded. This screen stays open under
                            // the verification screen.
                            Intent intentVerify = new Intent(InputCardInfoActivity.this, VerifySmsCodeActivity.class);
                            intentVerify.putExtra("pageFrom", pageFrom);
                            intentVerify.putExtra("statusCode", statusCode);
                            intentVerify.putExtra("mobile", mobile);
                            intentVerify.putExtra("merchantId", merchantId);
                            intentVerify.putExtra("merchantUserId", merchantUserId);
                            intentVerify.putExtra("cardPhoneNum", cardPhoneNum);
                            intentVerify.putExtra("bankName", bankName);
                            intentVerify.putExtra("bankCode", bankCode);
                            intentVerify.putExtra("cardNum", cardNum);
                            intentVerify.putExtra("cardType", cardType);
                            intentVerify.putExtra("userName", userName);
                            intentVerify.putExtra("cardExpire", TextUtils.isEmpty(isOK) ? "" : isOK);
                            intentVerify.putExtra("creditCardCvn2", creditCardCvn2);
                            intentVerify.putExtra("debitCardPassword", debitCardPassword);
                            intentVerify.putExtra("certNo", certNo);
                            intentVerify.putExtra("keyId", keyId);
                            intentVerify.putExtra("key_cardBoundChannel", cardBoundChannel);
                            intentVerify.putExtra("signFlag", signFlag);
                            intentVerify.putExtra("umsOrderId", umsOrderId);
                            intentVerify.putExtra("appendMemo", appendMemo);
                            intentVerify.putExtra("timeOut", timeOut);
                            startActivity(intentVerify);
                            return;
                        } catch (UnsupportedEncodingException ex) {
                        }
                    }


                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        // The server's error message is shown directly as a toast.
                        DialogUtil.showToast(context, errorMsg);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    }
                });
            }

        } else if (id == R.id.ppplugin_input_phone_clear_img) {
            // Clearing the text runs PhoneNumberWatcher, which hides the clear icon and disables
            // Next when the phone is required.
            phoneEdit.setText("");
        }
    }

    /**
     * Formats the certificate number field with space separators, using group arguments 4 and 4,
     * and then applies the same Next gating as inputWatcher. The per-edit fields carry data from
     * the earlier callbacks to afterTextChanged.
     */
    public final class CardNumberWatcher implements TextWatcher {
        private EditText editText;
        int changeStart;
        int changeCount;
        int cursorPos;
        /**
         * The last formatted text. Comparing against it stops the setText below from formatting
         * again when it re-enters afterTextChanged.
         */
        String lastText;

        public CardNumberWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The cursor position is recorded before each change so it can be restored after the
            // text is rewritten.
            cursorPos = editText.getSelectionStart();
        }

        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // When setText below re-enters this method, the text equals lastText, so the nested
            // call does nothing and the recursion ends after one level.
            if (lastText == null || !lastText.equals(text)) {
                lastText = StringFormatUtil.insertSeparator(text, 4, 4, ' ');
                if (!lastText.equals(text)) {
                    // This setText itself fires beforeTextChanged and onTextChanged, so after it
                    // returns changeStart is 0, changeCount is the formatted length and cursorPos
                    // is the cursor before the rewrite.
                    editText.setText(lastText);
                    // The cursor goes to the end when the edit is one shorter than changeCount, or
                    // back to cursorPos when the lengths are equal; in other cases the selection
                    // is left as setText set it.
                    if (changeStart == 0) {
                        if (s.length() == changeCount - 1) {
                            editText.setSelection(lastText.length());
                        } else if (s.length() == changeCount) {
                            editText.setSelection(cursorPos);
                        }
                    }
                }


                // The gating runs only when the text actually changed, so the nested call from
                // setText does not run it a second time.
                if ("1".equals(phoneRequired)) {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        phoneClearImage.setVisibility(View.GONE);
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    } else {
                        phoneClearImage.setVisibility(View.VISIBLE);
                    }
                }
                if ("1".equals(certNoRequired)) {
                    if (TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    }
                }
                if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                    if (("1".equals(cvn2Required) && TextUtils.isEmpty(cvn2Edit.getText().toString().trim())) ||
                            ("1".equals(cardExpireRequired) && TextUtils.isEmpty(validTimeText.getText().toString().trim()))) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    }
                } else {
                    if ("1".equals(cardPwdRequired)) {
                        if (TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
                            nextButton.setClickable(false);
                            nextButton.setBackgroundResource(R.drawable.button_initail);
                            return;
                        }
                    }
                }
                if (agreementCheckBox.isChecked()) {
                    nextButton.setClickable(true);
                    nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                }
            }
        }
    }

    /**
     * Same mechanism as CardNumberWatcher for the phone field, but with separator group arguments
     * 3 and 4. The gating at the end is repeated here so that editing the phone alone can enable
     * or disable Next.
     */
    public final class PhoneNumberWatcher implements TextWatcher {
        private EditText editText;
        int changeStart;
        int changeCount;
        int cursorPos;
        /**
         * Starts as null, so the first change, including the prefill from initViews, is always
         * formatted.
         */
        String lastText;

        public PhoneNumberWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            cursorPos = editText.getSelectionStart();
        }

        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (lastText == null || !lastText.equals(text)) {
                // onClick later removes these spaces before validating the number.
                lastText = StringFormatUtil.insertSeparator(text, 3, 4, ' ');
                if (!lastText.equals(text)) {
                    editText.setText(lastText);
                    if (changeStart == 0) {
                        if (s.length() == changeCount - 1) {
                            editText.setSelection(lastText.length());
                        } else if (s.length() == changeCount) {
                            editText.setSelection(cursorPos);
                        }
                    }
                }


                // Phone emptiness is checked first, so clearing the phone disables Next even when
                // every other required field is filled.
                if ("1".equals(phoneRequired)) {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        phoneClearImage.setVisibility(View.GONE);
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    } else {
                        phoneClearImage.setVisibility(View.VISIBLE);
                    }
                }
                if ("1".equals(certNoRequired)) {
                    if (TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    }
                }
                if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                    if (("1".equals(cvn2Required) && TextUtils.isEmpty(cvn2Edit.getText().toString().trim())) ||
                            ("1".equals(cardExpireRequired) && TextUtils.isEmpty(validTimeText.getText().toString().trim()))) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                        return;
                    }
                } else {
                    if ("1".equals(cardPwdRequired)) {
                        if (TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
                            nextButton.setClickable(false);
                            nextButton.setBackgroundResource(R.drawable.button_initail);
                            return;
                        }
                    }
                }
                // As in inputWatcher, Next becomes clickable only while the agreement box is
                // checked.
                if (agreementCheckBox.isChecked()) {
                    nextButton.setClickable(true);
                    nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                }
            }
        }
    }
}
