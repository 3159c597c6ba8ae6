/*
 * Shows a one-time payment code as barcode and QR images for the chosen card or account, keeps it
 * fresh from the server, and moves the user to result, password, risk-check or card-sign screens
 * as the order progresses. onCreate reads intent extras and static state shared with
 * BasicActivity, WelcomeActivity and PayParams, builds the views, runs one status check plus
 * coupon and threshold queries, and starts the timers. A single Handler drives those timers: a
 * one-second code countdown, a five-second order poll and a 240-second token refresh. Network
 * callbacks feed back into startPayCodeCountdown and showPayCode. Every exit path resets the
 * static payCode flags before finishWithStatus broadcasts a status code and closes the screen.
 */
package com.chinaums.pppay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.adapter.CardListAdapter;
import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.model.CouponItemInfo;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetCouponInfoAction;
import com.chinaums.pppay.net.action.GetPosStringCodeAction;
import com.chinaums.pppay.net.action.GetPosStringCodePayStatusAction;
import com.chinaums.pppay.net.action.GetSnAndPasswordStatusAction;
import com.chinaums.pppay.net.action.GetStrCodeAndTokenAction;
import com.chinaums.pppay.net.action.GetUserFreePasswordThreshold;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.net.action.UploadPasswordAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.MyListView;
import com.chinaums.pppay.util.PayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示界面
 */
public class DisplayViewPayActivity extends BasicActivity implements DialogInterface.OnCancelListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static, so it outlives the instance. showPaySuccessDialog creates it lazily with the
     * toast-style layout, and onCancel always sets it back to null so the next use builds it
     * against the current activity.
     */
    static Dialog payDialog;
    private static int requestCode = 101;

    /**
     * Static seconds value that startPayCodeCountdown sets to the smaller of countdownLimit and
     * the server lifetime. The msgUpdateCountdown handler branch formats it for display.
     */
    public static int countdownSeconds = 240;
    /**
     * Set to false in onResume and back to true in onPause and on every path that finishes the
     * screen. It therefore reads true whenever this screen is not in the foreground.
     */
    public static boolean payCodeNeedsRefresh = true;
    /**
     * Static copy of the code last shown. startPayCodeCountdown and a successful refresh write it;
     * server errors, timeouts and every exit path clear it to the empty string.
     */
    public static String payCode = "";
    private RelativeLayout topBarLayout;
    private ImageView returnButton;
    private TextView codeContentText;
    private LinearLayout codeContainerLayout;
    private TextView countdownText;
    private TextView nfcButtonTitle;
    private RelativeLayout nfcButton;
    private ImageView switchButtonImage;
    private TextView switchPayText;
    private TextView scancodeUpdateTitle;
    private LinearLayout animationContainer;
    private ImageView animationUserBg;
    private TextView offlinePayPrompt;
    private RelativeLayout nfcLayout;

    int sdkVersion;// 版本号
    String pageFrom; // 记录从哪里来的
    /**
     * Read from the intent with a default of -1. onCreate only takes the online code-refresh path
     * when it is still -1 and the network is available.
     */
    private int statusMachineValue; // 状态机的值
    /**
     * Threshold for paying without a password, in the smallest currency unit.
     * updatePasswordLessAmt divides it by 100 for display, and the value "0" hides the hint. It
     * comes from the intent, then from the threshold broadcast.
     */
    String passwordLessAmt; // 免密区分值

    Dialog paySuccessDialog;

    LinearLayout topAmountLayout;
    TextView amountText;
    TextView origAmountText;
    LinearLayout btnControlLayout;
    private Button cancelPayButton;
    private Button payStatusButton;

    Button dialogFinishButton;
    LinearLayout btnFinishLayout;

    /**
     * Filled from orderResult when a refresh response carries a final order. A value of "1" makes
     * the finish button report success ("0000") instead of "1011".
     */
    String orderState = "";// 订单支付状态
    private String paySn = "";// 二维码条形码数据
    private String payToken = "";// 支付密钥
    private String payOrderId = "";
    private String payTokenEndDate = "";
    private String payTokenInvalidTime = "";
    private Boolean isDefaultCode = false;// 是否是传入的二维码
    /**
     * When the intent sets this, onCreate shows the code, token and order id passed in the extras
     * directly and skips the password dialog.
     */
    private boolean isUseParamCode = false; // 是否使用传入的默认二维码，不显示限免页面

    private TextView settingsText;
    private TextView payHelpText;
    private TextView paySettingText;

    private LinearLayout cardDisplayContainer;
    private View cardListFooter;
    private LinearLayout normalDisplayContainer; // 正常样式的容器

    CheckBox nfcSwitchCheckBox;

    /**
     * Upper bound in seconds for a code's displayed lifetime. countdownLimit and displayTime start
     * from it, and the server value can only lower the result.
     */
    private int defaultCodeSeconds = 240;
    private int countdownLimit = defaultCodeSeconds;
    private int displayTime = defaultCodeSeconds;
    boolean payIncomplete = true;
    private int stateCount = 0;
    boolean payCodeUsed = false;
    /**
     * Only the values 1 and 2 change behaviour. At 1, showPaySuccessDialog shows the cancelable
     * toast-style dialog and moves the value to 2. onCancel then reports "1019" for 1 or "0000"
     * for 2.
     */
    int immediateStop = 0;
    private boolean stateFlag = false;
    /**
     * Last label written to countdownText. It starts as the label for 240 seconds, so
     * startPayCodeCountdown only rewrites the text when the rounded label actually changes.
     */
    private String displayTimeII = "4分钟";
    private int serverCodeSeconds = defaultCodeSeconds;

    BroadcastReceiver statusReceiver = null;
    // 全屏模式
    private LinearLayout scancodeLayout;
    private ImageView barcodeImage;
    private TextView barcodeText;
    private ImageView qrcodeImage;
    private boolean isFullScreenCode = false;

    private RelativeLayout codeFullscreenLayout;
    private ImageView codeFullscreenImage;
    private TextView codeFullscreenText;

    private TextView passwordLessAmtText; // 免密金额

    private LinearLayout scancodeFullscreenLayout;
    private ImageView scancodeFullscreenView;

    private RelativeLayout nfcContainer;// 控制nfc触碰,这个layout会根据系统nfc开关状态显示或隐藏

    private LinearLayout pwdLessAmtContainer;

    private String defaultPayCard; // 默认选择付款的卡
    /**
     * The card this screen pays with. onCreate takes it from the intent, otherwise from
     * BasicActivity.defaultPayInfo or the cached pay info. onItemClick replaces it, and
     * requestPosStringCode reads its cardType and bankCode to pick a token type.
     */
    private DefaultPayInfo defaultPayInfo2 = new DefaultPayInfo();
    private String cardNumber = "";
    private Dialog passwordDialog;
    private String stringToken;
    private Button dialogPwdCancelButton;
    private Button dialogPwdConfirmButton;
    String paymentMedium;
    private String umsOrderId = "";

    private UserPayItemInfo selectedCard;
    String keyData;
    private ImageView bankLogoImage;
    private TextView bankNameText;
    private String merchantUserId;

    private TextView couponText;

    private TextView fullScreenPaycodeText;
    private ImageView couponMoreImage;
    private TextView countDownText;

    private ImageView cardMoreImage;
    private ImageView passwordTipsImage;

    ArrayList<UserPayItemInfo> cardList;
    private CardListAdapter cardAdapter;
    private RelativeLayout topBarRoot;
    private LinearLayout rootLayout;
    private MyListView cardListView;
    PopupWindow cardListPopup;
    PowerManager.WakeLock mWakeLock;

    /**
     * 240000 ms, the same 240 seconds as defaultCodeSeconds. The msgRefreshPayInfo chain
     * re-requests the token at this interval.
     */
    private final int payInfoRefreshDelay = 240000;

    /**
     * Delay between order-status polls. Each poll schedules the next one only while umsOrderId is
     * non-empty.
     */
    private final int pollInterval = 5000;

    /** 是否已经设置了密码 */
    private boolean isPasswordSetupDone = false;

    /** 是否已经验证了手机号 */
    private boolean isPhoneModifyDone = false;

    /** 风控是否校验通过 */
    private boolean isRiskVerifyFinished = true; // 初始化默认为true

    /** 是否已经进入支付结果 */
    private boolean isEnterPayResult = false;

    /**
     * Seconds left on the current code. It is reset to 60 for every new code and decremented once
     * per msgCountDown tick; reaching 0 asks for a new code.
     */
    private int countDownSecs = 60; // 默认取60秒有效

    /**
     * Starts at -1 so that the first tap on any row counts as a change. A numeric defaultPayCard
     * extra preselects a row, and tapping that row again is then ignored.
     */
    private int selectedCardIndex = -1;

    /**
     * Registered in onCreate for three actions and unregistered in onDestroy. It updates the
     * threshold hint, uploads a password entered elsewhere, or pauses and resumes refreshing
     * around the risk-check screens.
     */
    private BroadcastReceiver payEventReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("free.pwd.value.update")) {
                // 更新免密值
                passwordLessAmt = intent.hasExtra("userFreePwdValue") ? intent.getStringExtra("userFreePwdValue")
                        : "0";
                updatePasswordLessAmt();
            } else if (intent.getAction().equals("get.password")) {
                String pwdStr = intent.getStringExtra("pwdStr");
                String keyId = intent.getStringExtra("keyId");
                // The upload needs both the password and its key id. If either is missing, the
                // event is only logged.
                if (!TextUtils.isEmpty(pwdStr) && !TextUtils.isEmpty(keyId)) {
                    uploadPassword(pwdStr, keyId);
                } else {
                    Log.e("DisplayViewPayActivity", "PASSWORD GET ERROR:");
                }

            } else if (intent.getAction().equals("pay.code.enter.risk.verify")) {
                // 来自付款码风控界面的广播消息
                if (intent.hasExtra("isSkipToModifyPhoneNumber")) {
                    // 需要修改预留手机号
                    isRiskVerifyFinished = false;
                    Log.d("ddebug", "进入修改预留手机号流程");
                } else {
                    isRiskVerifyFinished = true;
                }
                Log.d("ddebug", "来自付款码风控界面的广播消息");
            }
        }
    };

    private final int msgRequestPayCode = 1; // 刷新付款码
    private final int msgUpdateCountdown = 3; // 更新二维码倒计时
    private final int msgPollOrderStatus = 4; // 轮询订单状态
    private final int msgCountDown = 7; // 付款码有效时间倒计时
    private final int msgRefreshPayInfo = 8; // 定时刷新付款码信息

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread. That lets every branch below touch views directly. onDestroy clears its
     * messages and sets it to null.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // With no token, or while a risk check is pending, nothing is sent and nothing is
            // rescheduled. The countdown therefore stays at zero until another path requests a
            // code.
            if (msg.what == msgRequestPayCode) {
                // 刷新付款码
                if (!TextUtils.isEmpty(stringToken) && isRiskVerifyFinished) {
                    // 风控校验通过之后刷新付款码
                    requestPosStringCode(stringToken);
                }
            } else if (msg.what == 2) {

            } else if (msg.what == msgUpdateCountdown) {
                // 更新倒计时间
                String displayTime = null;
                // Example: 150 seconds gives 150/60 = 2 and 150%60 = 30, so the label is "2分钟30秒".
                // Exactly 60 takes the else branch and shows "60秒".
                if (countdownSeconds > 60) {
                    displayTime = countdownSeconds / 60 + "分钟" + countdownSeconds % 60 + "秒";
                } else {
                    displayTime = countdownSeconds + "秒";
                }
                if (displayTime != null) {
                    countdownText.setText(displayTime);
                }
            } else if (msg.what == msgPollOrderStatus) {
                // 轮询订单状态
                if (!PayUtils.isEmpty(umsOrderId)) {
                    if (isRiskVerifyFinished) {
                        // 风控校验完成后才查询
                        checkPayOrderStatus();
                    }
                    handler.sendEmptyMessageDelayed(msgPollOrderStatus, pollInterval);
                }
            } else if (msg.what == 5) {
                ((View) msg.obj).setVisibility(View.VISIBLE);
            } else if (msg.what == 6) {
                ((View) msg.obj).setVisibility(View.INVISIBLE);
            } else if (msg.what == msgCountDown) {
                // 付款码有效时间倒计时
                if (countDownSecs > 0) {
                    countDownText.setText(formatIntResource(R.string.format_count_down, --countDownSecs));
                    handler.sendEmptyMessageDelayed(msgCountDown, 1000);
                } else {
                    // 二维码倒计时结束
                    handler.sendEmptyMessage(msgRequestPayCode);
                }
            } else if (msg.what == msgRefreshPayInfo) {
                // Re-requests the token for the static BasicActivity.defaultPayInfo without a
                // loading indicator, then schedules the next run 240 s later. The chain runs until
                // onDestroy clears the handler.
                requestStringCodeToken(defaultPayInfo, false);
                handler.sendEmptyMessageDelayed(msgRefreshPayInfo, payInfoRefreshDelay);
            }
        }
    };

    String accountBalance = "";
    String selectedCardNum = "";
    private boolean isCardRemoveRequested = false;

    /**
     * Decodes with RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4. The stream is
     * closed in finally even when decoding throws, and close failures are ignored. The result is
     * null if the resource cannot be decoded.
     */
    private static Bitmap decodeRawBitmap(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resourceId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds the pay info for a card-list row and publishes or persists it. Account identity comes
     * from PayParams when the selection changed outside DialogPayActivity, and from the value
     * cache otherwise.
     */
    private DefaultPayInfo buildDefaultPayInfo(UserPayItemInfo selectedRow) {
        DefaultPayInfo defaultPayInfo;
        defaultPayInfo = new DefaultPayInfo();
        if (selectionChanged && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            defaultPayInfo.accountNo = PayParams.accountNo;
            defaultPayInfo.usrsysid = PayParams.usrsysid;
            defaultPayInfo.mobile = PayParams.mobile;
        } else {
            defaultPayInfo.accountNo = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
            defaultPayInfo.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
            defaultPayInfo.mobile = PayUtils.getCachedValue(getApplicationContext(), "mobile");
        }
        defaultPayInfo.bankName = selectedRow.bankName;
        defaultPayInfo.cardNum = selectedRow.cardNum;
        defaultPayInfo.bankCode = selectedRow.bankCode;
        defaultPayInfo.cardType = selectedRow.cardType;
        defaultPayInfo.seed = selectedRow.seed;
        defaultPayInfo.expDate = selectedRow.expDate;
        defaultPayInfo.savedTime = String.valueOf(System.currentTimeMillis());
        defaultPayInfo.obfuscatedId = selectedRow.obfuscatedId;
        defaultPayInfo.paymentMedium = selectedRow.paymentMedium;

        // Any couponKind other than "2" and "5" takes the normal path. Those two kinds instead
        // copy payChannel and requiredFactor from the row and publish the result as
        // BasicActivity.selectedPayInfo.
        if (!BasicActivity.couponKind.equals("2") && !couponKind.equals("5")) {
            // When opened from DialogPayActivity, the card is persisted locally with its seed
            // encrypted. Otherwise it is only published in memory, and only when the selection
            // changed.
            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                try {
                    String encryptedSeed = PayUtils.encryptData(defaultPayInfo.seed);
                    Boolean mediumNineReady = !TextUtils.isEmpty(defaultPayInfo.accountNo)
                            && !TextUtils.isEmpty(defaultPayInfo.usrsysid) && !TextUtils.isEmpty(defaultPayInfo.cardNum)
                            && !TextUtils.isEmpty(defaultPayInfo.expDate) && !TextUtils.isEmpty(encryptedSeed)
                            && !TextUtils.isEmpty(defaultPayInfo.obfuscatedId)
                            && !TextUtils.isEmpty(defaultPayInfo.paymentMedium);
                    Boolean cardReady = !TextUtils.isEmpty(defaultPayInfo.accountNo)
                            && !TextUtils.isEmpty(defaultPayInfo.usrsysid) && !TextUtils.isEmpty(defaultPayInfo.cardNum)
                            && !TextUtils.isEmpty(defaultPayInfo.expDate) && !TextUtils.isEmpty(defaultPayInfo.cardType)
                            && !TextUtils.isEmpty(defaultPayInfo.bankName) && !TextUtils.isEmpty(encryptedSeed)
                            && !TextUtils.isEmpty(defaultPayInfo.obfuscatedId)
                            && !TextUtils.isEmpty(defaultPayInfo.paymentMedium);
                    Boolean mediumSixReady = !TextUtils.isEmpty(defaultPayInfo.accountNo)
                            && !TextUtils.isEmpty(defaultPayInfo.usrsysid) && !TextUtils.isEmpty(defaultPayInfo.cardNum)
                            && !TextUtils.isEmpty(defaultPayInfo.expDate) && !TextUtils.isEmpty(defaultPayInfo.bankName)
                            && !TextUtils.isEmpty(encryptedSeed) && !TextUtils.isEmpty(defaultPayInfo.obfuscatedId)
                            && !TextUtils.isEmpty(defaultPayInfo.paymentMedium);
                    Boolean mediumEightReady = !TextUtils.isEmpty(defaultPayInfo.accountNo)
                            && !TextUtils.isEmpty(defaultPayInfo.usrsysid) && !TextUtils.isEmpty(defaultPayInfo.cardNum)
                            && !TextUtils.isEmpty(defaultPayInfo.expDate) && !TextUtils.isEmpty(defaultPayInfo.bankName)
                            && !TextUtils.isEmpty(encryptedSeed) && !TextUtils.isEmpty(defaultPayInfo.obfuscatedId)
                            && !TextUtils.isEmpty(defaultPayInfo.paymentMedium);
                    // cardReady alone is enough whatever the medium. Medium "9" is the only case
                    // that can be saved without a bankName, for example an account entry that has
                    // all the other fields but no bank name.
                    if ((mediumNineReady && defaultPayInfo.paymentMedium.equals("9")) || (mediumEightReady && defaultPayInfo.paymentMedium.equals("8")) || (mediumSixReady && defaultPayInfo.paymentMedium.equals("6")) || cardReady) {
                        JSONObject cardCacheData = new JSONObject();
                        cardCacheData.put("accountNo", defaultPayInfo.accountNo);
                        cardCacheData.put("usrsysid", defaultPayInfo.usrsysid);
                        // Only a masked mobile number and the last four card digits go into the
                        // cache, alongside the encrypted seed.
                        cardCacheData.put("mobile",
                                !TextUtils.isEmpty(defaultPayInfo.mobile) ? PayUtils.maskMobile(defaultPayInfo.mobile)
                                        : "");
                        cardCacheData.put("cardType", defaultPayInfo.cardType);
                        cardCacheData.put("cardNum", PayUtils.getLastFourDigits(defaultPayInfo.cardNum));
                        cardCacheData.put("bankCode", defaultPayInfo.bankCode);
                        cardCacheData.put("bankName", defaultPayInfo.bankName);
                        cardCacheData.put("seed", encryptedSeed);
                        cardCacheData.put("expDate", defaultPayInfo.expDate);
                        cardCacheData.put("savedTime", defaultPayInfo.savedTime);
                        cardCacheData.put("obfuscatedId", defaultPayInfo.obfuscatedId);
                        cardCacheData.put("paymentMedium", defaultPayInfo.paymentMedium);

                        // Medium "7" is written to the secondary slot; every other medium replaces
                        // the primary cached pay info.
                        if (defaultPayInfo.paymentMedium.equals("7")) {
                            CardStore.saveSecondaryPayInfo(getApplicationContext(), cardCacheData.toString());
                        } else {
                            CardStore.savePayInfo(getApplicationContext(), cardCacheData.toString());
                        }
                    }
                } catch (JSONException e) {
                }
            } else {
                if (selectionChanged) {
                    BasicActivity.defaultPayInfo = defaultPayInfo;
                }
            }
        } else {
            defaultPayInfo.payChannel = selectedRow.payChannel;
            defaultPayInfo.requiredFactor = selectedRow.requiredFactor;
            BasicActivity.selectedPayInfo = defaultPayInfo;
        }
        return defaultPayInfo;
    }

    private String formatIntResource(int resId, int integerValue) {
        return String.format(getResources().getString(resId), Integer.valueOf(integerValue));
    }

    private String formatStringResource(int resId, String strValue) {
        return String.format(getResources().getString(resId), strValue);
    }

    /**
     * 在线支付成功后的提示
     */
    static void showPaySuccessDialog(DisplayViewPayActivity activity, Context context, String message,
            String amount, String origAmount) {
        activity.payCodeUsed = true;
        activity.payIncomplete = false;
        if (1 == activity.immediateStop) {
            activity.immediateStop = 2;
            String title = activity.getResources().getString(R.string.pay_success_online_dialog_title);
            if (payDialog == null) {
                payDialog = new Dialog(activity, R.style.POSPassportDialog);
                payDialog.setContentView(R.layout.dialog_seem_toast);
            }
            // This branch is cancelable. Cancelling it reaches onCancel with immediateStop already
            // at 2, which reports "0000".
            payDialog.setCanceledOnTouchOutside(true);
            payDialog.setCancelable(true);
            payDialog.setOnCancelListener(activity);
            ((TextView) payDialog.findViewById(R.id.toast_dialog_content_textview)).setText(title);
            payDialog.show();
        } else {
            // Non-cancelable success dialog that the back key and outside touches cannot close.
            // Only its finish button, wired to onClick, leaves the screen.
            if (activity.paySuccessDialog == null) {
                activity.paySuccessDialog = new Dialog(context, R.style.POSPassportDialog);
            }
            activity.paySuccessDialog.setContentView(R.layout.dialog_online_pay_success_control);
            activity.paySuccessDialog.setCanceledOnTouchOutside(false);
            activity.paySuccessDialog.setCancelable(false);
            WindowManager.LayoutParams params = activity.paySuccessDialog.getWindow().getAttributes();
            params.x = 0;
            // Moves the dialog 30 dp up from its default centred position.
            params.y = -PayUtils.dpToPx(context, 30.0F);
            activity.paySuccessDialog.onWindowAttributesChanged(params);
            TextView contentText = (TextView) activity.paySuccessDialog.findViewById(R.id.dialog_content_textview);
            if (!PayUtils.isEmpty(message)) {
                contentText.setText(message);
            }
            activity.topAmountLayout = (LinearLayout) activity.paySuccessDialog.findViewById(R.id.top_amount_layout);
            // The amount row appears only for a non-empty amount other than "0". Showing the
            // server text with empty amounts, as the "8001" error path does, hides the row.
            if (!PayUtils.isEmpty(amount) && !"0".equals(amount)) {
                activity.topAmountLayout.setVisibility(View.VISIBLE);
                activity.amountText = (TextView) activity.paySuccessDialog.findViewById(R.id.amount);
                if (!PayUtils.isEmpty(amount)) {
                    activity.amountText.setText("\u00a5" + PayUtils.formatAmount(amount, 1));
                    activity.amountText.setTextColor(-1802419);
                }
                activity.origAmountText = (TextView) activity.paySuccessDialog.findViewById(R.id.origAmt);
                // The original amount is shown struck through only when it is present and differs
                // from the paid amount, for example a paid "900" against an original "1000".
                if (!PayUtils.isEmpty(origAmount) && !origAmount.equals(amount)) {
                    activity.origAmountText.setText(" \u00a5" + PayUtils.formatAmount(origAmount, 1));
                    activity.origAmountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    activity.origAmountText.setVisibility(View.VISIBLE);
                }
            } else {
                activity.topAmountLayout.setVisibility(View.GONE);
            }
            activity.btnControlLayout = (LinearLayout) activity.paySuccessDialog.findViewById(R.id.btn_control_layout);
            activity.btnFinishLayout = (LinearLayout) activity.paySuccessDialog.findViewById(R.id.btn_finish_layout);
            // Swaps the two-button control row for the single finish button; dialogFinishButton is
            // then matched by identity in onClick.
            activity.btnControlLayout.setVisibility(View.GONE);
            activity.btnFinishLayout.setVisibility(View.VISIBLE);
            activity.dialogFinishButton = (Button) activity.paySuccessDialog.findViewById(R.id.dialog_btn_finish);
            activity.dialogFinishButton.setOnClickListener(activity);
            activity.paySuccessDialog.show();
        }
    }

    /**
     * 获取绑定的银行卡列表
     */
    static void requestBindCardList(DisplayViewPayActivity activity, String requestKey, Boolean isUnbind) {
        GetBindBankCardListAction.Request2 request = new GetBindBankCardListAction.Request2();
        request.msgType = "71000683";
        request.bizType = couponKind;
        request.requestKey = requestKey;
        // Account identity comes from the value cache when the screen was opened from
        // DialogPayActivity, and from PayParams otherwise, matching buildDefaultPayInfo.
        if (activity.pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            request.accountNo = PayUtils.getCachedValue(activity.getApplicationContext(), "accountNo");
            request.usrsysid = PayUtils.getCachedValue(activity.getApplicationContext(), "usrsysid");
        } else {
            request.usrsysid = PayParams.usrsysid;
            request.accountNo = PayParams.accountNo;
        }
        if (!PayUtils.isEmpty(WelcomeActivity.merchantId)) {
            request.merchantId = WelcomeActivity.merchantId;
        }
        // A channel code is only sent for coupon kinds "2" and "5".
        if (couponKind.equals("2") || couponKind.equals("5")) {
            request.channelCode = WelcomeActivity.channelCode;
        }
        if (isUnbind) {
            request.keyData = activity.keyData;
            request.unbindFlag = "1";
        } else if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
            request.cardFilter = WelcomeActivity.specifiedPaymentMedium;
        }
        NetManager.sendRequest(activity, request, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class,
                new DisplayViewPayActivity$11(activity, isUnbind));
    }

    /**
     * 获取付款码及支付令牌
     */
    private void requestStringCodeToken(final DefaultPayInfo payInfo, boolean showLoading) {
        GetStrCodeAndTokenAction.Request2 request = new GetStrCodeAndTokenAction.Request2();
        request.msgType = "71000686";
        // Identity always comes from PayParams here, whatever pageFrom is, unlike
        // requestBindCardList.
        request.usrsysid = PayParams.usrsysid;
        request.accountNo = PayParams.accountNo;
        request.cardNum = payInfo.cardNum;
        request.bankCode = payInfo.bankCode;
        request.merchantUserId = WelcomeActivity.merchantUserId;
        request.keyData = keyData;
        request.mobile = PayParams.mobile;
        request.amount = "1000";
        request.merchantId = WelcomeActivity.merchantId;
        if (!PayUtils.isEmpty(WelcomeActivity.merOrderId)) {
            request.merchantOrderId = WelcomeActivity.merOrderId;
        }
        if (!PayUtils.isEmpty(WelcomeActivity.storeId)) {
            request.storeId = WelcomeActivity.storeId;
        }
        // Token type by medium: "9" gives "1"; "8" gives "5" only with bank code "9901", otherwise
        // a toast and no type; "6" gives "4". Any other medium uses the card type: "1" or "c"
        // gives "2", "0" or "d" gives "3". A debit card with medium "" therefore sends "3".
        if (!TextUtils.isEmpty(payInfo.paymentMedium) && payInfo.paymentMedium.equals("9")) {
            request.tokenType = "1";
        } else if (!TextUtils.isEmpty(payInfo.paymentMedium) && payInfo.paymentMedium.equals("8")) {
            if (!TextUtils.isEmpty(payInfo.bankCode) && payInfo.bankCode.equals("9901")) {
                request.tokenType = "5";
            } else {
                DialogUtil.showToast(getApplicationContext(),
                        getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
            }
        } else if (!TextUtils.isEmpty(payInfo.paymentMedium) && "6".equals(payInfo.paymentMedium)) {
            request.tokenType = "4";
        } else if (payInfo.cardType.equals("1") || payInfo.cardType.equalsIgnoreCase("c")) {
            request.tokenType = "2";
        } else if (payInfo.cardType.equals("0") || payInfo.cardType.equalsIgnoreCase("d")) {
            request.tokenType = "3";
        }
        // Attaches the coupon chosen on the coupon screen when one is selected and it has a
        // number.
        if (selectedCouponIndex != -1 && enabledCoupons != null
                && !TextUtils.isEmpty(enabledCoupons.get(selectedCouponIndex).couponNo)) {
            request.couponNo = enabledCoupons.get(selectedCouponIndex).couponNo;
        }
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetStrCodeAndTokenAction.Response.class,
                showLoading, new DefaultNetCallback() {
                    @Override
                    public void onError(Context context, String errCode, String errDesc, BaseResponse respData) {
                        DialogUtil.showToast(context, errDesc);
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse respData) {
                        GetStrCodeAndTokenAction.Response resp = (GetStrCodeAndTokenAction.Response) respData;
                        // Only respCode "0000" updates anything; other success responses are
                        // ignored silently.
                        if (resp.respCode.equals("0000")) {
                            stringToken = resp.stringToken;
                            ArrayList<SeedItemInfo> seedList = resp.seedList;
                            // Seeds from the response are stored only while the selection has not
                            // been changed by the user.
                            if (!BasicActivity.selectionChanged && seedList != null) {
                                PayUtils.saveSeedItems(DisplayViewPayActivity.this, seedList, resp.seedKey);
                            }
                            // Publishes payInfo as BasicActivity.defaultPayInfo and copies its
                            // medium into paymentMedium. Later requestPosStringCode calls then
                            // pick their token type from this medium.
                            if (payInfo != null) {
                                BasicActivity.defaultPayInfo = payInfo;
                                paymentMedium = payInfo.paymentMedium;
                            }
                            bankLogoImage.setImageResource(PayUtils.getBankLogoRes(payInfo.bankName));
                            String cardNum = "(" + PayUtils.getLastFourDigits(payInfo.cardNum) + ")";
                            String cardType = payInfo.cardType;
                            // The label defaults to the credit text, so an unknown card type still
                            // reads as credit. A type of "8" gets a fixed literal label instead.
                            String cardTypeStr = DisplayViewPayActivity.this.getResources()
                                    .getString(R.string.ppplugin_add_card_supportcard_credit);
                            if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                                cardTypeStr = DisplayViewPayActivity.this.getResources()
                                        .getString(R.string.ppplugin_add_card_supportcard_credit);
                            } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                                cardTypeStr = DisplayViewPayActivity.this.getResources()
                                        .getString(R.string.ppplugin_add_card_supportcard_debit);
                            } else if (cardType.equals("8")) {
                                cardTypeStr = "全民花";
                            }
                            // Medium "9" shows the account prompt and icon instead of bank
                            // details. The balance is appended only when accountBalance is
                            // non-blank.
                            if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {
                                bankNameText.setText(DisplayViewPayActivity.this.getResources()
                                        .getString(R.string.ppplugin_accountpay_prompt));
                                if (!PayUtils.isEmpty(accountBalance.trim())) {
                                    bankNameText.append("(\u00a5" + PayUtils.formatAmount(accountBalance, 1) + ")");
                                }
                                bankLogoImage.setImageResource(R.drawable.qmf_icon);
                            } else {
                                bankNameText.setText(payInfo.bankName + cardTypeStr + cardNum);
                            }
                            if (cardListPopup != null && cardListPopup.isShowing()) {
                                cardListPopup.dismiss();
                            }
                            // Remembered so that the card-list adapter built later highlights this
                            // card.
                            selectedCardNum = payInfo.cardNum;
                            // The countdown and text labels are set first, then showPayCode draws
                            // the four bitmaps for the same code.
                            startPayCodeCountdown(resp.payCode, resp.invalidTime);
                            showPayCode(resp.payCode);
                        }
                    }
                });
    }

    /**
     * 根据支付令牌刷新付款码
     */
    private void requestPosStringCode(String token) {
        GetPosStringCodeAction.Request2 request = new GetPosStringCodeAction.Request2();
        request.usrsysid = PayParams.usrsysid;
        request.stringToken = token;
        request.amount = "1000";
        request.accountNo = PayParams.accountNo;
        request.mobile = PayParams.mobile;
        if (!PayUtils.isEmpty(WelcomeActivity.merOrderId)) {
            request.merchantOrderId = WelcomeActivity.merOrderId;
        }
        // Store and merchant ids are sent only together; either one alone is left out.
        if (!PayUtils.isEmpty(WelcomeActivity.storeId) && !PayUtils.isEmpty(WelcomeActivity.merchantId)) {
            request.storeId = WelcomeActivity.storeId;
            request.merchantId = WelcomeActivity.merchantId;
        }
        Log.d("ddebug", "mPaymentMedium = " + paymentMedium);
        if (defaultPayInfo2 != null) {
            Log.d("ddebug", "defaultPayInfo.cardType = " + defaultPayInfo2.cardType
                    + "---- defaultPayInfo.bankCode = " + defaultPayInfo2.bankCode);
        }
        // Same mapping as in requestStringCodeToken, but it reads the paymentMedium field and
        // defaultPayInfo2 instead of a parameter.
        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {
            request.tokenType = "1";
        } else if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8")) {
            if (!TextUtils.isEmpty(defaultPayInfo2.bankCode) && defaultPayInfo2.bankCode.equals("9901")) {
                request.tokenType = "5";
            } else {
                Log.d("ddebug", getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
                DialogUtil.showToast(getApplicationContext(),
                        getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
            }
        } else if (!TextUtils.isEmpty(paymentMedium) && "6".equals(paymentMedium)) {
            request.tokenType = "4";
        } else if (defaultPayInfo2 != null) {
            if (defaultPayInfo2.cardType.equals("1") || defaultPayInfo2.cardType.equalsIgnoreCase("c")) {
                request.tokenType = "2";
            } else if (defaultPayInfo2.cardType.equals("0") || defaultPayInfo2.cardType.equalsIgnoreCase("d")) {
                request.tokenType = "3";
            }
        }
        // If nothing matched, for example medium "8" with another bank code or an unknown card
        // type, "0" is sent and an error is logged.
        if (TextUtils.isEmpty(request.tokenType)) {
            Log.e("DisplayViewPayActivity", "strCodeRequest.tokenType assert error");
            request.tokenType = "0";
        }
        request.msgType = "11000396";
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetPosStringCodeAction.Response.class,
                new DefaultNetCallback() {
                    @Override
                    public void onError(Context context, String errCode, String errDesc, BaseResponse respData) {
                        // The stale code is dropped first. Error "0001" opens the used-code dialog
                        // unless the code is already marked used. "8001" opens the success dialog
                        // with the server text. Otherwise the user is sent back to card selection
                        // when they came from there, or shown a refresh error.
                        DisplayViewPayActivity.payCode = "";
                        if (!PayUtils.isEmpty(errCode) && "0001".equals(errCode)) {
                            if (!payCodeUsed) {
                                showPayCodeUsedDialog(DisplayViewPayActivity.this);
                            }
                        } else if (!PayUtils.isEmpty(errCode) && "8001".equals(errCode)) {
                            showPaySuccessDialog(DisplayViewPayActivity.this, DisplayViewPayActivity.this, errDesc,
                                    "", "");
                        } else if (pageFrom.equals(SelectBankCardActivity.class.getSimpleName())) {
                            DialogUtil.showToast(context, errDesc);
                            backToSelectBankCard(DisplayViewPayActivity.this);
                        } else {
                            showRefreshErrorDialog(DisplayViewPayActivity.this, errDesc);
                        }
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse respData) {
                        GetPosStringCodeAction.Response resp = (GetPosStringCodeAction.Response) respData;
                        if (!TextUtils.isEmpty(resp.respCode) && resp.respCode.equals("0000")) {
                            // A response carrying orderResult is treated as a final order, even
                            // without a payCode. Only states "1" and "2" open the result screen;
                            // other states leave the screen unchanged.
                            if (resp.orderResult != null) {
                                if (!PayUtils.isEmpty(resp.orderResult.orderState)) {
                                    DisplayViewPayActivity.this.orderState = resp.orderResult.orderState;
                                    if ("1".equals(resp.orderResult.orderState)) {
                                        Intent payIntent = new Intent(DisplayViewPayActivity.this,
                                                ActivityPayResult.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        payIntent.putExtra("orderState", "1");
                                        payIntent.putExtra("orderAmt", resp.orderResult.orderAmt);
                                        payIntent.putExtra("totalamt", resp.orderResult.totalAmt);
                                        payIntent.putExtra("bankName", resp.orderResult.bankName);
                                        payIntent.putExtra("orderId", resp.orderResult.orderId);
                                        payIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        DisplayViewPayActivity.this.startActivity(payIntent);
                                        // Polling is stopped before finishing so no further status
                                        // checks fire for this order.
                                        if (handler != null) {
                                            handler.removeMessages(msgPollOrderStatus);
                                        }
                                        DisplayViewPayActivity.this.finish();
                                    } else if ("2".equals(resp.orderResult.orderState)) {
                                        Intent payIntent = new Intent(DisplayViewPayActivity.this,
                                                ActivityPayResult.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        payIntent.putExtra("orderState", "2");
                                        payIntent.putExtra("orderAmt", resp.orderResult.orderAmt);
                                        payIntent.putExtra("totalamt", resp.orderResult.totalAmt);
                                        payIntent.putExtra("bankName", resp.orderResult.bankName);
                                        payIntent.putExtra("orderId", resp.orderResult.orderId);
                                        // The failure path also forwards respInfo so the result
                                        // screen can show the reason.
                                        payIntent.putExtra("respInfo", resp.respInfo);
                                        payIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        DisplayViewPayActivity.this.startActivity(payIntent);
                                        if (handler != null) {
                                            handler.removeMessages(msgPollOrderStatus);
                                        }
                                        DisplayViewPayActivity.this.finish();
                                    }
                                }
                            } else if (!TextUtils.isEmpty(resp.payCode)) {
                                DisplayViewPayActivity.payCode = resp.payCode;
                                // The order id is taken only from the first response that has one,
                                // so later refreshes keep polling the same order.
                                if (PayUtils.isEmpty(umsOrderId) && !TextUtils.isEmpty(resp.umsOrderId)) {
                                    umsOrderId = resp.umsOrderId;
                                }
                                String invalidTime = resp.invalidTime;
                                startPayCodeCountdown(resp.payCode, invalidTime);
                                showPayCode(DisplayViewPayActivity.payCode);
                            } else {
                                showRefreshErrorDialog(DisplayViewPayActivity.this,
                                        context.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));
                            }
                        } else {
                            // Any respCode other than "0000" is handled like a failed refresh; the
                            // code is cleared either way.
                            DisplayViewPayActivity.payCode = "";
                            if (pageFrom.equals(SelectBankCardActivity.class.getSimpleName())) {
                                DialogUtil.showToast(context,
                                        context.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));
                                backToSelectBankCard(DisplayViewPayActivity.this);
                            } else {
                                showRefreshErrorDialog(DisplayViewPayActivity.this,
                                        context.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));
                            }
                        }
                    }

                    @Override
                    public void onTimeout(Context context) {
                        DisplayViewPayActivity.payCode = "";
                        if (pageFrom.equals(SelectBankCardActivity.class.getSimpleName())) {
                            DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                            backToSelectBankCard(DisplayViewPayActivity.this);
                        } else {
                            showRefreshErrorDialog(DisplayViewPayActivity.this,
                                    context.getResources().getString(R.string.connect_timeout));
                        }
                    }
                });
    }

    /**
     * Shows or hides the password-less threshold hint. Example: "5000" displays 5000/100 = 50, and
     * "5099" also shows 50 because the division is integer.
     */
    final void updatePasswordLessAmt() {
        // An empty string is not "0", so it takes the second branch: the views become visible but
        // no text is written.
        if (passwordLessAmt.equals("0")) {
            if (passwordTipsImage != null && passwordLessAmtText != null) {
                passwordTipsImage.setVisibility(View.INVISIBLE);
                passwordLessAmtText.setVisibility(View.INVISIBLE);
            }
        } else {

            if (passwordTipsImage != null && passwordLessAmtText != null) {
                passwordTipsImage.setVisibility(View.VISIBLE);
                passwordLessAmtText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(passwordLessAmt)) {
                passwordLessAmtText.setText(formatIntResource(R.string.format_password_less_amt,
                        Integer.valueOf(passwordLessAmt) / 100));
            }
        }
    }

    /**
     * 二维码相关信息赋值并展示赋值
     * <p/>
     *
     * @param posPayCode
     */
    private void showPayCode(String posPayCode) {
        // The loop copies the code one character at a time, so displayContent ends up equal to
        // posPayCode.
        String displayContent = "";

        for (int i = 0; i < posPayCode.length(); i++) {
            char c = posPayCode.toCharArray()[i];
            displayContent = displayContent + c;
        }

        // 条形码赋值
        barcodeText.setText(displayContent);

        WindowManager wm = getWindowManager();
        int widthPixels = wm.getDefaultDisplay().getWidth();
        int heightPixels = wm.getDefaultDisplay().getHeight();

        // Sizes derive from the screen. For a 1080×1920 display: the barcode is 864×216, the
        // full-screen barcode 1440×480, the QR 518 (12×1080/25 = 518.4, truncated) and the
        // full-screen QR 604.
        int windowWidth = widthPixels * 4 / 5; // 4/5页面宽度
        int windowMaxHeight = widthPixels * 1 / 5; // 1/5页面宽度

        Bitmap barcode = PayUtils.createBarcodeBitmap(posPayCode, windowWidth, windowMaxHeight);
        // A null bitmap, meaning the code could not be encoded, hides that image view instead of
        // showing an empty one.
        if (barcode != null) {
            barcodeImage.setImageBitmap(barcode);
        } else {
            barcodeImage.setVisibility(View.GONE);
        }

        // 条形码全屏赋值
        codeFullscreenText.setText(formatStringResource(R.string.format_full_screen_paycode, displayContent));

        Bitmap fullScreenBarcode = PayUtils.createBarcodeBitmap(posPayCode, 3 * heightPixels / 4, 4 * widthPixels / 9);
        if (fullScreenBarcode != null) {
            codeFullscreenImage.setImageBitmap(fullScreenBarcode);
        } else {
            codeFullscreenImage.setVisibility(View.GONE);
        }

        Bitmap qrCode = PayUtils.createQrBitmap(posPayCode, 12 * widthPixels / 25); // 12/25页面宽度
        if (qrCode != null) {
            qrcodeImage.setImageBitmap(qrCode);
        } else {
            qrcodeImage.setVisibility(View.GONE);
        }

        // 二维码全屏赋值 14/25页面宽度
        Bitmap fullScreenQrcode = PayUtils.createQrBitmap(posPayCode, 14 * widthPixels / 25);
        if (fullScreenQrcode != null) {
            scancodeFullscreenView.setImageBitmap(fullScreenQrcode);
        } else {
            scancodeFullscreenView.setVisibility(View.GONE);
        }
    }

    /**
     * 倒计时
     * <p/>
     *
     * @param paycode
     * @param invalidPayCodeSeconds
     */
    private void startPayCodeCountdown(String paycode, String invalidPayCodeSeconds) {
        payCode = paycode;
        if (invalidPayCodeSeconds != null) {
            countDownSecs = 60;
            if (handler != null) {
                // Any pending tick is removed before the new chain starts, so only one chain
                // decrements countDownSecs each second.
                if (handler.hasMessages(msgCountDown)) {
                    handler.removeMessages(msgCountDown);
                }
                handler.sendEmptyMessage(msgCountDown);
            }

            // 服务端返回的有效时长
            serverCodeSeconds = Integer.valueOf(invalidPayCodeSeconds);
            // app与服务器取一最小时间
            displayTime = countdownLimit < serverCodeSeconds ? countdownLimit : serverCodeSeconds;

            countdownSeconds = displayTime;
            String displayTimeI = null;
            // Above 60 seconds only whole minutes are shown: 240 gives "4分钟" and 90 gives "1分钟".
            // At 60 or below the label is in seconds.
            if (displayTime > 60) {
                //display adjusted minutes only
                displayTimeI = (displayTime / 60) + "分钟";
            } else {
                //display seconds
                displayTimeI = displayTime + "秒";
            }

            if (!displayTimeII.equals(displayTimeI) && displayTimeI != null) {
                displayTimeII = displayTimeI;
                countdownText.setText(displayTimeII);
            }

            String displayContent = "";
            //根据传参刷新二维码
            for (int i = 0; i < paycode.length(); i++) {
                char c = paycode.toCharArray()[i];
                displayContent = displayContent + c;
            }
            // The digits are written both to the normal text and, through the format string, to
            // the full-screen label.
            codeContentText.setText(displayContent);
            // 全屏赋值
            fullScreenPaycodeText.setText(formatStringResource(R.string.format_full_screen_paycode, displayContent));
        }
    }

    /**
     * Redraws the card row from the static BasicActivity.defaultPayInfo and logs and returns if it
     * is null. Medium "9" shows the account prompt with the balance; every other medium shows
     * bank, card type and last four digits.
     */
    final void updateBankCardInfo() {

        if (BasicActivity.defaultPayInfo == null) {
            Log.e("DisplayViewPayActivity", "tempDefaultPayInfo initial error");
            return;
        }

        if (!"9".equals(BasicActivity.defaultPayInfo.paymentMedium)) {
            bankLogoImage.setImageResource(PayUtils.getBankLogoRes(BasicActivity.defaultPayInfo.bankName));
            String cardNum = "(" + PayUtils.getLastFourDigits(BasicActivity.defaultPayInfo.cardNum) + ")";
            String cardType = BasicActivity.defaultPayInfo.cardType;
            // Here an unknown card type falls back to the add-card text, not the credit text used
            // in requestStringCodeToken.
            String cardTypeStr = getResources().getString(R.string.text_add_bank_card);
            if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                cardTypeStr = getResources().getString(R.string.ppplugin_add_card_supportcard_credit);
            } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                cardTypeStr = getResources().getString(R.string.ppplugin_add_card_supportcard_debit);
            } else if (cardType.equals("8")) {
                cardTypeStr = "全民花";
            }
            bankNameText.setText(BasicActivity.defaultPayInfo.bankName + cardTypeStr + cardNum);
        } else {
            bankLogoImage.setImageResource(R.drawable.qmf_icon);
            String qfmTitleStr = getResources().getString(R.string.ppplugin_accountpay_prompt);
            String qmfBalance = "（\u00A5" + PayUtils.formatAmount(accountBalance, 1) + "）";
            bankNameText.setText(qfmTitleStr + qmfBalance);
        }

    }

    /**
     * 广播支付结果
     *
     * @param payStatusCode
     * @param payStatusDescription
     */
    final void finishWithStatus(String payStatusCode, String payStatusDescription) {

        Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
        intent.putExtra("errCode", payStatusCode);
        intent.putExtra("errInfo", payStatusDescription);
        sendBroadcast(intent);
        WelcomeActivity.broadcastResult(payStatusCode, payStatusDescription);
        finish();
    }

    /**
     * 放弃支付
     */
    private void showGiveUpDialog() {

        PayUtils.showTwoButtonDialog(this, getResources().getString(R.string.give_up_pay_title), getResources()
                        .getString(R.string.pay_again), getResources().getString(R.string.giveup),
                getResources().getColor(R.color.bg_red), getResources().getColor(R.color.color_blue_light_3295E8),

                Gravity.CENTER, 30, false,
                new HandleDialogData() {
                    @Override
                    public final void handle() {
                    }
                },

                new HandleDialogData() {
                    @Override
                    public final void handle() {
                        payCode = "";
                        payIncomplete = false;
                        payCodeNeedsRefresh = true;
                        payCodeUsed = false;
                        finishWithStatus("1000", getResources().getString(R.string.pos_pay_status_1000));
                    }
                }
        );
    }

    /**
     * Sends the password to the server for the current token. Success starts polling the order.
     * Error "11111111" or "0001", or a failed response, reopens the password screen; other errors
     * do nothing.
     */
    private void uploadPassword(String pwdStr, String keyId) {
        UploadPasswordAction.Request2 request = new UploadPasswordAction.Request2();
        request.stringToken = stringToken;
        request.password = pwdStr;
        request.keyId = keyId;
        request.accountId = AccountManager.getCurrentAccount();
        request.msgType = "79902653";

        NetManager.sendRequest(DisplayViewPayActivity.this, request, NetManager.TIMEOUT.SLOW,
                UploadPasswordAction.Response.class, false,
                new DefaultNetCallback() {
                    @Override
                    public void onError(Context context, String errCode, String errDesc, BaseResponse respData) {
                        if(errCode.equals("11111111")||errCode.equals("0001")){
                            Toast.makeText(DisplayViewPayActivity.this, errDesc, Toast.LENGTH_LONG).show();
                            startInputPayPassword(DisplayViewPayActivity.this);
                        }
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse respData) {
                        UploadPasswordAction.Response resp = (UploadPasswordAction.Response) respData;
                        // 上传密码成功后开始轮询订单状态
                        if (handler != null) {
                            handler.sendEmptyMessage(msgPollOrderStatus);
                        }
                        // 关闭支付成功的dialog
                        if (paySuccessDialog != null && paySuccessDialog.isShowing()) {
                            paySuccessDialog.dismiss();
                        }
                        // isFailed on the response reopens the input screen with a fixed message
                        // after the dialog is closed.
                        if (resp.isFailed()) {
                            Toast.makeText(DisplayViewPayActivity.this, "密码输入错误了", Toast.LENGTH_LONG).show();
                            startInputPayPassword(DisplayViewPayActivity.this);
                        }
                    }

                    @Override
                    public void onTimeout(Context context) {
                        super.onTimeout(context);
                    }
                }
        );
    }

    /**
     * 关闭支付成功的DIALOG
     * <p/>
     */
    final void dismissPaySuccessDialog() {
        if (paySuccessDialog != null && paySuccessDialog.isShowing()) {
            paySuccessDialog.dismiss();
        }
    }

    /**
     * Unregisters statusReceiver once and sets it to null so onDestroy does not unregister it
     * again. It then resets the shared flags and reports "0000".
     */
    private void finishPaySuccess() {

        //解绑receiver
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        payCode = "";
        payIncomplete = false;
        payCodeNeedsRefresh = true;
        payCodeUsed = false;
        finishWithStatus("0000", getResources().getString(R.string.pos_pay_status_0000));
    }

    /**
     * 付款码刷新失败的提示
     */
    static void showRefreshErrorDialog(DisplayViewPayActivity activity, String message) {
        String defaultTitle = activity.getResources().getString(R.string.pay_code_update_err_default_title);
        PayUtils.showOneButtonDialog(activity, !PayUtils.isEmpty(message) ? message : defaultTitle,
                activity.getResources().getString(R.string.confirm), Gravity.CENTER, 30.0F, false,
                new DisplayViewPayActivity$18(activity));
    }

    /**
     * Scans seedItemsAll for the current card's number with signFlag "1". A null card or seed
     * list, or no such entry, gives false.
     */
    private boolean isDefaultCardSigned() {
        boolean signed = false;
        if (defaultPayInfo2 != null && seedItemsAll != null) {
            for (SeedItemInfo listSeedItem : seedItemsAll) {
                if (listSeedItem.cardNum.equals(defaultPayInfo2.cardNum) && !TextUtils.isEmpty(listSeedItem.signFlag) && listSeedItem.signFlag.equals("1")) {
                    signed = true;
                    break;
                }
            }
        }
        return signed;
    }


    /**
     * Opens the card screen with signFlag "1", passing the current card's channel and number plus
     * the order and merchant ids.
     */
    private void startCardSignActivity() {
        Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra("signFlag", "1");
        Log.d("ddebug", "toSign    defaultPayInfo.payChannel = " + defaultPayInfo2.payChannel);
        intent.putExtra("payChannel", defaultPayInfo2.payChannel);
        intent.putExtra("cardNum", defaultPayInfo2.cardNum);
        intent.putExtra("merchantId", WelcomeActivity.merchantId);
        intent.putExtra("merchantUserId", merchantUserId);
        intent.putExtra("umsOrderId", umsOrderId);
        startActivity(intent);
    }

    /**
     * 查询密码标识及订单状态,订单状态为1或2时结束轮询
     */
    private void checkPayOrderStatus() {
        GetSnAndPasswordStatusAction.Request2 request = new GetSnAndPasswordStatusAction.Request2();
        request.stringToken = stringToken;
        request.umsOrderId = umsOrderId;
        request.msgType = "79901653";

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW,
                GetSnAndPasswordStatusAction.Response.class, false,
                new DefaultNetCallback() {
                    @Override
                    public void onError(Context context, String errCode, String errDesc, BaseResponse respData) {
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse respData) {
                        GetSnAndPasswordStatusAction.Response resp = (GetSnAndPasswordStatusAction.Response) respData;

                        if (!TextUtils.isEmpty(resp.verifyType)) {
                            // verifyType "0" opens password entry. It is guarded by
                            // isPasswordSetupDone, which the freePwdFlag branch below shares, so
                            // the password screen opens at most once per screen instance.
                            if (resp.verifyType.equals("0") && !isPasswordSetupDone) { // 检查设置免密支付的密码流程

                                isPasswordSetupDone = true; // 设置过一次以后就不会再次弹出了
                                // 需要设置密码
                                if (PayUtils.isNfcPayRunning(DisplayViewPayActivity.this)) {
                                    AppManager.getInstance().stopNfcPay();
                                }
                                startInputPayPassword(DisplayViewPayActivity.this);
                            } else if (resp.verifyType.equals("1") && !isPhoneModifyDone) {//短信验证流程

                                // The phone flow is also entered only once. Both targets use
                                // request code 4, so onActivityResult resumes refreshing only when
                                // they return RESULT_OK.
                                isPhoneModifyDone = true;
                                if (TextUtils.isEmpty(resp.cardPhoneNum)) {
                                    // 修改预留手机号
                                    isRiskVerifyFinished = false;
                                    Intent modifyPhoneIntent = new Intent(DisplayViewPayActivity.this, ActivityModifyPhoneNumber.class);
                                    modifyPhoneIntent.putExtra("cardNum", resp.bankCardNo);
                                    modifyPhoneIntent.putExtra("dcType", resp.dcType);
                                    Log.d("ddebug", "respData.bankCardNo = " + resp.bankCardNo);
                                    startActivityForResult(modifyPhoneIntent, 4);
                                } else {
                                    // 短信验证码风控校验
                                    Intent pwdIntent = new Intent(DisplayViewPayActivity.this, ActivityPayCodeRiskVerifySmsCode.class);
                                    pwdIntent.putExtra("cardPhoneNum", resp.cardPhoneNum);
                                    pwdIntent.putExtra("cardNum", resp.bankCardNo);
                                    pwdIntent.putExtra("stringToken", stringToken);
                                    pwdIntent.putExtra("dcType", resp.dcType);
                                    startActivityForResult(pwdIntent, 4);
                                }

                            }
                        } else {

                            if (!TextUtils.isEmpty(resp.freePwdFlag)  //是否免密码的标识
                                    && !isPasswordSetupDone) { // 检查设置免密支付的密码流程
                                isPasswordSetupDone = true; // 设置过一次以后就不会再次弹出了
                                if (PayUtils.isNfcPayRunning(DisplayViewPayActivity.this)) {
                                    AppManager.getInstance().stopNfcPay();
                                }
                                startInputPayPassword(DisplayViewPayActivity.this);
                            }
                        }

                        Log.d("test", "fetchPwdFlagAndOrderStatus isEnterPayResult = " + isEnterPayResult);
                        // 确认支付结果
                        if (!TextUtils.isEmpty(resp.orderState) && resp.orderState.equals("1") && !isEnterPayResult) {
                            isEnterPayResult = true;
                            AppManager.getInstance().stopNfcPay();
                            DialogUtil.dismissProgress();
                            Intent payIntent = new Intent(DisplayViewPayActivity.this, ActivityPayResult.class);
                            payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            payIntent.putExtra("orderState", "1");
                            payIntent.putExtra("orderAmt", resp.orderAmt);
                            payIntent.putExtra("totalamt", resp.totalAmt);
                            payIntent.putExtra("bankName", resp.bankName);
                            payIntent.putExtra("orderId", resp.orderId);

                            payIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            DisplayViewPayActivity.this
                                            .startActivity(payIntent);
                            // 展示支付结果，停止轮询
                            if (handler != null) {
                                handler.removeMessages(msgPollOrderStatus);
                            }

                            finish();
                        } else if (!TextUtils.isEmpty(resp.orderState) && "2".equals(resp.orderState) && !isEnterPayResult) {
                            AppManager.getInstance().stopNfcPay();
                            // 支付失败
                            isEnterPayResult = true;
                            DialogUtil.dismissProgress();
                            Log.d("test123", "fetchPwdFlagAndOrderStatus orderState 2 ---isRiskVerifyFinish = " + isRiskVerifyFinished);
                            requestPosStringCode(stringToken);

                        } else if (!TextUtils.isEmpty(resp.orderState) && "3".equals(resp.orderState)) {
                            // 支付中状态
                            String message = getResources()
                                    .getString(R.string.pay_code_order_state_paying_loading_title);
                                DialogUtil.showProgress(DisplayViewPayActivity.this, message, false);
                        }
                    }

                    @Override
                    public void onTimeout(Context context) {
                        super.onTimeout(context);
                    }
                }
        );
    }

    /**
     * 获取优惠券
     */
    private void queryCouponInfo() {

        GetCouponInfoAction.Request2 request = new GetCouponInfoAction.Request2();
        request.msgType = "71000646";
        request.couponType = PayUtils.defaultType;//优惠券类型
        request.couponState = "0|1|2";
        request.pageNo = "1";//页码
        request.pageSize = "50"; //每页纪录数

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW,
                GetCouponInfoAction.Response.class, false,
                new DefaultNetCallback() {
                    @Override
                    public void onError(Context context, String errCode, String errDesc, BaseResponse respData) {
                        DialogUtil.showToast(context, errDesc);
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse respData) {
                        GetCouponInfoAction.Response resp = (GetCouponInfoAction.Response) respData;

                        if (!TextUtils.isEmpty(resp.respCode) && resp.respCode.equals("0000")) {
                            ArrayList<CouponItemInfo> newEnabledCoupons = resp.enabledCoupons;
                            // A list is replaced only when its total is non-empty and the list
                            // itself is present; otherwise the existing list is emptied in place.
                            if (!PayUtils.isEmpty(resp.enabledTotal) && newEnabledCoupons != null) {
                                enabledCoupons = newEnabledCoupons;
                            } else {
                                enabledCoupons.clear();
                            }

                            ArrayList<CouponItemInfo> newUsedCoupons = resp.usedCoupons;
                            if (!PayUtils.isEmpty(resp.usedTotal) && newUsedCoupons != null) {
                                usedCoupons = newUsedCoupons;
                            } else {
                                usedCoupons.clear();
                            }

                            ArrayList<CouponItemInfo> newHistoryCoupons = resp.historyCoupons;
                            if (!PayUtils.isEmpty(resp.historyTotal) && newHistoryCoupons != null) {
                                historyCoupons = newHistoryCoupons;
                            } else {
                                historyCoupons.clear();
                            }

                            // The badge shows the count of enabled coupons, for example 3 through
                            // R.string.format_num_coupon; with none, the text and arrow are hidden
                            // but keep their space.
                            if (enabledCoupons != null && enabledCoupons.size() > 0) {
                                couponText.setVisibility(View.VISIBLE);
                                couponMoreImage.setVisibility(View.VISIBLE);
                                String displayCouponText = String.format(getResources().getString(R.string.format_num_coupon), enabledCoupons.size());
                                couponText.setText(displayCouponText);
                            } else {
                                couponText.setVisibility(View.INVISIBLE);
                                couponMoreImage.setVisibility(View.INVISIBLE);
                            }

                            refreshCoupons();
                        }

                    }

                    @Override
                    public void onTimeout(Context context) {
                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    }
                }
        );

    }

    /**
     * 返回银行卡选择界面
     */
    static void backToSelectBankCard(DisplayViewPayActivity activity) {
        Intent intent = new Intent(activity, SelectBankCardActivity.class);
        intent.putExtra("pageFrom", DisplayViewPayActivity.class.getSimpleName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 付款码已被使用的提示
     */
    static void showPayCodeUsedDialog(DisplayViewPayActivity activity) {
        activity.payCodeUsed = true;
        activity.payIncomplete = false;
        PayUtils.showOneButtonDialog(activity, activity.getResources().getString(R.string.pay_code_used_dialog_title),
                activity.getResources().getString(R.string.pay_code_used_dialog_dialog_return), Gravity.CENTER, 30.0F, false,
                new DisplayViewPayActivity$25(activity));
    }

    /**
     * 取消支付并返回结果
     */
    static void cancelPay(DisplayViewPayActivity activity) {
        payCode = "";
        activity.payIncomplete = false;
        payCodeNeedsRefresh = true;
        activity.payCodeUsed = false;
        if (!PayUtils.isEmpty(WelcomeActivity.merOrderId)) {
            activity.finishWithStatus("1000", activity.getResources().getString(R.string.pos_pay_status_1000));
        } else {
            String cancelInfo = activity.getResources().getString(R.string.param_cancel);
            payCode = "";
            activity.payIncomplete = false;
            payCodeNeedsRefresh = true;
            activity.payCodeUsed = false;
            activity.finishWithStatus("1000", cancelInfo);
        }
    }

    /**
     * 解绑银行卡前输入支付密码
     */
    static void startUnbindPasswordInput(DisplayViewPayActivity activity) {
        Intent intent = new Intent(activity, ActivityInputPayPassword.class);
        intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
        intent.putExtra("keyUnbindCard", true);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 输入支付密码
     */
    static void startInputPayPassword(DisplayViewPayActivity activity) {
        Intent setPWDIntent = new Intent(activity, ActivityInputPayPassword.class);
        setPWDIntent.putExtra("pageFrom", DisplayViewPayActivity.class.getSimpleName());
        setPWDIntent.putExtra("paymentMedium", activity.paymentMedium);
        setPWDIntent.putExtra("bankCode", defaultPayInfo.bankCode);
        setPWDIntent.putExtra("cardType", defaultPayInfo.cardType);
        setPWDIntent.putExtra("pwdType", 2);
        setPWDIntent.putExtra("cardNum", defaultPayInfo.cardNum);
        setPWDIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(setPWDIntent, 2);
    }

    /**
     * 展示背景
     *
     * @param bgAlpha
     */
    public final void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Dispatches on request code: 0 removes the long-pressed card, 1 stores a pay token, 2 uploads
     * a password, 3 reloads coupon data, and 4 with RESULT_OK resumes refreshing after a risk
     * check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && data != null) {
            //删除银行卡
            keyData = data.getStringExtra("keyData");
            String keyId = data.getStringExtra("keyId");
            // selectedCard is the row chosen in onItemLongClick; this branch relies on it being
            // set before the password screen was opened.
            UserPayItemInfo card = selectedCard;
            String removeCardCode = keyData;
            RemoveBindCardAndUpdateAction.Request2 request = new RemoveBindCardAndUpdateAction.Request2();
            request.msgType = "71000680";
            request.keyId = keyId;
            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                request.accountNo = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
                request.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
            } else {
                request.usrsysid = PayParams.usrsysid;
                request.accountNo = PayParams.accountNo;
            }
            request.bankCode = card.bankCode;
            request.cardNum = card.cardNum;
            request.keyData = removeCardCode;
            request.bizType = couponKind;
            // When an agent merchant id exists, it fills both the agent and merchant fields and
            // takes precedence over WelcomeActivity.merchantId.
            if (!PayUtils.isEmpty(WelcomeActivity.agentMerchantId)) {
                request.agentMerchantId = WelcomeActivity.agentMerchantId;
                request.merchantId = WelcomeActivity.agentMerchantId;
            } else if (!PayUtils.isEmpty(WelcomeActivity.merchantId)) {
                request.merchantId = WelcomeActivity.merchantId;
            }
            if (!PayUtils.isEmpty(WelcomeActivity.merchantUserId)) {
                request.merchantUserId = WelcomeActivity.merchantUserId;
            }
            NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, RemoveBindCardAndUpdateAction.Response.class, new DisplayViewPayActivity$9(this));
        } else if (requestCode == 1 && data != null) {
            payToken = data.getStringExtra("payToken");
        } else if (requestCode == 2 && data != null) { // 密码输入结果
            String pwdStr = data.getStringExtra("pwdStr");
            String keyId = data.getStringExtra("keyId");
            uploadPassword(pwdStr, keyId);
        } else if (requestCode == 3) {
            // 优惠券列表界面返回时需要重新获取数据
            if (couponsLoaded && data != null) {
                couponsLoaded = false;
                String couponValue = data.getStringExtra("couponValue");
                if (!TextUtils.isEmpty(couponValue)) {
                    couponText.setText(couponValue);
                } else {
                    //获取优惠券列表
                    queryCouponInfo();
                }
                //优惠券使用状态可能发生变化，因此重新获取其信息
                requestStringCodeToken(defaultPayInfo, true);
            } else if (couponsLoaded){
                couponsLoaded = false;
                queryCouponInfo();
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // 风控校验完成后获取付款码
            isRiskVerifyFinished = true;
            // The risk check passed, so the pause is lifted and a code is requested immediately
            // instead of waiting for the countdown.
            requestPosStringCode(stringToken);
        }

    }


    @Override
    public void onCancel(DialogInterface dialog) {

        // A failed dismiss is tolerated, and the field is cleared afterwards in any case.
        if (payDialog != null && payDialog.isShowing()) {
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                payDialog = null;
            }
        }
        payDialog = null;
        payCode = "";
        payIncomplete = false;
        payCodeNeedsRefresh = true;
        payCodeUsed = false;
        // Only immediateStop values 1 and 2 end the screen; any other value just resets the flags.
        if (1 == immediateStop) {
            finishWithStatus("1019", getResources().getString(R.string.pos_pay_status_1019));
        } else if (2 == immediateStop) {

            finishWithStatus("0000", this.getResources().getString(R.string.pos_pay_status_0000));
        }

    }

    /**
     * Matches the clicked view by identity against the fields set in onCreate and in the dialogs.
     * Views from popups and dialogs are wired to separate listener classes.
     */
    @Override
    public void onClick(View v) {
        if (v == returnButton) {
            showGiveUpDialog();
        } else if (v == switchButtonImage || v == switchPayText) {
            // The current mode is read from the animation container's visibility. Each switch
            // hides one group, shows the other and swaps the button image and label.
            if (animationContainer.getVisibility() == View.VISIBLE) {
                // 切换nfc付款界面为二维码付款界面
                scancodeLayout.setVisibility(View.VISIBLE);
                scancodeUpdateTitle.setVisibility(View.VISIBLE);

                animationContainer.setVisibility(View.GONE);
                nfcLayout.setVisibility(View.GONE);
                nfcButtonTitle.setVisibility(View.GONE);
                nfcButton.setVisibility(View.GONE);

                switchButtonImage.setImageBitmap(decodeRawBitmap(this, R.drawable.button_status_qr));
                switchPayText.setText(getResources().getString(R.string.switch_nfc_pay));
            } else {
                // 切换二维码付款界面为nfc付款界面
                animationContainer.setVisibility(View.VISIBLE);
                nfcLayout.setVisibility(View.VISIBLE);
                nfcButtonTitle.setVisibility(View.VISIBLE);
                nfcButton.setVisibility(View.VISIBLE);

                scancodeLayout.setVisibility(View.GONE);
                scancodeUpdateTitle.setVisibility(View.GONE);

                switchButtonImage.setImageBitmap(decodeRawBitmap(this, R.drawable.button_status_nfc));
                switchPayText.setText(getResources().getString(R.string.switch_scancode_pay));
            }
        } else if (v == dialogPwdConfirmButton) {
            // 确认按钮不做处理
        } else if (v == dialogPwdCancelButton) {
            if (passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
        } else if (v == cancelPayButton) {

            dismissPaySuccessDialog();
            finishPaySuccess();
        } else if (v == payStatusButton) {

            // Queries the order by umsOrderId; DisplayViewPayActivity$17 handles the result.
            GetPosStringCodePayStatusAction.Request2 request = new GetPosStringCodePayStatusAction.Request2();
            request.usrsysid = PayParams.usrsysid;
            request.orderId = umsOrderId;
            request.msgType = "11000189";
            NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW,
                    GetPosStringCodePayStatusAction.Response.class, false,
                    new DisplayViewPayActivity$17(this)
            );

        } else if (v == dialogFinishButton) {

            // With a paid order the finish button reports "0000"; anything else unregisters the
            // receiver, resets the flags and reports "1011".
            if (!PayUtils.isEmpty(orderState) && "1".equals(orderState)) {
                finishPaySuccess();
            } else {
                if (statusReceiver != null) {
                    unregisterReceiver(statusReceiver);
                    statusReceiver = null;
                }
                payCode = "";
                payIncomplete = false;
                payCodeNeedsRefresh = true;
                payCodeUsed = false;
                finishWithStatus("1011", getResources().getString(R.string.pos_pay_status_1011));
            }
        } else if (v == barcodeImage || v == barcodeText) {
            // 进入条形码全屏
            isFullScreenCode = true;
            topBarLayout.setVisibility(View.GONE);
            normalDisplayContainer.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.WHITE);
            codeFullscreenLayout.setVisibility(View.VISIBLE);
        } else if (v == qrcodeImage) {
            // 二维码进入全屏
            isFullScreenCode = true;
            topBarLayout.setVisibility(View.GONE);
            normalDisplayContainer.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.WHITE);

            scancodeFullscreenLayout.setVisibility(View.VISIBLE);
        } else if (v == codeFullscreenLayout) {
            // 从条形码全屏退出
            isFullScreenCode = false;
            rootLayout.setBackgroundResource(R.drawable.bg_shape_display_view_root);
            topBarLayout.setVisibility(View.VISIBLE);
            normalDisplayContainer.setVisibility(View.VISIBLE);
            codeFullscreenLayout.setVisibility(View.GONE);
        } else if (v == scancodeFullscreenLayout) {
            // 从二维码全屏退出
            isFullScreenCode = false;
            rootLayout.setBackgroundResource(R.drawable.bg_shape_display_view_root);
            topBarLayout.setVisibility(View.VISIBLE);
            normalDisplayContainer.setVisibility(View.VISIBLE);
            scancodeFullscreenLayout.setVisibility(View.GONE);
        } else if (v == settingsText) {
            // A new popup is inflated on every click. The BitmapDrawable background lets outside
            // touches close it on older Android versions, and DisplayViewPayActivity$4, $22, $23
            // and $24 handle dismissal and the three entries.
            View pop = LayoutInflater.from(this).inflate(R.layout.popup_display_view_setting, null);

            payHelpText = (TextView) pop.findViewById(R.id.tv_pay_help);
            paySettingText = (TextView) pop.findViewById(R.id.tv_pay_setting);

            final PopupWindow popupWindow = new PopupWindow(pop, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            setWindowAlpha(0.5f);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.Dislpay_View_Setting);
            popupWindow.showAtLocation(settingsText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            popupWindow.setOnDismissListener(new DisplayViewPayActivity$4(this));

            payHelpText.setOnClickListener(new DisplayViewPayActivity$22(this, popupWindow));
            paySettingText.setOnClickListener(new DisplayViewPayActivity$23(this, popupWindow));

            View payCancelText = pop.findViewById(R.id.tv_cancel);
            payCancelText.setOnClickListener(new DisplayViewPayActivity$24(this, popupWindow));

        } else if (v == cardDisplayContainer) {
            // The card list opens only when orderInfo allows switching cards and no card popup is
            // already showing, so repeated taps do not stack popups.
            if (orderInfo != null && orderInfo.cardSwitchFlag.equals("1") && (cardListPopup == null|| !cardListPopup.isShowing())) {
                // 标示可以向上滑出popupwindow
                final View pop = LayoutInflater.from(this).inflate(R.layout.popup_display_view_card_list, null);
                cardListPopup = new PopupWindow(pop,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
                cardListPopup.setTouchable(true);
                cardListPopup.setOutsideTouchable(true);
                setWindowAlpha(0.5f);
                cardListPopup.setBackgroundDrawable(new BitmapDrawable());
                cardListPopup.setAnimationStyle(R.style.Dislpay_View_Setting);
                cardListPopup.showAtLocation(settingsText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

                cardListPopup.setOnDismissListener(new DisplayViewPayActivity$2(this));

                cardListView = (MyListView) pop.findViewById(R.id.credit_card_listview);
                // A fresh footer replaces cardListFooter, and onItemClick recognises the add-card
                // row by identity with that field.
                if (orderInfo != null && orderInfo.addCardFlag.equals("1")) {
                    cardListFooter = LayoutInflater.from(this).inflate(R.layout.list_bank_card_footer, null);
                    cardListView.addFooterView(cardListFooter);
                }
                cardListView.setOnItemClickListener(this);
                cardListView.setOnItemLongClickListener(this);

                // The adapter is built from the current cardList together with selectedCardNum,
                // balance and medium, so the current card row can be marked.
                if (cardList != null && cardList.size() >= 0) {
                    cardAdapter = new CardListAdapter(this, cardList, pageFrom, selectedCardNum, accountBalance,
                            paymentMedium);
                    cardAdapter.notifyDataSetChanged();
                    cardListView.setAdapter(cardAdapter);
                } else if (seedItemsAll != null && !PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)
                        && seedItemsAll.size() > 0 && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {

                    cardAdapter = new CardListAdapter(this, cardList, pageFrom, selectedCardNum, accountBalance,
                            paymentMedium);
                    cardAdapter.notifyDataSetChanged();
                    cardListView.setAdapter(cardAdapter);
                }

                View backImage = pop.findViewById(R.id.iv_back);
                backImage.setOnClickListener(new DisplayViewPayActivity$21(this));
            }
        } else if (v == nfcContainer) {

            // Opens the NFC pay screen as a new task with the mobile number and merchant user id.
            Intent intent = new Intent(this, ActivityNFCPay.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", PayParams.mobile);
            intent.putExtra("merchantId", couponValueText);
            intent.putExtra("merchantUserId", merchantUserId);
            startActivity(intent);
        } else if (v == couponText) {
            Intent couponsIntent = new Intent(DisplayViewPayActivity.this, ActivityCouponDisplay.class);
            startActivityForResult(couponsIntent, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the code
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Android requires requestWindowFeature before setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chinaums_pospassport_blue_theme_1);

        Intent intent = getIntent();
        // Left at -1 when the extra is missing, which allows the online refresh path below.
        statusMachineValue = intent.getIntExtra("statusMachineValue", -1);

        if (intent.hasExtra("pageFrom")) {
            pageFrom = intent.getStringExtra("pageFrom");
        } else {
            pageFrom = "";
        }

        if (intent.hasExtra("DefaultPayInfo")) {
            defaultPayInfo2 = (DefaultPayInfo) intent.getSerializableExtra("DefaultPayInfo");
        } else {
            defaultPayInfo2 = null;
        }

        if (intent.hasExtra("stringToken")) {
            stringToken = intent.getStringExtra("stringToken");
        } else {
            stringToken = "";
        }

        if (intent.hasExtra("cardNum")) {
            cardNumber = intent.getStringExtra("cardNum");
        } else {
            cardNumber = "";
        }

        if (intent.hasExtra("paySn")) {
            paySn = intent.getStringExtra("paySn");
        } else {
            paySn = "";
        }

        if (intent.hasExtra("payToken")) {
            payToken = intent.getStringExtra("payToken");
        } else {
            payToken = "";
        }

        if (intent.hasExtra("payTokenEndDate")) {
            payTokenEndDate = intent.getStringExtra("payTokenEndDate");
        } else {
            payTokenEndDate = "";
        }

        if (intent.hasExtra("payTokenInvalidTime")) {
            payTokenInvalidTime = intent.getStringExtra("payTokenInvalidTime");
        } else {
            payTokenInvalidTime = "";
        }

        if (intent.hasExtra("payOrderId")) {
            payOrderId = intent.getStringExtra("payOrderId");
        } else {
            payOrderId = "";
        }
        isUseParamCode = intent.getBooleanExtra("isUseParamCode", false);

        // The same cardNum extra also seeds selectedCardNum for the card-list highlight.
        if (intent.hasExtra("cardNum")) {
            selectedCardNum = intent.getStringExtra("cardNum");
        } else {
            selectedCardNum = "";
        }

        if (intent.hasExtra("passwordLessAmt")) {
            passwordLessAmt = intent.getStringExtra("passwordLessAmt");
        } else {
            passwordLessAmt = "";
        }

        if (intent.hasExtra("merchantUserId")) {
            merchantUserId = intent.getStringExtra("merchantUserId");
        } else {
            merchantUserId = "";
        }

        if (intent.hasExtra("paymentMedium")) {
            paymentMedium = intent.getStringExtra("paymentMedium");
        } else {
            paymentMedium = "";
        }

        if (intent.hasExtra("defaultPayCard")) {
            defaultPayCard = intent.getStringExtra("defaultPayCard");
        } else {
            defaultPayCard = "";
        }

        // Converts the preselected row index; a non-empty defaultPayCard must hold a number.
        if (!TextUtils.isEmpty(defaultPayCard)) {
            selectedCardIndex = Integer.valueOf(defaultPayCard);
        }

        // Without a card in the intent, it uses the in-memory selection when the user changed it,
        // otherwise the cached pay info.
        if (defaultPayInfo2 == null) {
            if (selectionChanged) {
                defaultPayInfo2 = BasicActivity.defaultPayInfo;
            } else {
                defaultPayInfo2 = PayUtils.getCachedPayInfo(getApplicationContext());
            }
        }

        normalDisplayContainer = (LinearLayout) findViewById(R.id.normal_display_container);

        topBarRoot = (RelativeLayout) findViewById(R.id.top_bar_layout);
        rootLayout = (LinearLayout) findViewById(R.id.root);

        pwdLessAmtContainer = (LinearLayout) findViewById(R.id.pwd_less_amt_container);

        couponMoreImage = (ImageView) findViewById(R.id.iv_coupon_more);
        cardMoreImage = (ImageView) findViewById(R.id.iv_card_more);

        passwordTipsImage = (ImageView) findViewById(R.id.iv_tips_pwd_less_amt);
        passwordLessAmtText = (TextView) findViewById(R.id.tv_password_less_amt);

        fullScreenPaycodeText = (TextView) findViewById(R.id.tv_full_screen_paycode);
        countDownText = (TextView) findViewById(R.id.tv_count_down);

        couponText = (TextView) findViewById(R.id.tv_coupon);
        couponText.setOnClickListener(this);

        bankLogoImage = (ImageView) findViewById(R.id.iv_bankcard_logo);
        bankNameText = (TextView) findViewById(R.id.tv_bankname);

        nfcContainer = (RelativeLayout) findViewById(R.id.nfc_container);
        nfcContainer.setOnClickListener(this);

        // Devices without usable NFC never see the NFC entry.
        if (!PayUtils.isNfcAvailable(getApplicationContext())) {
            nfcContainer.setVisibility(View.GONE);
        }
        cardListFooter = LayoutInflater.from(this).inflate(R.layout.list_bank_card_footer, null);

        topBarLayout = (RelativeLayout) findViewById(R.id.top_bar_layout);
        TextView titleText = (TextView) findViewById(R.id.uptl_title);
        titleText.getPaint().setFakeBoldText(true);

        settingsText = (TextView) findViewById(R.id.tv_settings);
        // 添加点击事件
        settingsText.setVisibility(View.VISIBLE);
        settingsText.setOnClickListener(this);

        cardDisplayContainer = (LinearLayout) findViewById(R.id.card_display_container);
        cardDisplayContainer.setOnClickListener(this);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(17);
        // The title depends only on whether couponValueText equals the fixed fifteen-character
        // literal.
        if ("000000000000000".equals(couponValueText)){
            titleText.setText(getResources().getString(R.string.ppplugin_codepage_title));
        }else {
            titleText.setText(getResources().getString(R.string.ppplugin_pay_page_title));
        }

        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this);
        returnButton.setBackgroundResource(R.color.transparent);
        returnButton.setImageResource(R.drawable.icon_white_back);

        codeContainerLayout = (LinearLayout) findViewById(R.id.codecontainer_layout);
        codeContentText = (TextView) findViewById(R.id.code_content);
        countdownText = (TextView) findViewById(R.id.countdownTime);

        nfcLayout = (RelativeLayout) findViewById(R.id.nfcLayout);
        nfcSwitchCheckBox = (CheckBox) findViewById(R.id.nfc_switch_checkbox_img);
        nfcSwitchCheckBox.setOnClickListener(new DisplayViewPayActivity$15(this));
        nfcButtonTitle = (TextView) findViewById(R.id.nfcBtTitle);

        nfcButton = (RelativeLayout) findViewById(R.id.nfcBt);
        switchButtonImage = (ImageView) findViewById(R.id.change_bt_img);
        switchButtonImage.setOnClickListener(this);

        switchPayText = (TextView) findViewById(R.id.tv_switch_nfc_pay);
        switchPayText.setOnClickListener(this);

        animationContainer = (LinearLayout) findViewById(R.id.animation_container);
        animationUserBg = (ImageView) findViewById(R.id.animation_user_bg);
        scancodeUpdateTitle = (TextView) findViewById(R.id.scancode_update_title);
        scancodeLayout = (LinearLayout) findViewById(R.id.scancode_layout);
        barcodeImage = (ImageView) findViewById(R.id.scancode_barcode_img);
        barcodeText = (TextView) findViewById(R.id.scancode_barcode_text);
        barcodeImage.setOnClickListener(this);
        barcodeText.setOnClickListener(this);

        qrcodeImage = (ImageView) findViewById(R.id.scancode_qrcode_img);
        qrcodeImage.setOnClickListener(this);

        codeFullscreenLayout = (RelativeLayout) findViewById(R.id.code_fullscreen_layout);
        codeFullscreenLayout.setOnClickListener(this);
        codeFullscreenImage = (ImageView) findViewById(R.id.code_fullscreen_image);
        codeFullscreenText = (TextView) findViewById(R.id.code_fullscreen_text);

        scancodeFullscreenLayout = (LinearLayout) findViewById(R.id.scancode_fullscreen_layout);
        scancodeFullscreenLayout.setOnClickListener(this);
        scancodeFullscreenView = (ImageView) findViewById(R.id.scancode_fullscreen_view);

        offlinePayPrompt = (TextView) findViewById(R.id.offline_pay_prompt);
        // With NFC the screen starts in NFC mode with a switch to the code view; without it, only
        // the code view is shown and the switch text is hidden.
        if (PayUtils.isNfcAvailable(getApplicationContext())) {
            // 支持nfc
            animationContainer.setVisibility(View.VISIBLE);
            nfcButtonTitle.setVisibility(View.VISIBLE);
            nfcButton.setVisibility(View.VISIBLE);

            scancodeLayout.setVisibility(View.GONE);
            scancodeUpdateTitle.setVisibility(View.GONE);
            switchPayText.setVisibility(View.VISIBLE);
            switchPayText.setText(getResources().getString(R.string.switch_scancode_pay));
            switchButtonImage.setImageBitmap(decodeRawBitmap(this, R.drawable.button_status_nfc));
        } else {
            // 不支持nfc时只显示条码
            scancodeLayout.setVisibility(View.VISIBLE);
            scancodeUpdateTitle.setVisibility(View.VISIBLE);
            animationContainer.setVisibility(View.GONE);
            nfcButtonTitle.setVisibility(View.GONE);
            nfcButton.setVisibility(View.GONE);

            // 隐藏动画切换按钮
            switchPayText.setVisibility(View.GONE);
        }

        if (defaultPayInfo2 != null) {
            PayUtils.ellipsize(defaultPayInfo2.bankName, 4);

            // The card's own medium replaces any paymentMedium given as an extra.
            paymentMedium = defaultPayInfo2.paymentMedium;
            if (TextUtils.isEmpty(paymentMedium) || !paymentMedium.equals("9")) {
                if (TextUtils.isEmpty(cardNumber)) {
                    cardNumber = defaultPayInfo2.cardNum;
                }
                String cardType = defaultPayInfo2.cardType;
                if (!cardType.equals("1") && !cardType.equalsIgnoreCase("c") && !cardType.equals("0")) {
                    cardType.equalsIgnoreCase("d");
                }
            }
        }

        // Applies the threshold from the intent; an absent extra leaves the empty string.
        updatePasswordLessAmt();
        if (orderInfo != null) {
            // orderInfo flags of "0" hide the settings entry and the card-switch arrow.
            settingsText.setVisibility(orderInfo.settingFlag.equals("0") ? View.INVISIBLE : View.VISIBLE);
            cardMoreImage.setVisibility(orderInfo.cardSwitchFlag.equals("0") ? View.INVISIBLE : View.VISIBLE);
        }
        topBarRoot.setBackgroundResource(R.color.transparent);

        // 判断是否为商家提供二维码
        String defaultPayCode = getIntent().getStringExtra("defaultCode");
        // A merchant-supplied code is shown with a fixed 240-second lifetime. Only its text labels
        // are set here; the images are drawn only by showPayCode.
        if ((!(defaultPayCode == null)) && !(defaultPayCode.isEmpty())) {
            isDefaultCode = true;
            startPayCodeCountdown(defaultPayCode, "240");
        }

        // Polling uses the order id from the intent until a refresh response supplies another one.
        umsOrderId = payOrderId;


        if (PayUtils.isNetworkAvailable(getApplicationContext(), false) && statusMachineValue == -1) {
            // 有网络,可以通过网络刷新二维码
            if (pageFrom.equals(SelectBankCardActivity.class.getSimpleName())) {
                // Coming from card selection, the code is refreshed only when a token was passed
                // in.
                if (!TextUtils.isEmpty(stringToken)) {
                    requestPosStringCode(stringToken);
                }
            } else {
                if (isUseParamCode) {
                    // 使用传参的二维码(不显示限免页面)
                    stringToken = payToken;
                    payCode = paySn;
                    umsOrderId = payOrderId;

                    startPayCodeCountdown(paySn, payTokenInvalidTime);
                    showPayCode(payCode);
                } else {
                    // Otherwise a non-cancelable dialog from the password layout is shown. Its
                    // cancel button dismisses it in onClick, and its confirm button does nothing.
                    if (passwordDialog == null) {
                        passwordDialog = new Dialog(DisplayViewPayActivity.this, R.style.POSPassportDialog);
                    }
                    passwordDialog.setContentView(R.layout.dialog_contains_paypwd);
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.setCancelable(false);
                    WindowManager.LayoutParams params = passwordDialog.getWindow().getAttributes();
                    params.x = 0; // 设置X坐标
                    params.y = -PayUtils.dpToPx(DisplayViewPayActivity.this, 30.0F); // 设置Y坐标
                    passwordDialog.onWindowAttributesChanged(params);

                    dialogPwdConfirmButton = (Button) passwordDialog.findViewById(R.id.dialog_pwd_confirm);
                    dialogPwdCancelButton = (Button) passwordDialog.findViewById(R.id.dialog_pwd_cancel);

                    dialogPwdConfirmButton.setOnClickListener(this);
                    dialogPwdCancelButton.setOnClickListener(this);
                    passwordDialog.show();
                }
            }
        } else {
            // Offline or non-default status: a prompt appears only when NFC is available and at
            // least one bound card is stored.
            if (PayUtils.isNfcAvailable(getApplicationContext())
                    && PayUtils.getBindCardList(this).size() > 0) {
                //显示“现在无网络控制可以付款”
                offlinePayPrompt.setVisibility(View.VISIBLE);
            }
        }

        // 设置付款的卡的列表
        if (couponKind.equals("2") || couponKind.equals("5")) {
            cardList = PayUtils.getUserPayItems(this, seedItemsFiltered, WelcomeActivity.specifiedPaymentMedium);
        } else {
            if (seedItemsAll != null && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                cardList = PayUtils.getUserPayItems(this, seedItemsAll, WelcomeActivity.specifiedPaymentMedium);
                accountBalance = PayUtils.getFirstSeedValue(seedItemsAll);
            } else {
                if (!pageFrom.equals(DialogPayActivity.class.getSimpleName()) && seedItemsAll != null) {
                    cardList = PayUtils.getUserPayItems(this, seedItemsAll, WelcomeActivity.specifiedPaymentMedium);
                } else {
                    cardList = PayUtils.getBindCardList(this);
                }
            }
        }

        cardAdapter = new CardListAdapter(this, cardList, pageFrom, selectedCardNum, accountBalance, paymentMedium);

        // Draws the card row, runs one status check at once, then loads coupons.
        updateBankCardInfo();
        checkPayOrderStatus();
        queryCouponInfo();

        // 获取免密值
        GetUserFreePasswordThreshold.Request2 request = new GetUserFreePasswordThreshold.Request2();
        request.usrsysid = PayParams.usrsysid;
        request.msgType = "71000645";
        // Fetches the password-free threshold; DisplayViewPayActivity$14 handles the reply.
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetUserFreePasswordThreshold.Response.class, false, new DisplayViewPayActivity$14(this));

        // First scheduled poll. It repeats every 5 s only while umsOrderId is non-empty.
        handler.sendEmptyMessageDelayed(msgPollOrderStatus, pollInterval);

        IntentFilter intentFilter = new IntentFilter("free.pwd.value.update");
        intentFilter.addAction("get.password");
        intentFilter.addAction("pay.code.enter.risk.verify");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it. Earlier versions restrict senders with PAY_EVENT_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payEventReceiver, intentFilter, PAY_EVENT_PERMISSION, null);
        }

        // A current card whose seed has signFlag "1" opens the card-sign screen right away.
        if (isDefaultCardSigned()) {
            // 启动签约
            startCardSignActivity();
        }

        // Any pending refresh is removed first so only one 240-second chain runs.
        if (handler.hasMessages(msgRefreshPayInfo)) {
            handler.removeMessages(msgRefreshPayInfo);
        }
        handler.sendEmptyMessageDelayed(msgRefreshPayInfo, payInfoRefreshDelay);
    }

    @Override
    protected void onDestroy() {
        Log.d("demo", "----onDestroy---");

        // statusReceiver may already be null after finishPaySuccess or the finish button;
        // payEventReceiver was always registered in onCreate and is unregistered here.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        payCode = "";
        payIncomplete = false;
        payCodeNeedsRefresh = true;
        selectedCouponIndex = -1;
        // Clearing all messages stops the countdown, poll and refresh chains. The handler is then
        // set to null, which the null checks in the callbacks test.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        AppManager.getInstance().stopNfcPay();
        unregisterReceiver(payEventReceiver);
        super.onDestroy();
    }


    /**
     * The footer opens add-card. Tapping the already selected index does nothing; any other row
     * becomes the current card and then either opens signing or requests a new token and code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (view == cardListFooter) {
            // 如果选的是添加银行卡
            Intent intent = new Intent(this, AddCardActivity.class);
            intent.putExtra("pageFrom", "bindCard");//从绑卡跳转至添加绑卡页面
            intent.putExtra("mobile", PayParams.mobile);
            intent.putExtra("merchantId", WelcomeActivity.merchantId);
            intent.putExtra("merchantUserId", merchantUserId);

            startActivity(intent);
        } else {

            if (selectedCardIndex != position) {

                selectedCardIndex = position;

                if (couponKind.equals("1") && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {

                    UserPayItemInfo userPayItemInfo = cardList.get(position);
                    String forEleven = WelcomeActivity.merchantId.trim();
                    String paymentMediumTemp = userPayItemInfo.paymentMedium.trim();
                    // For coupon kind "1", picking a medium "9" entry while the merchant id equals
                    // the fixed literal and isPaymentModeEleven is false shows a confirm dialog.
                    // Its confirm button cancels the payment, and the card is not switched.
                    if (!TextUtils.isEmpty(forEleven) && forEleven.equals("000000000000000")
                            && !TextUtils.isEmpty(paymentMediumTemp) && "9".equals(paymentMediumTemp) && !PayUtils
                            .isPaymentModeEleven()) {
                        PayUtils.showConfirmDialog(this,
                                getResources().getString(R.string.ppplugin_qmf_idcard_realname_title),
                                getResources().getString(R.string.return_qmf),
                                getResources().getString(R.string.cancel),
                                Gravity.CENTER, 0, false,

                                new HandleDialogData() {
                                    @Override
                                    public final void handle() {
                                        PayUtils.cancelPayment(DisplayViewPayActivity.this);
                                    }
                                },

                                null
                        );
                        return;
                    }
                }
                // The row's info becomes both the local and the shared current card before the
                // sign check runs.
                defaultPayInfo2 = buildDefaultPayInfo(cardList.get(position));
                BasicActivity.defaultPayInfo = defaultPayInfo2;
                if (isDefaultCardSigned()) {

                    startCardSignActivity();

                } else {
                    requestStringCodeToken(defaultPayInfo2, true);
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so no click follows. That happens from
     * DialogPayActivity, when removeCardFlag is "0", for medium "9" entries, and after showing the
     * remove dialog. Only the footer or an empty list returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            return true;
        } else if (orderInfo != null && !PayUtils.isEmpty(orderInfo.removeCardFlag) && "0".equals(orderInfo.removeCardFlag)) {
            return true;
        } else if (cardListFooter != view && position >= 0 && cardList != null && cardList.size() > 0) {
            // 初始化长按时的状态
            isCardRemoveRequested = true;
            selectedCard = cardList.get(position);

            if (!TextUtils.isEmpty(selectedCard.paymentMedium) && selectedCard.paymentMedium.equals("9")) {
                return true;
            }

            PayUtils.showTwoButtonDialog(this,
                                            getResources().getString(R.string.ppplugin_remove_bindcard_prompt),
                    getResources().getString(R.string.confirm),
                                            getResources().getString(R.string.cancel),

                    getResources().getColor(R.color.bg_red),
                                            getResources().getColor(R.color.color_blue_light_3295E8),
                    Gravity.CENTER, 60, false,

                    new DisplayViewPayActivity$3(this),

                    new DisplayViewPayActivity$5(this)
                                            );

            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back restores the normal view from either full-screen mode first; from the normal view
        // it asks whether to give up. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 当从全屏模式返回时,显示正常样式页面
            if (isFullScreenCode) {
                isFullScreenCode = false;
                topBarLayout.setVisibility(View.VISIBLE);
                codeFullscreenLayout.setVisibility(View.GONE);
                scancodeFullscreenLayout.setVisibility(View.GONE);
                normalDisplayContainer.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.bg_shape_display_view_root);
            } else {
                // 显示放弃支付dialog
                showGiveUpDialog();
            }

            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * The wake lock is released when leaving the screen and set to null, so onResume always
     * creates a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        payCodeNeedsRefresh = true;
        // 离开界面时释放WakeLock
        if (mWakeLock!=null){
            mWakeLock.release();
            mWakeLock=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        payCodeNeedsRefresh = false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock keeps the display on at full brightness while the code is
        // shown. It is acquired without a timeout and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "NFPay");
        mWakeLock.acquire();
    }
}
