/*
 * Drives phone, SMS-code and social sign-in, verification-code requests and password recovery for
 * a LoginView that it creates and feeds with errors and results. Each login path validates its
 * input and checks the agreement box, offering a dialog that ticks it and retries. It then runs an
 * API call through LoadingSubscriber into LoginResultCallback. On success that callback switches
 * the session to the returned user, then either sets up a new account from the data of user 0 or
 * pulls an existing account's data, showing the merge dialog before leaving. An SMS receiver
 * registered in onCreate fills in the verification code automatically.
 */
package com.aldator.timiclient.login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ads.BookManager;
import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.common.DialogFactory;
import app.common.FeedbackManager;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.common.StringUtils;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;
import app.network.SyncManager;
import app.network.TimiApiClient;

import com.lanbelio.trace.Track;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseLogin;
import com.aldator.timiclient.network.model.ResponseResetEMail;
import com.aldator.timiclient.service.CardStoreService;
import com.aldator.timiclient.trade.KeepActivity;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.BindPhoneActivity2;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.view.MergeAccountDialog;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

public class LoginActivity extends BaseActivity {
    /**
     * Intent extra keys. ACTION carries one of the ACTION_* codes below, and EXTRA_FORGET_PASSWORD
     * marks a launch that returns a result instead of opening the main screen.
     */
    private static final String ACTION = "ACTION";
    private static final String EXTRA_FORGET_PASSWORD = "EXTRA_FORGET_PASSWORD";
    public static final String EXTRA_FAST = "EXTRA_FAST";
    public static final String EXTRA_GOTO_BOOKFRAGMENT = "EXTRA_GOTO_BOOKFRAGMENT";

    /**
     * Launch actions read in onCreate. Codes 2 to 4 start that social login immediately. Code 5
     * (KDF) adds a CardStoreService token login after success and, for an existing account, skips
     * MainActivity. Codes 0 and 1 only show the page.
     */
    public static final int ACTION_LOGIN_PAGE = 0;
    public static final int ACTION_REGISTER_PAGE = 1;
    public static final int ACTION_WECHAT_LOGIN = 2;
    public static final int ACTION_QQ_LOGIN = 3;
    public static final int ACTION_WEIBO_LOGIN = 4;
    public static final int ACTION_KDF_LOGIN = 5;

    private LoginView mView;
    private int mAction;

    public static void invoke(Context context) {
        invokeWithAction(context, ACTION_LOGIN_PAGE);
    }

    /**
     * Builds, but does not start, an intent with EXTRA_FORGET_PASSWORD set. After an existing
     * account logs in, the activity then sets RESULT_OK and finishes instead of opening
     * MainActivity.
     */
    public static Intent getIntentNoEnter(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_FORGET_PASSWORD, true);
        return intent;
    }

    public static void invokeWithAction(Context context, int action) {
        invokeWithAction(context, action, false);
    }

    public static void invokeWithAction(Context context, int action, boolean quickLogin) {
        invokeWithAction(context, action, quickLogin, false);
    }

    /**
     * The shorter overloads fill in quickLogin and gotoBookFragment as false. A missing ACTION
     * extra is read back as ACTION_LOGIN_PAGE.
     */
    public static void invokeWithAction(Context context, int action, boolean quickLogin, boolean gotoBookFragment) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(ACTION, action);
        intent.putExtra(EXTRA_FAST, quickLogin);
        intent.putExtra(EXTRA_GOTO_BOOKFRAGMENT, gotoBookFragment);
        context.startActivity(intent);
    }

    /**
     * Labels the launch FastEnter when EXTRA_FAST was true, otherwise NormalEnter, including when
     * there is no intent.
     */
    private String getEntry() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra(EXTRA_FAST, false)) {
                return "FastEnter";
            }
        }
        return "NormalEnter";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Unregistering a receiver that was never registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(mVerifyReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = getIntent().getIntExtra(ACTION, ACTION_LOGIN_PAGE);
        mView = new LoginView(this);
        mView.setAction(mAction);
        if (mAction == ACTION_REGISTER_PAGE) {
            mView.initView(mView.MODE_REGISTER);
        } else
            mView.initView(mView.MODE_REGISTER);

        // 第三方登录
        if (mAction == ACTION_WECHAT_LOGIN) {
            // Social actions start the login at once. The button view passed here is what the
            // agreement dialog hands back on retry if the box is unticked.
            loginWechat(findViewById(R.id.wechat_login));
        } else if (mAction == ACTION_QQ_LOGIN) {
            loginQq(findViewById(R.id.qq_login));
        } else if (mAction == ACTION_WEIBO_LOGIN) {
            loginWeibo(findViewById(R.id.weibo_login));
        }

        // Only senders holding BROADCAST_SMS can deliver to this receiver.
        registerReceiver(mVerifyReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Manifest.permission.BROADCAST_SMS, null);
    }

    private BroadcastReceiver mVerifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Each message body is matched against the app's SMS template. The four-digit group of
            // the first match, say 1234, is put in the verification field, and the remaining
            // messages are skipped.
            SmsMessage[] messages = getMessagesFromIntent(intent);
            for (SmsMessage message : messages) {
                String body = message.getMessageBody();
                Matcher matcher = Pattern.compile("^【TIMI 时光记账】.+您的验证码是(\\d{4}).+$").matcher(body);

                if (matcher.matches()) {
                    try {
                        String verifyCode = matcher.group(1);
                        mView.setVerification(verifyCode);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Rebuilds SmsMessage objects from the raw PDUs in the pdus extra. A missing extra gives an
     * empty array, so the receiver loop does nothing.
     */
    public final SmsMessage[] getMessagesFromIntent(Intent intent) {
        SmsMessage[] retMsgs = null;
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if (pdus == null) {
            return new SmsMessage[0];
        }
        byte[][] pduObjs = new byte[pdus.length][];

        for (int i = 0; i < pdus.length; i++) {
            pduObjs[i] = (byte[]) pdus[i];
        }
        byte[][] pdus2 = new byte[pduObjs.length][];

        int pduCount = pdus2.length;
        retMsgs = new SmsMessage[pduCount];

        // Each PDU byte array is parsed on its own, giving one SmsMessage per PDU in the order
        // received.
        for (int i = 0; i < pduCount; i++) {
            pdus2[i] = pduObjs[i];
            retMsgs[i] = SmsMessage.createFromPdu(pdus2[i]);
        }
        return retMsgs;
    }

    /**
     * Handles the login response for every login path. register feeds the analytics first-login
     * flag on the failure paths, and loginChannel picks the method label in trackLogin.
     */
    public class LoginResultCallback extends EmptyResultSubscriber<ResponseLogin> {
        public final boolean register;
        public final String entry;
        private final String loginChannel;

        public LoginResultCallback(boolean register, String loginChannel, String entry) {
            this.register = register;
            this.loginChannel = loginChannel;
            this.entry = entry;
        }

        /**
         * Records the failed attempt before the base class handles the message.
         */
        @Override
        public void onErrorMessage(String msg) {
            trackLogin(loginChannel, false, msg, register);
            super.onErrorMessage(msg);
        }

        @Override
        public void onSuccess(final ResponseLogin response) {
            final User user = User.parse(response);
            // The current book id is read before the user switch and written back after it, so
            // the selection survives the switch when the guest's books are merged.
            long currentBookId = BookManager.getInstance().getCurrentBookId();

            UserSession.getInstance().setCurrentUserId(user.getId());
            // The session is switched to the returned user and token before the book id is
            // restored and before login_success is posted, so both happen under the new user.
            UserSession.getInstance().setDeviceToken(response.authToken);

            UserSession.getInstance().saveUser(user);
            UserPrefs.getInstance().setLastLoginUserId(user.getId());

            // The new user owns no book yet: listeners (the book drawer) hear of the change only
            // once the merge or the default book (new account) or the pull (existing one) gave
            // the user its books.
            BookManager.getInstance().setCurrentBookId(currentBookId);

            // LoadingOverActivity finishes on this event.
            EventBus.getDefault().post(EventType.login_success);
            BillRepository.getInstance().clearCache();

            SensorsTracker.loginUser(user.getId());

            // KDF launches also hand the user's KDF login token to CardStoreService.
            if (mAction == ACTION_KDF_LOGIN) {
                CardStoreService.getInstance().loginWithToken(LoginActivity.this, user.getKdfLoginToken(), null);
            }
            // A new account (response.register) takes over the data kept under user id 0.
            // Preferences are migrated at once, books are merged only on onConfirm, and a default
            // book is created in onFinish.
            if (response.register) {
                UserPrefs.getInstance().migratePrefsFile(0L, user.getId());
                showMergeDialog(new MergeAccountDialog.NoOpDialogEventListener() {
                    @Override
                    public void onConfirm() {
                        BillRepository.getInstance().mergeBooks(0L, user.getId());
                        ContentNotifier.getInstance().notifyBookChanged();
                    }

                    @Override
                    public void onFinish() {
                        // finish() only schedules the close, so the activities started after it
                        // still launch from this context.
                        finish();

                        //创建默认账本
                        BookManager.getInstance().createDefaultBook();
                        ContentNotifier.getInstance().notifyUserChanged();

                        KeepActivity.startActivity(LoginActivity.this);
                        // Users whose mobile number is unverified also get the bind-phone screen.
                        if (!user.getMobileVerify()) {
                            BindPhoneActivity2.startActivityWithSkip(LoginActivity.this);
                        }
                    }
                });

                SensorsTracker.logUserInfo(user,"登录");
                trackLogin(loginChannel, true, "", true);
                Track.onRegist(String.valueOf(user.getId()));
                FeedbackManager.getInstance().startService();
            } else {
                // An existing account pulls its data first. Posting to a Handler runs the pull
                // only after this onSuccess, including super.onSuccess, has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        new LoadingSubscriber<>(SyncManager.getInstance().pullAllOnLogin(user.getId()),
                                new EmptyResultSubscriber<Void>() {
                            @Override
                            public void onErrorMessage(String msg) {
                                super.onErrorMessage(msg);
                                trackLogin(loginChannel, false, "", register);
                                // If the pull fails, the session falls back to user id 0 and
                                // listeners are told the user changed, while the activity stays
                                // open.
                                UserSession.getInstance().setCurrentUserId(0L);
                                ContentNotifier.getInstance().notifyUserChanged();
                            }

                            @Override
                            public void onSuccess(Void aVoid) {
                                super.onSuccess(aVoid);
                                ContentNotifier.getInstance().notifyUserChanged();
                                showMergeDialog(new MergeAccountDialog.NoOpDialogEventListener() {
                                    @Override
                                    public void onConfirm() {
                                        BillRepository.getInstance().mergeBooks(0L, user.getId());
                                        ContentNotifier.getInstance().notifyBookChanged();
                                    }

                                    @Override
                                    public void onFinish() {
                                        // A launch from getIntentNoEnter returns RESULT_OK to its
                                        // caller, and a KDF launch simply finishes. Any other
                                        // launch opens MainActivity first.
                                        if (getIntent().getBooleanExtra(EXTRA_FORGET_PASSWORD, false)) {
                                            setResult(Activity.RESULT_OK);
                                        } else if (mAction != ACTION_KDF_LOGIN) {
                                            MainActivity.invoke(LoginActivity.this);
                                        }
                                        finish();
                                    }
                                });

                                SensorsTracker.logUserInfo(user, "登录");
                                trackLogin(loginChannel, true, "", false);
                                Track.onLogin(String.valueOf(user.getId()));
                                FeedbackManager.getInstance().startService();
                            }
                        }, LoginActivity.this, "正在同步数据...", null,"登录失败");
                    }
                });
            }
            super.onSuccess(response);
        }
    }

    /**
     * With pending local changes the user is asked whether to merge them. Without them, onConfirm
     * is skipped so nothing is merged, and onFinish runs at once to continue the flow.
     */
    private void showMergeDialog(MergeAccountDialog.DialogEventListener listener) {
        if (BillRepository.getInstance().hasPendingChanges()) {
            MergeAccountDialog dialog = new MergeAccountDialog(LoginActivity.this);
            dialog.setDialogEventListener(listener);
            dialog.show();
        } else if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells listeners the login was cancelled after the base class has handled back.
        EventBus.getDefault().post(EventType.login_cancel);
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Closes this screen when quick_login_finish is posted. Other events are ignored.
     */
    public void onEvent(EventType event) {
        if (event == EventType.quick_login_finish) {
            finish();
        }
    }

    private void sendVerification(String phone, int action) {
        // The wait of 60 starts before the request is sent. On error the message is shown and the
        // wait ends early, so a new code can be requested.
        mView.beginVerifyWait(60);
        TimiApiClient.getInstance().getVerifyCode(UserSession.getInstance().getUserId(), phone, action)
                .subscribe(new EmptyResultSubscriber<ResponseBase>(){
                    @Override
                    public void onErrorMessage(String msg) {
                        super.onErrorMessage(msg);
                        mView.onError(msg);
                        mView.endVerifyWait();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps the channel to the analytics method label. QQ stays QQ, Wechat and Weibo get their
     * Chinese names, and anything else, such as Ordinary, is reported as phone number.
     */
    private void trackLogin(String entry, boolean success, String msg, boolean register) {
        Log.i("DDDDD", "trackLogin");
        SensorsTracker.trackEvent("Login",
                "method", "QQ".equals(entry) ? "QQ" : "Wechat".equals(entry) ? "微信" : "Weibo".equals(entry) ? "微博" : "手机号",
                "success", success,
                "msg", msg,
                "first", register);
    }

    /**
     * This and gotoPrivacy open the user agreement and privacy policy pages through TimiRouter.
     */
    public void gotoAgree() {
        TimiRouter.openUrl(LoginActivity.this, "https://www.ledger-app.example/static/protocol.html");
    }

    public void gotoPrivacy() {
        TimiRouter.openUrl(LoginActivity.this, "https://www.ledger-app.example/mobile/privacy/");
    }

    public static final String TAG = "RegexUtils";
    private static final Pattern PATTERN_EMAIL = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+"); // 简单邮箱

    public boolean isEmail(String input) {
        return PATTERN_EMAIL.matcher(input).matches();
    }

    // 登录
    public void loginPhone(final String username, final String password, final boolean isAgree) {
        // The soft keyboard is hidden first, whatever the outcome of the checks below.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The checks run in order and stop at the first failure: empty username, empty password,
        // length, then agreement.
        if (TextUtils.isEmpty(username)) {
            mView.onErrorEmptyUsername();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.onErrorEmptyPassword();
            return;
        }

        // Lengths 6 to 18 inclusive pass. A 5-character password is rejected, an 18-character one
        // is accepted.
        if (password.length() < 6 || 18 < password.length()) {
            mView.onErrorInvalidLengthPassword();
            return;
        }

        // Without agreement the dialog is shown and, on agree, calls loginPhone again with isAgree
        // true, so the checks above run a second time.
        if (!isAgree) {
            showError(username, password);
            return;
        }

        new LoadingSubscriber<>(TimiApiClient.getInstance().loginByPhone(UserSession.getInstance().getUserId(), username, password),
                new LoginResultCallback(false, "Ordinary", getEntry()), this, "正在登录...", null, "登录失败");
    }

    /**
     * Action code 2 is sent to the server for a forgotten password. Unlike
     * sendRegisterVerification, the number's format is not checked here.
     */
    public void sendForgetPasswordVerification(String phone) {
        if (StringUtils.isEmpty(phone)) {
            mView.onErrorEmptyUsername();
            return;
        }
        sendVerification(phone, 2);
    }

    public void sendRegisterVerification(String phone) {
        if (StringUtils.isEmpty(phone)) {
            mView.onErrorEmptyPhoneNum();
            return;
        }

        // Accepts an optional leading plus followed only by digits: +12345 passes, while 123-45
        // and a lone + fail.
        if (phone.matches("^(\\+)?\\d+$")) {
            //正确
        } else {
            mView.onErrorInvalidPhoneNum();
            return;
        }
        // Action code 4 asks the server for a registration code.
        sendVerification(phone, 4);
    }

    // 手机号注册
    public void register(String username, String password, String verification, boolean isAgree) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Registration is an SMS-code login flagged as register. The password is neither checked
        // nor sent; it is only handed to showError so the retry keeps it.
        if (StringUtils.isEmpty(username)) {
            mView.onErrorEmptyUsername();
            return;
        }

        if (!username.matches("^(\\+)?\\d+$")) {
            mView.onErrorInvalidPhoneNum();
            return;
        }

        if (StringUtils.isEmpty(verification)) {
            mView.onErrorVerification();
            return;
        }

        // Verification is non-empty by now, so the dialog's confirm routes the retry back to
        // register, not loginPhone.
        if (!isAgree) {
            //未同意隐私政策相关协议
            showError(username, password, verification);
            return;
        }

        new LoadingSubscriber<>(TimiApiClient.getInstance().loginBySms(UserSession.getInstance().getUserId(), username, verification),
                new LoginResultCallback(true, "Ordinary", getEntry()), this, "正在注册...",null, "注册失败");
    }

    /**
     * QQ登录
     */
    public void loginQq(View view) {
        // Each social login asks for agreement first. The dialog gets the method name and
        // re-dispatches to the same method on agree.
        if (!mView.isAgree()) {
            showError(view, "loginQq");
            return;
        }
        new LoadingSubscriber<>(TimiApiClient.getInstance().loginSocialThree(UserSession.getInstance().getUserId()),
                new LoginResultCallback(false, "QQ", getEntry()), this, "正在登录...", null, "登录失败");
    }

    /**
     * 微信登录
     */
    public void loginWechat(View view) {
        if (!mView.isAgree()) {
            showError(view, "loginWechat");
            return;
        }
        // WeChat login needs the WeChat app installed, which is checked through the shared API
        // object on TimiApplication.
        if (!TimiApplication.mWxApi.isWXAppInstalled()) {
            mView.onError("请先安装微信");
            return;
        }
        new LoadingSubscriber<>(TimiApiClient.getInstance().loginSocialTwo(UserSession.getInstance().getUserId()),
                new LoginResultCallback(false, "Wechat", getEntry()), this, "正在登录...", null, "登录失败");
    }

    /**
     * 微博登录
     */
    public void loginWeibo(View view) {
        if (!mView.isAgree()) {
            showError(view, "loginWeibo");
            return;
        }
        new LoadingSubscriber<>(TimiApiClient.getInstance().loginSocialOne(UserSession.getInstance().getUserId()),
                new LoginResultCallback(false, "Weibo", getEntry()), this, "正在登录...",null, "登录失败");
    }

    public void showError(String username, String password) {
        showError(username, password, null);
    }

    /**
     * Cancel leaves the agreement unticked and does nothing else. Confirm ticks it and retries: an
     * empty or null verification means a password login, otherwise a registration.
     */
    public void showError(final String username, final String password, final String verification) {
        DialogFactory.showTwoButtonDialog(this, "提示", "请同意用户协议和隐私政策", "再想想", "同意", new DialogFactory.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                mView.setIvAgree(true);
                if (TextUtils.isEmpty(verification)) {
                    loginPhone(username, password, true);
                } else {
                    register(username, password, verification, true);
                }
            }
        }).show();
    }

    public void showError(final View view, final String type) {
        DialogFactory.showTwoButtonDialog(this, "提示", "请同意用户协议和隐私政策", "再想想", "同意", new DialogFactory.DialogCallback() {
            @Override
            public void onConfirm() {
                mView.setIvAgree(true);

                // A type matching none of the cases only ticks the agreement box.
                switch (type) {
                    case "loginQq":
                        loginQq(view);
                        break;
                    case "loginWechat":
                        loginWechat(view);
                        break;
                    case "loginWeibo":
                        loginWeibo(view);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    public void recoverPasswordEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            mView.onErrorEmptyEmail();
            return;
        }

        // The format is checked with PATTERN_EMAIL before any request is made.
        if (!isEmail(email)) {
            mView.onErrorInvalidEmail();
            return;
        }

        TimiApiClient.getInstance().getPasswordByEmail(UserSession.getInstance().getUserId(), email).subscribe(new Subscriber<ResponseResetEMail>() {
            @Override
            public void onNext(ResponseResetEMail responseResetEMail) {
                // On success the server's message is shown and the view switches to login mode. A
                // failure shows the exception message in a dialog.
                LoadingDialogs.showToast(LoginActivity.this, responseResetEMail.message);
                mView.setMode(mView.MODE_LOGIN);
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialogs.showErrorDialog(LoginActivity.this, e.getMessage());
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public void recoverPasswordPhone(final String phone, final String password, final String verification) {
        if (StringUtils.isEmpty(phone)) {
            mView.onErrorEmptyPhoneNum();
            return;
        }

        // The new password is not checked here; only the phone and the code must be non-empty.
        if (TextUtils.isEmpty(verification)) {
            mView.onErrorEmptyVerification();
            return;
        }

        TimiApiClient.getInstance().getPasswordByPhone(UserSession.getInstance().getUserId(), phone, password, verification)
                .subscribe(new EmptyResultSubscriber<ResponseBase>() {
                    @Override
                    public void onErrorMessage(String msg) {
                        super.onErrorMessage(msg);
                        // Any failure, whatever its message, also marks the verification code as
                        // wrong in the view.
                        mView.onErrorVerification();
                    }

                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        super.onSuccess(responseBase);
                        mView.setMode(mView.MODE_LOGIN);
                        LoadingDialogs.showToast(LoginActivity.this, "密码修改成功");
                    }
                });
    }
}
