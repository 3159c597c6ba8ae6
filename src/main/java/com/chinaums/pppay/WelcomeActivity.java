/*
 * Runs the entry screen of the payment flow. It reads launch parameters into static fields, then
 * checks the network, requests a server timestamp and the merchant fields, and sends a token login
 * whose statusCode picks the next page or an error result. Parameters come from an "extra_args"
 * bundle, which must pass a required-field check, or from plain intent extras, where every key is
 * optional. couponKind splits how results are returned: modes "2" and "5" hand a
 * resultStatus/resultInfo bundle to QuickPayService, and other modes set an activity result with
 * errCode/errInfo and finish. openPage holds navigation until the checkMessage gate opens 2000 ms
 * after onCreate, keeping the latest request to replay then. A receiver on RESULT_ACTION lets
 * broadcastResult from other screens return a result through this activity.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.AppEnvironment.EnvironmentNames;
import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetTimeStampAction;
import com.chinaums.pppay.net.action.TokenLoginAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.statistics.PayStatistics;
import com.chinaums.pppay.storage.StorageHelper;
import com.chinaums.pppay.util.AppUpdater;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BasicActivity {
    /**
     * Bundle the parameters were read from. It stays null when the intent has neither extra_args
     * nor any extras, and the timestamp success path then reports errCode 2000 with
     * params_empty_prompt.
     */
    private Bundle payArgs;
    /**
     * When true, onCreate picks the server URL from the isProductEnv extra. If that extra is
     * absent, it keeps whichever environment PayUtils.serverUrl already points to.
     */
    private boolean switchEnv = false;
    private String resultStatusKey = "resultStatus";
    private String resultInfoKey = "resultInfo";
    /**
     * Set just before the network dialog opens system settings. The delayed check in onResume
     * consumes it and rechecks connectivity instead of running the location flow.
     */
    private boolean awaitingSettings = false;
    /**
     * These are static so other screens can read them. onCreate resets most of them to "" on every
     * launch, but timeOut is only reassigned on the extra_args path and otherwise keeps the value
     * from an earlier launch.
     */
    public static String merchantId = "", agentMerchantId = "", merchantUserId = "", merOrderId = "", mobile = "", amount = "",
            notifyUrl = "", sign = "", specifiedPaymentMedium = "", specifiedAddtionMode = "", mode = "", signType = "",
            timeOut, orderId, remark;
    public static String storeId, channelCode, channelId, orderExtra, extraParams, authStatus, merchantName, terminalId,
            bizType, couponScene;
    /**
     * Set true by the login handling when the card list must be refreshed. In mode "1" with NFC
     * available it is true only when CardStore has no cached card.
     */
    public static boolean needUpdateCards;

    /**
     * Each network callback that finds this true resets it to false and drops its response, so one
     * user dismissal swallows exactly one pending result.
     */
    public static boolean dismissedByUser = false;
    /**
     * Message code that opens the navigation gate. It differs from 1000, which the handler treats
     * as a timestamp request.
     */
    final private int checkMessage = 1111;
    /**
     * Action shared by broadcastResult, which sends it, and resultReceiver, which listens for it.
     * The back-key and location-cancel paths also use it as the action of their result intents.
     */
    public static String RESULT_ACTION = "qmfPayResult";
    /**
     * False until the checkMessage message is handled. While false, openPage only records its
     * arguments.
     */
    private boolean activityReady = false;
    /**
     * These three pending fields hold a single deferred openPage call. A later call made before
     * the gate opens overwrites an earlier one, so only the last request is replayed.
     */
    private boolean pendingNavigation = false;
    private Class<?> pendingPage;
    private String pendingPageFrom;
    private String pendingStatusCode;
    private boolean initialized = false;

    /*
     * 返回商户的错误码： 1001-商户用户未绑定手机
     * 1002-商户用户或其他来源对应的手机号码错误或无效 1003-商户ID不存在或无效 1004-商户用户ID不存在或无效
     * 1005-签名为空 1006-连接服务器超时
     */
    Dialog confirmDialog;
    // TimerTask是timer，TimerTask两个类的联合使用，来实现计时器功能
    TimerTask timeoutTask;
    /**
     * timeoutTask and this timer are created only on the statusCode 0003 save-prompt path.
     * cancelTimers stops both.
     */
    Timer timeoutTimer;


    // 接收支付结果广播，并将结果返回商户
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, final Intent intent) {
            // For modes "2" and "5", a missing code or message becomes resultStatus "fail" with
            // param_fault and is passed to QuickPayService. Other modes substitute
            // 2000/server_exception and return the values as this activity's result.
            if (intent.getAction().equals(RESULT_ACTION)) {
                String errCode = intent.getExtras().getString("errCode");
                String errInfo = intent.getExtras().getString("errInfo");
                if (couponKind.equals("2") || couponKind.equals("5")) {
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(errCode) || TextUtils.isEmpty(errInfo)) {
                        bundle.putString(resultStatusKey, "fail");
                        bundle.putString(resultInfoKey, getResources().getString(R.string.param_fault));
                    } else {
                        bundle.putString(resultStatusKey, errCode);
                        bundle.putString(resultInfoKey, errInfo);
                    }
                    // launchResultService also finishes this activity, so nothing after the
                    // forwarding runs on it.
                    launchResultService(bundle);
                } else {
                    Intent ii = new Intent();
                    if (TextUtils.isEmpty(errCode) || TextUtils.isEmpty(errInfo)) {
                        errCode = "2000";
                        errInfo = getResources().getString(R.string.server_exception);
                    }
                    ii.putExtra("errCode", errCode);
                    ii.putExtra("errInfo", errInfo);
                    WelcomeActivity.this.setResult(Activity.RESULT_OK, ii);
                    WelcomeActivity.this.finish();
                }
            }
        }
    };

    /**
     * Set when a token login succeeds. onResume and the settings-return path skip a new timestamp
     * request once it is true, which stops a second login after the user comes back to this
     * screen.
     */
    protected boolean tokenLoginDone = false;

    /**
     * Starts QuickPayService with the bundle under "pay_result" and finishes this activity. It is
     * the result route for modes "2" and "5" and for a failed extra_args check.
     */
    private void launchResultService(final Bundle bundle) {
        Intent intent = new Intent(WelcomeActivity.this, QuickPayService.class);
        // 将结果传递给QuickPayService
        intent.putExtra("pay_result", bundle);
        startService(intent);
        finish();
    }

    /** 延迟后允许跳转页面；1000 时请求时间戳 */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case checkMessage: {
                // Marks the screen ready, then replays the saved navigation. The replay runs only
                // if all three saved values are non-null; openPage always stores non-null strings,
                // since callers pass "" rather than null.
                activityReady = true;
                if (pendingNavigation) {
                    pendingNavigation = false;
                    if (pendingPage != null && pendingPageFrom != null && pendingStatusCode != null) {
                        openPage(pendingPage, pendingPageFrom, pendingStatusCode);
                    }
                }
                break;
            }
            // Message 1000 starts the timestamp request through the same synchronized method that
            // onResume uses.
            case 1000:
                requestTimeStamp();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Used on the 0003 path when no save prompt is needed, when the user declines it, or when the
     * 60-second timer expires. It saves the account, marks cards for refresh, derives
     * defaultPayInfo from cardId and opens card selection. In mode "1", openPage turns that into
     * DialogInputPwdActivity.
     */
    private void proceedToSelectCard(final TokenLoginAction.ResponseToken response) {
        ArrayList<SeedItemInfo> seedItems = response.seedItems;
        if (response.userInfo != null && seedItems != null) {
            AccountManager.saveAccount(response.userInfo, response.userInfo.userSysId);
            PayUtils.saveUserInfo(response.userInfo);
            String cardId = response.cardId;
            needUpdateCards = true;
            seedItemsAll = seedItems;
            defaultPayInfo = PayUtils.getDefaultPayInfo(this, response.userInfo, seedItems, cardId);
            openPage(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
        } else {
            // An empty info string is replaced inside finishWithResult: mode "1" returns
            // server_exception text, and modes "2"/"5" return "fail" with param_fault.
            finishWithResult("2000", "");
            finish();
        }
    }

    /**
     * checkMessageDelay is the 2000 ms delay before queued navigation may run.
     */
    private final long passedTimeConstant = 150L;
    private final long checkMessageDelay = 2000L;
    /**
     * Set by requestTimeStamp and checked only by the location callback, so a successful location
     * fix triggers at most one request. The other paths rely on tokenLoginDone instead.
     */
    boolean timeStampRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the special network tip the visible welcome layout is used. Otherwise a transparent
        // theme is set before setContentView, because a theme must be applied before the content
        // view is inflated.
        if (PayUtils.showSpecialNetworkTip) {
            setContentView(R.layout.activity_welcome);
        } else {
            setTheme(R.style.myTransparent);
            setContentView(R.layout.activity_welcome_empty);
        }

        // Card lists and the navigation gate are shared state that can survive from an earlier
        // launch, so each launch clears them before parsing new parameters.
        seedItemsFiltered = null;
        seedItemsAll = null;
        activityReady = false;
        pendingNavigation = false;
        initialized = true;
        // Opens the navigation gate after checkMessageDelay (2000 ms). Any openPage call made by a
        // fast login before then is deferred.
        handler.sendEmptyMessageDelayed(checkMessage, checkMessageDelay);

        merchantId = "";
        agentMerchantId = "";
        merchantUserId = "";
        merOrderId = "";
        mobile = "";
        // The amount is mirrored into PayParams.amount, so both copies start empty and are set
        // together on the extra_args path.
        amount = PayParams.amount = "";
        notifyUrl = "";
        sign = "";
        specifiedPaymentMedium = "";
        specifiedAddtionMode = "";
        mode = "";
        signType = "";
        payArgs = null;
        // couponKind defaults to "1" until parameters set it. Every later branch between the
        // service route and the activity-result route depends on it.
        couponKind = "1";
        // A blank BindCardListInfo replaces any user info stored by a previous session before the
        // login response supplies the real one.
        PayUtils.saveUserInfo(new BindCardListInfo());
        ScanCodePayActivity.resultPending = false;
        final Intent dialogs = getIntent();
        final Bundle params = dialogs.getBundleExtra("extra_args");
        // The do/while(false) lets break skip the rest of parsing once a failure result has been
        // sent. Receiver registration after the loop still runs in that case.
        do {
            if (params != null) {
                // A missing functioncode defaults to 1000, so a bundle without it is still checked
                // as a payment request. Any other code fails the check below.
                final int function_code = params.getInt("functioncode", 1000);
                final Bundle reason = new Bundle();

                // The whole parameter bundle as a string is appended to the failure text, so the
                // caller sees what was passed.
                final String apiParameter = PayUtils.bundleToString(params);
                boolean judge;
            // 支付(1000)：全接口必填判断
                if (function_code == 1000 && params.containsKey("merchantId") && params.containsKey("merchantUserId")
                        && params.containsKey("mobile") && params.containsKey("merOrderId") && params.containsKey("amount")
                        && params.containsKey("mode") && params.containsKey("notifyUrl")
                        && !TextUtils.isEmpty(params.getString("merchantId")) && !TextUtils.isEmpty(params.getString("merchantUserId"))
                        && !TextUtils.isEmpty(params.getString("merOrderId")) && !TextUtils.isEmpty(params.getString("mobile"))
                        && !TextUtils.isEmpty(params.getString("amount")) && !TextUtils.isEmpty(params.getString("mode"))
                        && !TextUtils.isEmpty(params.getString("sign"))) {
                        judge = true;
                    } else {
                    // On failure the result goes to QuickPayService as "fail" with param_fault
                    // plus the parameter text. The activity also finishes there.
                    reason.putString(resultStatusKey, "fail");
                    reason.putString(resultInfoKey, getResources().getString(R.string.param_fault) + apiParameter);
                    launchResultService(reason);
                    judge = false;
                }
                if (!judge) {
                    break;
                }
                // On the extra_args path couponKind comes from "mode" (default "1"), while the
                // static mode field stays "". Later checks of mode.equals("1") are therefore false
                // on this path.
                payArgs = params;
                merchantId = payArgs.getString("merchantId");
                // Optional keys become "" when absent, so later isEmpty checks treat a missing
                // value and an empty one alike.
                agentMerchantId = payArgs.containsKey("agentMerchantId") ? payArgs.getString("agentMerchantId") : "";
                merchantUserId = payArgs.getString("merchantUserId");
                merOrderId = payArgs.getString("merOrderId");
                mobile = payArgs.getString("mobile");
                amount = PayParams.amount = payArgs.getString("amount");
                couponKind = payArgs.getString("mode", "1");
                sign = payArgs.getString("sign");
                signType = payArgs.containsKey("signType") ? payArgs.getString("signType") : "";
                notifyUrl = payArgs.getString("notifyUrl");
                specifiedPaymentMedium = payArgs.containsKey("specifiedPaymentMedium") ? payArgs.getString("specifiedPaymentMedium") : "";
                specifiedAddtionMode = payArgs.containsKey("specifiedAddtionMode") ? payArgs.getString("specifiedAddtionMode") : "";
                timeOut = payArgs.containsKey("timeOut") ? payArgs.getString("timeOut") : "";
                orderId = payArgs.containsKey("orderId") ? payArgs.getString("orderId") : "";
            } else {
            // Plain-extras path: every key is optional and defaults to "". couponKind is forced to
            // "1", mode is taken as given, isActive comes from "bindCard", and orderId copies
            // merOrderId.
            payArgs = dialogs.getExtras();
            if (payArgs != null) {
                merOrderId = payArgs.containsKey("merOrderId") ? payArgs.getString("merOrderId") : "";
                mode = payArgs.containsKey("mode") ? payArgs.getString("mode") : "";
                couponKind = "1";
                mobile = payArgs.containsKey("mobile") ? payArgs.getString("mobile") : "";
                merchantId = payArgs.containsKey("merchantId") ? payArgs.getString("merchantId") : "";
                merchantUserId = payArgs.containsKey("merchantUserId") ? payArgs.getString("merchantUserId") : "";
                sign = payArgs.containsKey("sign") ? payArgs.getString("sign") : "";
                signType = payArgs.containsKey("signType") ? payArgs.getString("signType") : "";
                notifyUrl = payArgs.containsKey("notifyUrl") ? payArgs.getString("notifyUrl") : "";
                specifiedPaymentMedium = payArgs.containsKey("specifiedPaymentMedium") ? payArgs.getString("specifiedPaymentMedium")
                        : "";
                specifiedAddtionMode = payArgs.containsKey("specifiedAddtionMode") ? payArgs.getString("specifiedAddtionMode") : "";
                        isActive = payArgs.containsKey("bindCard") ? payArgs.getBoolean("bindCard") : false;
                orderId = payArgs.containsKey("merOrderId") ? payArgs.getString("merOrderId") : "";
            }
            }
            // Statistics are recorded for both parsing paths. They are also recorded when no
            // extras exist, in which case payArgs is null.
            PayStatistics.init();
            PayStatistics.record(payArgs);
            if (switchEnv) {
                // The current environment is the default for isProductEnv. With no extra the URL
                // is reassigned to the value it already had.
                if (payArgs.getBoolean("isProductEnv", PayUtils.serverUrl.equals(EnvironmentNames.prodMode))) {
                    PayUtils.serverUrl = EnvironmentNames.prodMode;
                } else {
                    PayUtils.serverUrl = EnvironmentNames.testMode;
                }
            }
            // When offline, modes "2"/"5" prompt at once. Other modes look at stored card data: if
            // it holds both the "cardNum" and "usrsysid" markers, a disconnect prompt shows after
            // 1000 ms; otherwise the first-visit prompt shows immediately.
            if (!PayUtils.isNetworkAvailable(getApplicationContext(), false)) {
                if (couponKind.equals("2") || couponKind.equals("5")) {
                    showNetworkDialog(getResources().getString(R.string.ppplugin_no_network_prompt));
                } else {
                    final String cardNumData = CardStore.getCardData(WelcomeActivity.this);
                    if (!TextUtils.isEmpty(cardNumData) && cardNumData.contains("cardNum") && cardNumData.contains("usrsysid")) {
                        Handler showNetdialogHandler = new Handler();
                        showNetdialogHandler.postDelayed(new Runnable() {
                            public void run() {
                                showNetworkDialog(getResources().getString(R.string.title_dialog_disconnect_network));
                            }
                        }, 1000);
                    } else {
                        showNetworkDialog(getResources().getString(R.string.ppplugin_firstvisit_no_network_prompt));
                    }
                }
            }
        } while (false);

    // Registered on every launch, including a failed check, because onDestroy always unregisters
    // it. RECEIVER_NOT_EXPORTED from API 33, and the signature permission PAY_EVENT below it, limit
    // RESULT_ACTION to senders in this app, matching the setPackage in broadcastResult.
    final IntentFilter filter = new IntentFilter();
    filter.addAction(RESULT_ACTION);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
        registerReceiver(resultReceiver, filter, PAY_EVENT_PERMISSION, null);
    }
    }



    /**
     * 提示无网络，可前往网络设置或退出
     * */
    private void showNetworkDialog(final String message) {
        final String gotoset = getResources().getString(R.string.ppplugin_gotoset_network_prompt);
        final String exit = getResources().getString(R.string.ppplugin_notdeal_network_prompt);
        PayUtils.showConfirmDialog(WelcomeActivity.this, message, gotoset, exit, Gravity.CENTER, 12 * 5, false,
                new HandleDialogData() {
                    @Override
                    public final void handle() {
                        try {
                            Intent i;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                i = new Intent(Settings.ACTION_SETTINGS);
                            } else {
                                i = new Intent();
                                final ComponentName cn = new ComponentName("com.android.settings",
                                        "com.android.settings.WirelessSettings");
                                i.setComponent(cn);
                                i.setAction("android.intent.action.VIEW");
                            }
                            awaitingSettings = true;
                            startActivity(i);
                        } catch (Exception e) {

                        }
                    }
                }, new HandleDialogData() {

                    @Override
                    public void handle() {
                        AppManager.getInstance().exitApp();
                    }
                });
    }

    /**
     * 跳转页面；页面尚未就绪时先记下，待就绪后再跳转
     */
    final void openPage(Class<?> pageCls, final String pageFrom, final String statusCode) {
        // Before the gate opens the call is only stored, and handler replays it once checkMessage
        // arrives. The return keeps the early call from also starting an activity now.
        if (!activityReady) {
            pendingPage = pageCls;
            pendingPageFrom = pageFrom;
            pendingStatusCode = statusCode;
            pendingNavigation = true;
            return;
        }
        Intent it = new Intent(WelcomeActivity.this, pageCls);
        // AddCardActivity and SelectBankCardActivity both get pageFrom. In mode "1",
        // SelectBankCardActivity is replaced by DialogInputPwdActivity, which carries the fields
        // of defaultPayInfo. That redirect returns without finishing, and callers such as
        // proceedToSelectCard and saveCardSelection(..., true) set defaultPayInfo beforehand.
        if (pageCls == AddCardActivity.class || pageCls == SelectBankCardActivity.class) {
            it.putExtra("pageFrom", pageFrom);
            if (couponKind.equals("1") && pageCls == SelectBankCardActivity.class) {
                it = new Intent(this, DialogInputPwdActivity.class);
                it.putExtra("pageFrom", WelcomeActivity.class.getSimpleName());
                it.putExtra("accBalance", PayParams.accBalance);
                it.putExtra("paymentMedium", defaultPayInfo.paymentMedium);
                it.putExtra("cardNum", defaultPayInfo.cardNum);
                it.putExtra("mobile", defaultPayInfo.mobile);
                it.putExtra("bankName", defaultPayInfo.bankName);
                it.putExtra("bankCode", defaultPayInfo.bankCode);
                it.putExtra("cardType", defaultPayInfo.cardType);
                startActivity(it);
                return;
            }
        }
        // SetPasswordActivity also needs pageFrom; for the account-activation route it receives
        // "accountActivate".
        if (pageCls == SetPasswordActivity.class) {
            it.putExtra("pageFrom", pageFrom);
        }
        // An empty status code is left out of the intent rather than sent as "".
        if (!TextUtils.isEmpty(statusCode)) {
            it.putExtra("statusCode", statusCode);
        }
        // Every page opened here receives the merchant identity from the static fields.
        it.putExtra("mobile", mobile);
        it.putExtra("merchantId", merchantId);
        it.putExtra("merchantUserId", merchantUserId);
        startActivity(it);
        // Mode "1" keeps this activity under the opened page, so a later RESULT_ACTION broadcast
        // can still reach its receiver. Other modes finish it.
        if (!couponKind.equals("1")) {
            finish();
        }
    }

    /**
     * Sends RESULT_ACTION limited to this app's package, then exits the app through AppManager. A
     * WelcomeActivity still alive turns the broadcast into a result through resultReceiver.
     */
    public static void broadcastResult(final String errCode, final String errInfo) {
        Intent i = new Intent(WelcomeActivity.RESULT_ACTION);
        i.setPackage(AppManager.getContext().getPackageName());
        i.putExtra("errCode", errCode);
        i.putExtra("errInfo", errInfo);
        AppManager.getContext().sendBroadcast(i);
        AppManager.getInstance().exitApp();
    }

    /**
     * Modes "2"/"5": builds the service bundle, using "fail" with param_fault if either value is
     * empty, broadcasts the raw code and info, then starts QuickPayService. Other modes: setResult
     * with errCode/errInfo, where an empty value gives 2000/server_exception. Example: ("2000",
     * "") in mode "1" returns 2000 with server_exception; in mode "2" it gives resultStatus
     * "fail".
     */
    final void finishWithResult(final String errCode, final String errInfo) {
        if (couponKind.equals("2") || couponKind.equals("5")) {
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(errCode) || TextUtils.isEmpty(errInfo)) {
                bundle.putString(resultStatusKey, "fail");
                bundle.putString(resultInfoKey, getResources().getString(R.string.param_fault));
            } else {
                bundle.putString(resultStatusKey, errCode);
                bundle.putString(resultInfoKey, errInfo);
            }
            broadcastResult(errCode, errInfo);
            launchResultService(bundle);
        } else {
            final Intent i = new Intent();
            if (TextUtils.isEmpty(errCode) || TextUtils.isEmpty(errInfo)) {
                i.putExtra("errCode", "2000");
                i.putExtra("errInfo", getResources().getString(R.string.server_exception));
            } else {
                i.putExtra("errCode", errCode);
                i.putExtra("errInfo", errInfo);
            }
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    /**
     * The null checks let this run before any timer exists, as onDestroy and the dialog buttons
     * do.
     */
    final void cancelTimers() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * synchronized, so a call from the 1000 message and one from onResume cannot run this body at
     * the same moment. The timestamp response only has to contain a non-empty timeStamp; the login
     * request is then built from the static fields.
     */
    public final synchronized void requestTimeStamp() {
        if (!timeStampRequested) {
            timeStampRequested = true;
        }
        // The progress style follows the same special-network-tip switch that chose the layout in
        // onCreate.
        if (PayUtils.showSpecialNetworkTip) {
            DialogUtil.showStyledProgressRes(this, R.string.connect_internet_special, false, DialogUtil.styleBlueSpecial);
        } else {
            DialogUtil.showStyledProgressRes(this, R.string.connect_internet_special, false, DialogUtil.styleWhite);
        }
        NetManager.sendRequest(this, new GetTimeStampAction.Request2(), NetManager.TIMEOUT.SLOW, GetTimeStampAction.Response.class, false,
                new DefaultNetCallback() {

                    @Override
                    public final void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                        DialogUtil.dismissProgress();
                        // A dismissal absorbs this response: the flag is cleared and no result is
                        // sent, so the screen stays open.
                        if (dismissedByUser) {
                            dismissedByUser = false;
                        } else {
                            finishWithResult("2000", errInfo);
                        }
                    }

                    @Override
                    public final void onSuccess(Context context, BaseResponse response) {
                        DialogUtil.dismissProgress();
                        if (dismissedByUser) {
                            dismissedByUser = false;
                        } else {
                            final GetTimeStampAction.Response res = (GetTimeStampAction.Response) response;
                            // Validation order decides which error wins. Mobile is required only
                            // for modes "2"/"5" (1001); otherwise it is validated only when
                            // present (1002). Then come merchantId (1003), merchantUserId (1004)
                            // and sign (1005). For example, mode "1" with an empty mobile and
                            // empty merchantId returns 1003.
                            if (!TextUtils.isEmpty(res.timeStamp)) {
                                if (payArgs != null) {
                                    if (TextUtils.isEmpty(mobile) && (couponKind.equals("2") || couponKind.equals("5"))) {
                                        finishWithResult("1001", getResources().getString(R.string.mobile_empty_prompt));
                                    } else if (!TextUtils.isEmpty(mobile) && !PayUtils.isValidMobile(mobile)) {
                                        finishWithResult("1002", getResources().getString(R.string.mobile_error_prompt));
                                    } else if (TextUtils.isEmpty(merchantId)) {
                                        finishWithResult("1003", getResources().getString(R.string.merchantId_empty_prompt));
                                    } else if (TextUtils.isEmpty(merchantUserId)) {
                                        finishWithResult("1004", getResources().getString(R.string.merchantUserId_empty_prompt));
                                    } else if (TextUtils.isEmpty(sign)) {
                                        finishWithResult("1005", getResources().getString(R.string.sign_empty_prompt));
                                    } else {
                                        // Once a login has succeeded, a later timestamp response
                                        // does not log in again.
                                        if (!tokenLoginDone) {
                                            if (PayUtils.showSpecialNetworkTip) {
                                                DialogUtil.showStyledProgressRes(WelcomeActivity.this, R.string.connect_internet, false,
                                                        DialogUtil.styleBlueSpecial);
                                            } else {
                                                DialogUtil.showStyledProgressRes(WelcomeActivity.this, R.string.connect_internet, false,
                                                        DialogUtil.styleWhite);
                                            }
                                            TokenLoginAction.Request2 req = new TokenLoginAction.Request2();

                                            // sign is always sent and mobile only when non-empty.
                                            // amount goes only for modes "2"/"5", and notifyUrl as
                                            // its own field for mode "5".
                                            req.sign = sign;
                                            if (!PayUtils.isEmpty(mobile)) {
                                                req.mobile = mobile;
                                            }
                                            req.mode = couponKind;

                                            if (couponKind.equals("2") || couponKind.equals("5")) {
                                                req.amount = amount;
                                            }
                                            if (couponKind.equals("5") && !PayUtils.isEmpty(notifyUrl)) {
                                                req.notifyUrl = notifyUrl;
                                            }
                                            // With signType "RSA", notifyUrl, merOrderId and, for
                                            // modes "2"/"5", agentMerchantId go as separate
                                            // request fields. Other sign types pack them into
                                            // extraParams, except in mode "5", which sends no
                                            // extraParams.
                                            if (!PayUtils.isEmpty(signType) && "RSA".equals(signType)) {
                                                if (!PayUtils.isEmpty(notifyUrl)) {
                                                    req.notifyUrl = notifyUrl;
                                                }
                                                if (!PayUtils.isEmpty(merOrderId)) {
                                                    req.merOrderId = merOrderId;
                                                }
                                                if ((couponKind.equals("2") || couponKind.equals("5")) && !PayUtils.isEmpty(agentMerchantId)) {
                                                    req.agentMerchantId = agentMerchantId;
                                                }
                                            } else {
                                                if (!couponKind.equals("5")) {
                                                    String props;
                                                    StringBuilder extraContent = new StringBuilder();
                                                    if (!couponKind.equals("2")) {
                                                        if (!PayUtils.isEmpty(mode)) {
                                                            extraContent.append("&mode=");
                                                            extraContent.append(mode);
                                                        }
                                                        if (!PayUtils.isEmpty(notifyUrl)) {
                                                            extraContent.append("&notifyUrl=");
                                                            extraContent.append(notifyUrl);
                                                        }
                                                    } else {
                                                        extraContent.append("&merOrderId=");
                                                        if (!PayUtils.isEmpty(merOrderId)) {
                                                            extraContent.append(merOrderId);
                                                        }
                                                        extraContent.append("&amount=");
                                                        if (!PayUtils.isEmpty(amount)) {
                                                            extraContent.append(amount);
                                                        }
                                                        extraContent.append("&mode=2");
                                                        extraContent.append("&notifyUrl=");
                                                        if (!PayUtils.isEmpty(notifyUrl)) {
                                                            extraContent.append(notifyUrl);
                                                        }
                                                    }
                                                    // The leading '&' is dropped. For example, mode 2
                                                    // with merOrderId "A1", amount "100" and an empty
                                                    // notifyUrl builds
                                                    // "&merOrderId=A1&amount=100&mode=2&notifyUrl=" and
                                                    // sends
                                                    // "merOrderId=A1&amount=100&mode=2&notifyUrl=". For
                                                    // other modes, with mode "1" and no notifyUrl, it
                                                    // sends "mode=1"; with neither, it sends "".
                                                    props = extraContent.length() > 1 ? extraContent.substring(1).toString() : "";
                                                    req.extraParams = props;
                                                }
                                                // Outside mode "2", merOrderId is also sent as its
                                                // own field when present. In mode "2" it travels
                                                // only inside extraParams.
                                                if (!PayUtils.isEmpty(merOrderId) && !couponKind.equals("2")) {
                                                    req.merOrderId = merOrderId;
                                                }
                                            }
                                            // Fields below are sent for every mode and sign type.
                                            String deviceFingerprint = PayUtils.getDeviceFingerprint(WelcomeActivity.this);
                                            req.deviceFingerprint = deviceFingerprint;
                                            req.merchantId = merchantId;
                                            req.merchantUserId = merchantUserId;
                                            req.deviceInfo = PayUtils.getDeviceInfoJson(WelcomeActivity.this);
                                            // mode is assigned again after the branches, so the
                                            // request always carries couponKind whatever the
                                            // branches set.
                                            req.mode = couponKind;
                                            if (!PayUtils.isEmpty(specifiedPaymentMedium)) {
                                                req.paymentMedium = specifiedPaymentMedium;
                                            }
                                            req.type = PayUtils.defaultType;
                                            // orderId is sent only in mode "5", where it came from
                                            // the optional orderId parameter.
                                            if (couponKind.equals("5")) {
                                                req.orderId = orderId;
                                            }

                                            NetManager.sendRequest(WelcomeActivity.this, req, NetManager.TIMEOUT.SLOW, TokenLoginAction.ResponseToken.class,
                                                    false, new DefaultNetCallback() {
                                                        @Override
                                                        public final void onError(Context context, String errCode, String errInfo,
                                                                                  BaseResponse response) {
                                                            // Error codes 8002 and 8003 pass through to the
                                                            // caller unchanged. Every other code collapses to
                                                            // 2000 while keeping the server's errInfo.
                                                            if (dismissedByUser) {
                                                                dismissedByUser = false;
                                                            } else if (errCode.equals("8002") || errCode.equals("8003")) {
                                                                finishWithResult(errCode, errInfo);
                                                            } else {
                                                                finishWithResult("2000", errInfo);
                                                            }
                                                        }

                                                        @Override
                                                        public final void onSuccess(Context context, BaseResponse response) {
                                                            DialogUtil.dismissProgress();
                                                            // tokenLoginDone is set before the dismissal check,
                                                            // so even a login whose result was swallowed is not
                                                            // repeated on resume.
                                                            tokenLoginDone = true;
                                                            if (dismissedByUser) {
                                                                dismissedByUser = false;
                                                            } else {
                                                                final TokenLoginAction.ResponseToken res = (TokenLoginAction.ResponseToken) response;
                                                                // Coupon, password-less amount, date and config
                                                                // values are stored before respCode is checked. A
                                                                // failing response still updates them.
                                                                if (!TextUtils.isEmpty(res.couponType)) {
                                                                    couponType = res.couponType;
                                                                    CardStore.saveCouponType(context, couponType);
                                                                }
                                                                if (!TextUtils.isEmpty(res.passwordLessAmt)) {
                                                                    couponCode = res.passwordLessAmt;
                                                                }
                                                                if (!TextUtils.isEmpty(res.couponDate)) {
                                                                    couponDateText = res.couponDate;
                                                                }
                                                                if (res.config != null) {
                                                                    orderInfo = res.config;
                                                                    StorageHelper.save(orderInfo, ConfigItem.class);
                                                                }
                                                                // Only respCode "0000" goes on to routing by
                                                                // statusCode. Other codes follow the same
                                                                // 8002/8003-or-2000 rule as onError.
                                                                if (res.respCode.equals("0000")) {
                                                                    handleTokenLogin(res);
                                                                } else {
                                                                    if (res.respCode.equals("8002") || res.respCode.equals("8003")) {
                                                                        finishWithResult(res.respCode, res.respMsg);
                                                                    } else {
                                                                        finishWithResult("2000", res.respMsg);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onTimeout(final Context context) {
                                                            // A timeout returns 1006 with connect_timeout unless
                                                            // the user dismissed the wait.
                                                            if (dismissedByUser) {
                                                                dismissedByUser = false;
                                                            } else {
                                                                finishWithResult("1006", getResources().getString(R.string.connect_timeout));
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                } else {
                                    // Without any launch parameters there is nothing to log in
                                    // with, so the caller gets 2000 with params_empty_prompt.
                                    finishWithResult("2000", getResources().getString(R.string.params_empty_prompt));
                                }
                            } else {
                                // An empty timeStamp sends a result only when errInfo is present.
                                // Otherwise the progress is dismissed and the screen waits with no
                                // result.
                                if (!TextUtils.isEmpty(res.errInfo)) {
                                    finishWithResult("2000", res.errInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onTimeout(final Context context) {
                        // Same 1006 timeout rule as the login request, but the message is read
                        // through the callback's context.
                        DialogUtil.dismissProgress();
                        if (dismissedByUser) {
                            dismissedByUser = false;
                        } else {
                            finishWithResult("1006", context.getResources().getString(R.string.connect_timeout));
                        }
                    }
                });
    }

    /**
     * 按登录返回的状态码跳转绑卡、实名、设置密码或选卡等页面
     */
    private void handleTokenLogin(final TokenLoginAction.ResponseToken token) {
        String statusCode = (token != null) ? token.statusCode : null;
        BindCardListInfo bindInfo = (token != null) ? token.userInfo : null;
        ArrayList<SeedItemInfo> seedItem = (token != null) ? token.seedItems : null;
        String cardId = (token != null) ? token.cardId : null;
        String passwordLessAmt = (token != null) ? token.passwordLessAmt : null;
        String detailList = (token != null) ? token.detailList : null;
        boolean bindState = (token != null) ? (token.config == null || !"1".equals(token.config.skipSavePrompt)) : false;

        if (statusCode == null) {
            return;
        }
        // Status "0000" needs both userInfo and seedItems. If either is missing, the caller gets
        // 2000 with empty_response.
        if (statusCode.equals("0000")) {
            if (bindInfo != null && seedItem != null) {
                // The card list is rebuilt from seedItems before the account is saved, so the
                // stored account carries the current cards.
                bindInfo.cardList = PayUtils.buildCardList(seedItem);
                AccountManager.saveAccount(bindInfo, bindInfo.userSysId);
                PayUtils.saveUserInfo(bindInfo);
                // A "bindCard" launch (isActive) goes straight to the add-card page whatever cards
                // exist.
                if (isActive) {
                    openPage(AddCardActivity.class, "bindCard", statusCode);
                } else {
                    // passwordLessAmt and detailList are stored only when the cached accountNo
                    // matches the returned account. A different user does not inherit the previous
                    // user's limits.
                    String savedAccountNo = PayUtils.getCachedValue(this, "accountNo");
                    if (!TextUtils.isEmpty(passwordLessAmt) && savedAccountNo.equals(bindInfo.accountNo)) {
                        couponCode = passwordLessAmt;
                        CardStore.savePasswordLessAmt(this, couponCode);
                    }
                    if (!TextUtils.isEmpty(detailList) && savedAccountNo.equals(bindInfo.accountNo)) {
                        CardStore.saveDetailList(getApplicationContext(), detailList);
                    }
                    // A cardId of "-1" or an empty seed list skips to the no-usable-card branch
                    // below, which opens AddCardActivity as "bindFirstCard".
                    if (!"-1".equals(cardId) && PayUtils.hasSeedItems(seedItem)) {
                        if (!couponKind.equals("2") && !couponKind.equals("5")) {
                            // For modes other than "2"/"5": if seedItems say a card must be bound,
                            // open AddCardActivity as "bindFirstCard". Otherwise mode "1" goes to
                            // the view-pay page, and any other mode goes to card selection.
                            if (seedItem != null && PayUtils.needBindCard(seedItem) || !PayUtils.hasSeedItems(seedItem)) {
                                needUpdateCards = true;
                                seedItemsAll = seedItem;
                                saveCardSelection(bindInfo, seedItem, cardId, Boolean.valueOf(true));
                                openPage(AddCardActivity.class, "bindFirstCard", statusCode);
                            } else if (mode.equals("1")) {
                                // With NFC, cards are refreshed only when none is cached; without
                                // NFC they are always refreshed.
                                if (PayUtils.isNfcAvailable(getApplicationContext())) {
                                    needUpdateCards = !CardStore.isCardCached(getApplication());
                                } else {
                                    needUpdateCards = true;
                                }
                                if (token.userInfo != null) {
                                    AccountManager.saveAccount(token.userInfo, token.userInfo.userSysId);
                                    PayUtils.saveUserInfo(token.userInfo);
                                }
                                // An empty cardId is treated as "0" when choosing the default
                                // payment card.
                                if (PayUtils.isEmpty(token.cardId)) {
                                    defaultPayInfo = PayUtils.getDefaultPayInfo(this, token.userInfo, token.seedItems, "0");
                                    seedItemsAll = token.seedItems;
                                } else {
                                    defaultPayInfo = PayUtils.getDefaultPayInfo(this, token.userInfo, token.seedItems, token.cardId);
                                    seedItemsAll = token.seedItems;
                                }
                                // The view-pay page needs paySn, payToken and payOrderId together.
                                // If any is empty, a toast is shown and this activity finishes
                                // without a result.
                                if (!TextUtils.isEmpty(token.paySn) && !TextUtils.isEmpty(token.payToken)
                                        && !TextUtils.isEmpty(token.payOrderId)) {
                                    PayUtils.saveSeedItems(this, token.seedItems, token.cardId);
                                    Intent intent = new Intent(this, DisplayViewPayActivity.class);
                                    intent.putExtra("pageFrom", WelcomeActivity.class.getSimpleName());
                                    intent.putExtra("isUseParamCode", true);
                                    intent.putExtra("cardNum", defaultPayInfo.cardNum);
                                    intent.putExtra("paySn", token.paySn);
                                    intent.putExtra("payToken", token.payToken);
                                    intent.putExtra("payOrderId", token.payOrderId);
                                    intent.putExtra("payTokenInvalidTime", token.payTokenInvalidTime);
                                    intent.putExtra("passwordLessAmt", token.passwordLessAmt);
                                    intent.putExtra("merchantUserId", merchantUserId);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(this, "\u53c2\u6570\u4e0d\u5b8c\u6574", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else {
                                ArrayList<UserPayItemInfo> list = PayUtils.getBindCardList(getApplicationContext());
                                // Card selection opens directly when the cached account matches
                                // and a local card list exists, when NFC is unavailable, or when
                                // skipSavePrompt is "1". Otherwise the user is asked whether to
                                // save their info.
                                if (savedAccountNo.equals(bindInfo.accountNo) && list.size() != 0
                                        || !PayUtils.isNfcAvailable(getApplicationContext()) || !bindState) {
                                    seedItemsAll = seedItem;
                                    saveCardSelection(bindInfo, seedItem, cardId, Boolean.valueOf(true));
                                    openPage(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                } else if (token != null) {
                                    PayUtils.showTwoButtonDialog(this,
                                            getResources().getString(R.string.ppplugin_save_userinfo_prompt),
                                            getResources().getString(R.string.confirm),
                                            getResources().getString(R.string.cancel),
                                            getResources().getColor(R.color.bg_red),
                                            getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 30, false,
                                            new HandleDialogData() {
                                                @Override
                                                public final void handle() {
                                                    // Confirm: a couponDateText of "1" or "6" saves
                                                    // cards and limit details and goes to card
                                                    // selection. Any other value clears the stored
                                                    // account and opens identity verification with
                                                    // status "0000".
                                                    if (!PayUtils.isEmpty(couponDateText)
                                                            && ("1".equals(couponDateText) || "6".equals(couponDateText))) {
                                                        PayUtils.saveBindCards(WelcomeActivity.this, token.userInfo, token.seedItems,
                                                                token.cardId);
                                                        PayUtils.saveLimitDetail(WelcomeActivity.this, token.detailList);
                                                        saveCardSelection(token.userInfo, token.seedItems, token.cardId,
                                                                Boolean.valueOf(true));
                                                        openPage(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                                    } else {
                                                        getApplicationContext();
                                                        AccountManager.clear();
                                                        openPage(IdentityVerifyActivity.class, WelcomeActivity.class.getSimpleName(),
                                                                "0000");
                                                    }
                                                }
                                            }, new HandleDialogData() {
                                                @Override
                                                public final void handle() {
                                                    // Cancel goes to card selection with a forced card
                                                    // refresh, without saving the card data locally.
                                                    needUpdateCards = true;
                                                    seedItemsAll = token.seedItems;
                                                    saveCardSelection(token.userInfo, token.seedItems, token.cardId,
                                                            Boolean.valueOf(true));
                                                    openPage(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                                }
                                            });
                                }
                            }
                        } else {
                            // Modes "2"/"5" keep the filtered list and set selectedPayInfo instead
                            // of defaultPayInfo. One card or fewer opens AddCardActivity; more
                            // opens DialogQuickPayActivity.
                            seedItemsFiltered = seedItem;
                            saveCardSelection(bindInfo, seedItem, cardId, Boolean.valueOf(false));
                            if (seedItem.size() <= 1) {
                                if (specifiedAddtionMode != null) {
                                    specifiedAddtionMode.equals("NAN");
                                }
                                openPage(AddCardActivity.class, "bindFirstCard", statusCode);
                            } else {
                                // The quick-pay dialog receives the order fields under
                                // "extra_args", the same key onCreate reads. It runs in a new task
                                // and this activity finishes.
                                Intent intent = new Intent(this, DialogQuickPayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("amount", amount);
                                bundle.putString("merchantId", merchantId);
                                bundle.putString("merOrderId", merOrderId);
                                bundle.putString("merchantUserId", merchantUserId);
                                bundle.putString("notifyUrl", notifyUrl);
                                bundle.putString("sign", sign);
                                bundle.putString("timeOut", timeOut);
                                if (couponKind.equals("5")) {
                                    bundle.putString("orderId", orderId);
                                }
                                intent.putExtra("extra_args", bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (!couponKind.equals("2") && !couponKind.equals("5")) {
                        needUpdateCards = true;
                        seedItemsAll = seedItem;
                        saveCardSelection(bindInfo, seedItem, cardId, Boolean.valueOf(true));
                        openPage(AddCardActivity.class, "bindFirstCard", statusCode);
                    } else {
                        seedItemsFiltered = seedItem;
                        saveCardSelection(bindInfo, seedItem, cardId, Boolean.valueOf(false));
                        openPage(AddCardActivity.class, "bindFirstCard", statusCode);
                    }
                }
            } else {
                finishWithResult("2000", getResources().getString(R.string.empty_response));
            }
        } else if (!statusCode.equals("0001")) {
            // Statuses 0002, 0004 and 0005 all open AddCardActivity as "registerOrRealName" with
            // their own code.
            if (statusCode.equals("0002")) {
                openPage(AddCardActivity.class, "registerOrRealName", statusCode);
            } else if (statusCode.equals("0003")) {
                // For 0003 userInfo and seedItems are optional, unlike for 0000. The card list is
                // rebuilt only when both exist.
                if (bindInfo != null && seedItem != null) {
                    bindInfo.cardList = PayUtils.buildCardList(seedItem);
                }
                if (isActive) {
                    AccountManager.saveAccount(bindInfo, bindInfo.userSysId);
                    PayUtils.saveUserInfo(bindInfo);
                    openPage(AddCardActivity.class, "bindCard", statusCode);
                } else if (seedItem != null && PayUtils.needBindCard(seedItem) && bindInfo != null
                        || seedItem != null && !PayUtils.hasSeedItems(seedItem) || "-1".equals(cardId)) {
                    AccountManager.saveAccount(bindInfo, bindInfo.userSysId);
                    PayUtils.saveUserInfo(bindInfo);
                    needUpdateCards = true;
                    seedItemsAll = seedItem;
                    saveCardSelection(bindInfo, seedItem, cardId, Boolean.valueOf(true));
                    openPage(AddCardActivity.class, "bindFirstCard", statusCode);
                } else if (!couponKind.equals("2") && !couponKind.equals("5")) {
                    // Modes other than "2"/"5": with NFC and the save prompt allowed, a 60000 ms
                    // timer and a dialog race. Whichever fires first cancels the timers and picks
                    // the route; otherwise the flow goes straight to card selection.
                    boolean promptSave = token.config == null || !"1".equals(token.config.skipSavePrompt);
                    if (PayUtils.isNfcAvailable(getApplicationContext()) && promptSave) {
                        timeoutTimer = new Timer();
                        timeoutTask = new TimerTask() {
                            @Override
                            public final void run() {
                                cancelTimers();
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                                proceedToSelectCard(token);
                            }
                        };
                        timeoutTimer.schedule(timeoutTask, 60000L);
                        // The dialog is created once and reused, so a repeated 0003 response shows
                        // the same dialog again.
                        if (confirmDialog == null) {
                            confirmDialog = PayUtils.showTwoButtonDialog(this,
                                    getResources().getString(R.string.ppplugin_save_userinfo_prompt),
                                    getResources().getString(R.string.confirm),
                                    getResources().getString(R.string.cancel),
                                    getResources().getColor(R.color.bg_red),
                                    getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 30,
                                    false, new HandleDialogData() {
                                        @Override
                                        public final void handle() {
                                            // Confirm stores the user info, clears the saved
                                            // account and opens identity verification with status
                                            // "0003".
                                            cancelTimers();
                                            PayUtils.saveUserInfo(token.userInfo);
                                            getApplicationContext();
                                            AccountManager.clear();
                                            openPage(IdentityVerifyActivity.class, "", "0003");
                                        }
                                    }, new HandleDialogData() {
                                        @Override
                                        public final void handle() {
                                            cancelTimers();
                                            proceedToSelectCard(token);
                                        }
                                    });
                        }
                        confirmDialog.show();
                    } else {
                        proceedToSelectCard(token);
                    }
                } else {
                    // Modes "2"/"5" with no binding needed go to identity verification with the
                    // stored user info.
                    PayUtils.saveUserInfo(bindInfo);
                    openPage(IdentityVerifyActivity.class, "", statusCode);
                }
            } else if (statusCode.equals("0004")) {
                openPage(AddCardActivity.class, "registerOrRealName", statusCode);
            } else if (statusCode.equals("0005")) {
                openPage(AddCardActivity.class, "registerOrRealName", statusCode);
            } else if (statusCode.equals("0007")) {
                // 0007 needs user info. A bindCard launch goes to the add-card page, and others to
                // password setup for account activation. Without user info the caller gets 2000
                // with empty_response.
                if (bindInfo != null) {
                    PayUtils.saveUserInfo(bindInfo);
                    if (isActive) {
                        openPage(AddCardActivity.class, "bindCard", statusCode);
                    } else {
                        openPage(SetPasswordActivity.class, "accountActivate", statusCode);
                    }
                } else {
                    finishWithResult("2000", getResources().getString(R.string.empty_response));
                }
            } else if (statusCode.equals("0008")) {
                // 0008 shows the server's message and reports it as 2000 once the user confirms.
                PayUtils.showOneButtonDialog(this, token.respMsg, getResources().getString(R.string.confirm), Gravity.CENTER, 30.0F,
                        false, new HandleDialogData() {
                            @Override
                            public final void handle() {
                                finishWithResult("2000", token.respMsg);
                            }
                        });
            } else {
                // Any other status code ends with 2000 and statuecode_error_prompt.
                finishWithResult("2000", getResources().getString(R.string.statuecode_error_prompt));
            }
        } else {
            // 0001 stores user info when present, then goes to the add-card page for a bindCard
            // launch or to identity verification otherwise.
            if (bindInfo != null) {
                PayUtils.saveUserInfo(bindInfo);
            }
            if (isActive) {
                openPage(AddCardActivity.class, "bindCard", statusCode);
            } else {
                openPage(IdentityVerifyActivity.class, "", statusCode);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back in modes "2"/"5" sends "cancel" with param_cancel to QuickPayService. Other modes
        // return errCode 1000 as the activity result. Both exit the app, and returning true stops
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (couponKind.equals("2") || couponKind.equals("5")) {
                final Bundle bundle = new Bundle();
                bundle.putString("resultStatus", "cancel");
                bundle.putString("resultInfo", getResources().getString(R.string.param_cancel));
                launchResultService(bundle);
                AppManager.getInstance().exitApp();
            } else {
                Intent i = new Intent(RESULT_ACTION);
                i.putExtra("errCode", "1000");
                i.putExtra("errInfo", getResources().getString(R.string.pos_pay_status_1000));
                setResult(Activity.RESULT_OK, i);
                finish();
                AppManager.getInstance().exitApp();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PayUtils.serverUrl.equals(EnvironmentNames.prodMode)) {
            AppManager.getInstance();
        }
        Handler recallHandler = new Handler();
        // Runs 500 ms after each resume. Returning from settings rechecks the network. Modes other
        // than "2"/"5" need GPS and a location fix first. Modes "2"/"5" go straight to the update
        // check and timestamp.
        recallHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (awaitingSettings) {
                    awaitingSettings = false;
                    // Still offline after settings shows the prompt again, which can loop through
                    // settings until a network is available.
                    if (!PayUtils.isNetworkAvailable(WelcomeActivity.this, false)) {
                        if (PayUtils.isNfcAvailable(getApplicationContext()) && !couponKind.equals("2") && !couponKind.equals("5")) {
                            showNetworkDialog(getResources().getString(R.string.ppplugin_firstvisit_no_network_prompt));
                        } else {
                            showNetworkDialog(getResources().getString(R.string.ppplugin_no_network_prompt));
                        }
                    } else {
                        if (!PayUtils.isDebugMode) {
                            new AppUpdater(WelcomeActivity.this, handler).checkUpdate();
                        }
                        // The login is not repeated once it has succeeded.
                        if (!tokenLoginDone) {
                            requestTimeStamp();
                        }
                    }
                } else if (!(couponKind.equals("2") || couponKind.equals("5"))) {
                    // checkGpsEnabled's listener handles a refusal by returning 1000 as the
                    // activity result. Only when it reports GPS enabled is the location fetched.
                    if (PayUtils.checkGpsEnabled(WelcomeActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent ii = new Intent(RESULT_ACTION);
                            ii.putExtra("errCode", "1000");
                            ii.putExtra("errInfo", getResources().getString(R.string.pos_pay_status_1000));
                            setResult(Activity.RESULT_OK, ii);
                            finish();
                        }

                    })) {
                        PayUtils.fetchLocation(WelcomeActivity.this, new Handler(new Handler.Callback() {

                            @Override
                            public boolean handleMessage(Message msg) {
                                DialogUtil.dismissProgress();
                                // 9010 is the code the location callback treats as success. It
                                // starts the update check and at most one timestamp request,
                                // guarded by timeStampRequested.
                                if (msg.what == 9010) {
                                    if (!PayUtils.isDebugMode) {
                                        new AppUpdater(WelcomeActivity.this, handler).checkUpdate();
                                    }
                                    if (!timeStampRequested) {
                                        requestTimeStamp();
                                    }
                                } else {
                                    // On any other code the user confirms a failure dialog, which
                                    // opens location settings and returns 1000 as the activity
                                    // result.
                                    DialogUtil.showTitledConfirmDialog(WelcomeActivity.this,
                                            getResources().getString(R.string.location_get_fail_title),
                                            getResources().getString(R.string.location_get_fail_prompt), Gravity.CENTER, null,
                                            getResources().getString(R.string.confirm), null, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    PayUtils.openLocationSettings(WelcomeActivity.this);
                                                    Intent ii = new Intent(RESULT_ACTION);
                                                    ii.putExtra("errCode", "1000");
                                                    ii.putExtra("errInfo", getResources().getString(R.string.pos_pay_status_1000));
                                                    setResult(Activity.RESULT_OK, ii);
                                                    finish();
                                                }

                                            });
                                }
                                return false;
                            }

                        }));
                    }
                } else {
                    // Modes "2"/"5" skip the location check and go straight to the update check
                    // and the timestamp request.
                    if (!PayUtils.isDebugMode) {
                        new AppUpdater(WelcomeActivity.this, handler).checkUpdate();
                    }
                    if (!tokenLoginDone) {
                        requestTimeStamp();
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in every onCreate. It is unregistered here and then nulled,
        // so a repeated call does not unregister it twice; the pending save-prompt timer is
        // cancelled after.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        cancelTimers();
    }

    /**
     * Modes "2"/"5" always set selectedPayInfo. Other modes set defaultPayInfo only when bindState
     * is true. An empty cardId means card "0"; for example, cardId "" in mode "1" with bindState
     * true picks the default via "0".
     */
    final void saveCardSelection(final BindCardListInfo bindInfo, final ArrayList<SeedItemInfo> seedItem, final String cardId,
            final Boolean bindState) {
        if (couponKind.equals("2") || couponKind.equals("5")) {
            if (PayUtils.isEmpty(cardId)) {
                selectedPayInfo = PayUtils.getDefaultPayInfo(WelcomeActivity.this, bindInfo, seedItem, "0");
            } else {
                selectedPayInfo = PayUtils.getDefaultPayInfo(WelcomeActivity.this, bindInfo, seedItem,
                        cardId);
            }
        } else {
            if (bindState) {
                if (PayUtils.isEmpty(cardId)) {
                    defaultPayInfo = PayUtils.getDefaultPayInfo(WelcomeActivity.this, bindInfo, seedItem, "0");

                } else {
                    defaultPayInfo = PayUtils.getDefaultPayInfo(WelcomeActivity.this, bindInfo, seedItem, cardId);
                }
            }
        }
    }
}
