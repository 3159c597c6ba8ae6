/*
 * Runs one-tap phone-number login through the JVerification SDK. onCreate makes the system bars
 * transparent, reads the action extra, registers on EventBus and calls qucikLogin. qucikLogin
 * checks that verification is possible, installs the auth-page UI from getBindViewConfig and calls
 * loginAuth. A success code sends the token to JQuickLogin, whose server response goes to
 * setLogin. setLogin stores the session, posts login_success (which closes the auth page through
 * onEventMainThread), then takes either a new-account path or an existing-account sync path, each
 * ending in showMergeDialog. The flags isSetingData and mHasClickLoginBtn connect auth-page events
 * to the later result callbacks.
 */
package com.aldator.timiclient.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.lanbelio.trace.Track;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseLogin;
import com.aldator.timiclient.trade.KeepActivity;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.BindPhoneActivity2;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.view.MergeAccountDialog;
import com.aldator.timiclient.utils.CommonUtils;
import com.aldator.timiclient.utils.PermissionUtils;

import de.greenrobot.event.EventBus;

import app.analytics.SensorsTracker;
import app.ads.BookManager;
import app.ads.UserSession;
import app.common.FeedbackManager;
import app.common.LoadingSubscriber;
import app.common.StringUtils;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;
import app.network.SyncManager;
import app.network.TimiApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuickLoginActivity extends BaseActivity{

    /**
     * Set true at the start of setLogin; when auth-page event 1 arrives after that, this activity
     * is not finished.
     */
    private boolean isSetingData;
    /**
     * Result codes compared in the loginAuth callback: 6000 passes the token on, 6002 is ignored,
     * and any other code is treated as a failure.
     */
    public static final int CODE_LOGIN_SUCCESS = 6000;//成功
    public static final int   CODE_LOGIN_CANCELD = 6002;//取消

    private boolean mHasPermission;
    /**
     * Permission set requested by initPermission.
     */
    public String[] GROUP_PHONE={
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Set when the auth page reports event 8. A later failure code then shows a message instead of
     * silently finishing.
     */
    private boolean mHasClickLoginBtn;

    /**
     * Assigned to this at the very start of onCreate; getBindViewConfig and loginAuth use it, so
     * it must be set before qucikLogin runs.
     */
    public Activity mContext;

    public static final String LOGIN_NEXT = "login_next";
    private final static String ACTION = "ACTION";
    private final static String CONTEXT = "CONTEXT";
    /**
     * Read from the ACTION extra, defaulting to 0; the value 5 stops MainActivity from opening
     * after an existing-account login.
     */
    int mAction;

    /**
     * Trades the one-tap token for a login response. A failure is tracked, hides the loading
     * overlay and shows its message; this activity stays open.
     */
    private void JQuickLogin(String token){
        TimiApiClient.getInstance().loginJiguangQuick(UserSession.getInstance().getId2(),token).subscribe(new EmptyResultSubscriber<ResponseLogin>(){


            @Override
            public void onErrorMessage(String message) {
                trackLogin(false, message, false);
                EventBus.getDefault().post(EventType.loading_dispear);
                showMessage(message);
            }


            @Override
            public void onSuccess(ResponseLogin result) {
                // The activity finished at the end of either setLogin path is this one.
                setLogin(QuickLoginActivity.this,result);

            }
        });
    }

    /**
     * Each call builds a new config with new View objects. qucikLogin calls it twice for the two
     * arguments of setCustomUIWithConfig, so the two configs never share a View.
     */
    private JVerifyUIConfig getBindViewConfig() {
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        configBuilder.setPrivacyNavColor(0xFFFFFFFF);//导航栏颜色
        configBuilder.setPrivacyNavTitleTextColor(0xFF424251);//标题颜色
        configBuilder.setPrivacyNavTitleTextSize(17);

        ImageButton returnButton = new ImageButton(mContext);
        // A 40 dp square button with 12 dp padding on every side leaves 40 − 2 × 12 = 16 dp for
        // the cross icon.
        int left = StringUtils.dpToPx(mContext, 40.0F);
        int padding = StringUtils.dpToPx(mContext, 12.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(left, left);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        returnButton.setLayoutParams(lp);
        returnButton.setPadding(padding, padding, padding, padding);
        returnButton.setImageResource(R.drawable.cross);
        returnButton.setBackground(null);
        returnButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        configBuilder.setPrivacyNavReturnBtn(returnButton);//返回按钮
        configBuilder.setPrivacyStatusBarColorWithNav(true);


        configBuilder.setLogoHidden(true);
        configBuilder.setSloganHidden(false);
        //配置尺寸
        configBuilder.setSloganTextSize(11);
        //配置颜色
        configBuilder.setSloganTextColor(0xFF757584);

        // Vertical stacking on the auth page: number field at 235, slogan at 275, login button at
        // 320. The custom "other way" row below uses a 385 dp top margin to sit under them.
        configBuilder.setNumFieldOffsetY(235);//号码
        configBuilder.setSloganOffsetY(275);

        configBuilder.setLogBtnOffsetY(320);


        configBuilder.setNumberFieldHeight(48);
        configBuilder.setNumberColor(0xFF3D3D4F);

        configBuilder.setNavColor(0xffffffff);
        configBuilder.setNavTransparent(true);
        configBuilder.setNavReturnImgPath("icon_close_cross");


        configBuilder.setLogBtnImgPath("btn_quick_login_selector");//登录按钮资源

        //自定义登陆按钮文字
        configBuilder.setLogBtnTextColor(0xffffffff);
        configBuilder.setLogBtnText("本机号码登录");
        configBuilder.setLogBtnTextSize(16);

        configBuilder.setLogBtnWidth(300);
        configBuilder.setLogBtnHeight(48);
        //设置自定义checkbox
        configBuilder.setCheckedImgPath("icon_agreement_checked");
        configBuilder.setUncheckedImgPath("icon_agreement_unchecked");
        // Set again to false further down. The last value given to the builder is false, so the
        // agreement box starts unchecked and the check dialog enabled below is what prompts the
        // user.
        configBuilder.setPrivacyState(true);
        configBuilder.setPrivacyCheckboxSize(18);

        // Two agreement entries, user agreement then privacy policy, joined into the privacy line
        // between the two setPrivacyText fragments.
        List<PrivacyBean>privacyBeanList = new ArrayList<>();
        PrivacyBean userAgreementBean = new PrivacyBean("用户协议","https://www.ledger-app.example/static/protocol.html","");
        PrivacyBean secureBean = new PrivacyBean("隐私协议","https://www.ledger-app.example/mobile/privacy/","");
        privacyBeanList.add(userAgreementBean);
        privacyBeanList.add(secureBean);
        configBuilder.setPrivacyNameAndUrlBeanList(privacyBeanList);
        configBuilder.setPrivacyText("登录即同意","并使用本机号码登录");
        configBuilder.setPrivacyOffsetY(40);
        configBuilder.setPrivacyOffsetX(25);
        // The screen width minus a 96 dp budget, converted back through px2dp. If dp2px and px2dp
        // scale by a density of 3, a 1080 px screen gives 1080 − 288 = 792 px, passed as 264.
        configBuilder.setPrivacyTextWidth(CommonUtils.px2dp(CommonUtils.getScreenWidth()-CommonUtils.dp2px(96)));

        configBuilder.setPrivacyWithBookTitleMark(true);
        configBuilder.setAppPrivacyColor( 0xffA8A8B7,0xffF5A623);
        configBuilder.setPrivacyCheckboxHidden(false);
        configBuilder.setPrivacyTextSize(11);
        configBuilder.setPrivacyState(false);

        configBuilder.enablePrivacyCheckDialog(true);//未勾选隐私条款时，二次弹窗提示勾选
        configBuilder.setPrivacyCheckDialogContentTextSize(10);
        configBuilder.setPrivacyCheckDialogBackgroundImgPath("bg_privacy_quick_login_dialog");
        configBuilder.setPrivacyCheckDialogContentTextPaddingB(20);
        configBuilder.setPrivacyCheckDialogContentTextPaddingL(20);
        configBuilder.setPrivacyCheckDialogContentTextPaddingT(20);
        configBuilder.setPrivacyCheckDialogContentTextPaddingR(20);
        configBuilder.setPrivacyCheckDialogTitleTextSize(14);
        configBuilder.setPrivacyCheckDialogLogBtnImgPath("bg_f5a623_radius10_shape");

        configBuilder.setNeedStartAnim(false);
        configBuilder.setNeedCloseAnim(false);
        // Title block, vertical and centred, placed 100 dp below the top of the auth page.
        LinearLayout titleView = new LinearLayout(this);//授权页上的自定义标题视图
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, CommonUtils.dp2px(100), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        //设置布局相对于父布局水平居中
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        //设置布局的方向
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLayoutDirection exists only from API 17, so older devices skip it.
            layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        //设置线性布局的方向
        titleView.setOrientation(LinearLayout.VERTICAL);
        // 设置该布局中组件的排列方式：水平居中
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        //设置布局的参数
        titleView.setLayoutParams(layoutParams);

        TextView titleTV = new TextView(this);
        TextView descTV = new TextView(this);

        titleTV.setText("本机号码快捷登录");
        titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTV.setTextColor(0xFF424251);
        titleTV.setTextSize(22);



        descTV.setText("本机号码未注册将自动创建新账号");
        descTV.setTextColor(0xFF424251);
        descTV.setTextSize(14);


        //设置具体某个布局参数
        LinearLayout.LayoutParams tv2Params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by both text views, so each gets the same 5 dp bottom
        // margin.
        tv2Params.setMargins(0, 0, 0, CommonUtils.dp2px(5));
        titleView.addView(titleTV, tv2Params);
        titleView.addView(descTV, tv2Params);

        // The title is not interactive; its click callback does nothing.
        configBuilder.addCustomView(titleView, false, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {

            }
        });

        // "Use another login method" row, with its text padded 62 dp from the left.
        LinearLayout loginWayLinearLayout = new LinearLayout(this);
        TextView loginWayTv = new TextView(this);
        loginWayTv.setTextSize(14);
        loginWayTv.setId(R.id.textView);
        loginWayTv.setTextColor(0xFF424251);
        loginWayTv.setText("使用其他方式登录");
        loginWayTv.setPadding(CommonUtils.dp2px(62), 0, 0, 0);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dp2px(385);
        loginWayLinearLayout.setLayoutParams(params);
        loginWayLinearLayout.addView(loginWayTv);
        configBuilder.addCustomView(loginWayLinearLayout,false, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {
                  // Only closes the auth page; this code opens no other login screen.
                  JVerificationInterface.dismissLoginAuthActivity();

            }
        });
        return configBuilder.build();
    }

    @SuppressLint("WrongConstant")
    private void initPermission(){
        // Requests the phone-state permission if it is already granted, or if the last denial
        // stamp is at least 7 × 86400 × 1000 = 604,800,000 ms (seven days) old. Otherwise it
        // finishes at once.
        if(PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)||System.currentTimeMillis()-UserPrefs.getInstance().getGlobalLong("login_phone_request")>=7L*86400L*1000L) {
            PermissionUtils utils = PermissionUtils.permission(GROUP_PHONE);
            utils.callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onDenied() {
                    // Stores the denial time that starts the seven-day wait checked above.
                    UserPrefs.getInstance().setGlobalLong("login_phone_request", System.currentTimeMillis());
                    mHasPermission = false;
                    finish();

                }

                @Override
                public void onGranted() {
                    mHasPermission = true;
                    qucikLogin(null);
                }
            });
            utils.request(this);
        }else {
            finish();
        }

    }

    /**
     * Starts the activity with the action extra and uses fade_no_animate for both enter and exit.
     */
    public static void invoke(Activity context, int action) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.putExtra(ACTION, action);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_no_animate, R.anim.fade_no_animate);
    }

    private void qucikLogin(View view) {
        // When the SDK reports that verification is unavailable, a toast is shown and the activity
        // closes without opening the auth page.
        if(JVerificationInterface.checkVerifyEnable(this)){
        Log.i("GGGG", "qucikLogin");
        JVerificationInterface.setCustomUIWithConfig(getBindViewConfig(), getBindViewConfig());
        JVerificationInterface.loginAuth(mContext, false, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, String operator, JSONObject jsonObject) {
                Log.i("GGGGloginAuth", "onResult: code=" + code+",token="+content + ",operator=" + operator);
                // The SDK result is handled on the UI thread because it starts a network call,
                // posts events and may finish the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code== CODE_LOGIN_SUCCESS) {
                            JQuickLogin(content);
                        }else if(code!= CODE_LOGIN_CANCELD) {
                            EventBus.getDefault().post(EventType.loading_dispear);
                            // Without a login tap, a failure (for example, one coming before the
                            // user acts) closes the activity quietly instead of showing a toast.
                            if(mHasClickLoginBtn) {
                                showMsg(code, content);
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Event 1 finishes this activity unless setLogin has started. Event 8 records the
                // login tap and opens LoadingOverActivity, which a later loading_dispear post
                // hides.
                switch (cmd){
                    case 1:
                        if(!isSetingData) {
                            finish();
                        }
                        break;
                    case 8:
                        mHasClickLoginBtn = true;
                        LoadingOverActivity.invoke(QuickLoginActivity.this);
                        break;
                }
            }
        });}
        else {
            // Same wording that showMsg uses for code 2016.
            showMessage("[2016],msg = 当前网络环境不支持认证");

            finish();
        }
    }

    /**
     * With pending local changes, the merge dialog is shown and the listener is attached to it.
     * Otherwise onFinish is called at once, so callers put their follow-up navigation in onFinish,
     * the one step both branches can reach. A null listener skips the follow-up.
     */
    final void showMergeDialog(MergeAccountDialog.DialogEventListener listener) {
        if (BillRepository.getInstance().hasPendingChanges()) {
            MergeAccountDialog dialog = new MergeAccountDialog(this);
            dialog.setDialogEventListener(listener);
            dialog.show();
        } else {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Sends a Login event whose method label, success flag, message and first-login flag come from
     * the arguments.
     */
    final void trackLogin(boolean success, String message, boolean signUp) {
        Log.i("DDDDD","trackLogin");
        SensorsTracker.trackEvent("Login", "method", "快捷登录", "success", success, "msg", message, "first", signUp);
    }
    @Override

        public void onCreate(Bundle savedInstanceState) {
            mContext = this;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status and navigation bars
                Window window = getWindow();
                // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are
                // both needed for the transparent bar colours below to take effect; the layout
                // flags let content extend under the bars.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
        }

        super.onCreate(savedInstanceState);



        mAction = getIntent().getIntExtra(ACTION, 0);
        // Registration must come before qucikLogin so that the login_success posted later by
        // setLogin reaches onEventMainThread.
        EventBus.getDefault().register(this);
        qucikLogin(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus. login_success closes the auth page; isSetingData is
     * already true by then, so an event 1 caused by that close does not finish this activity.
     */
    public void onEventMainThread(EventType e){
        if(e== EventType.login_success){
            JVerificationInterface.dismissLoginAuthActivity();

        }
    }
    /**
     * The current book id is read before the user switch and written back after it, so the book
     * selected before login stays selected for the new user.
     */
    public void setLogin(final Activity activity, final ResponseLogin response){
        isSetingData = true;
        final User user = User.parse(response);
        final long bookId = BookManager.getInstance().getCurrentBookId();
        UserSession.getInstance().setCurrentUserId(user.getId());
        UserSession.getInstance().setDeviceToken(response.authToken);
        UserSession.getInstance().saveUser(user);
        UserPrefs.getInstance().setLastLoginUserId(user.getId());
        ContentNotifier.getInstance().notifyUserChanged();
        //Re-set selected book for user.
        BookManager.getInstance().setCurrentBookId(bookId);
        ContentNotifier.getInstance().notifyBookChanged();


        EventBus.getDefault().post(EventType.login_success);

        // Clear local cache
        BillRepository.getInstance().clearCache();

        // attach user id to sensors tracker event
        SensorsTracker.loginUser(user.getId());

        // New account: settings and books kept under user 0 are moved to the new id. Tracking,
        // registration reporting and the feedback service start right after the dialog is shown,
        // not after its onFinish.
        if (response.register) {

            UserPrefs.getInstance().migratePrefsFile(0, user.getId());
            ContentNotifier.getInstance().notifyUserChanged();



            showMergeDialog(new MergeAccountDialog.NoOpDialogEventListener() {

                @Override
                public void onConfirm() {
                    BillRepository.getInstance().mergeBooks(0, user.getId());
                    ContentNotifier.getInstance().notifyBookChanged();
                }

                @Override
                public void onFinish() {
                    // Finishes the activity passed in, then creates a default book. The bind-phone
                    // screen is added after KeepActivity only when the mobile number is not
                    // verified.
                    activity.finish();

                    BookManager.getInstance().createDefaultBook();
                    if (!user.getMobileVerify()) {
                        KeepActivity.startActivity(activity);
                        BindPhoneActivity2.startActivityWithSkip(activity);


                    } else {
                        KeepActivity.startActivity(activity);

                    }
                }
            });
            SensorsTracker.logUserInfo(user, "一键登录");
            trackLogin(true, "", response.register);
            Track.onRegist(String.valueOf(user.getId()));
            FeedbackManager.getInstance().startService();
        } else {
            // Existing account: the sync is posted to a Handler on the current thread's looper, so
            // it starts on a later message, not inside this call.
            android.os.Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new LoadingSubscriber<Void>(SyncManager.getInstance().pullAllOnLogin(user.getId()), new EmptyResultSubscriber<Void>() {
                        @Override
                        public void onErrorMessage(String message) {
                            // On sync failure only the current user id goes back to 0. The session
                            // token and saved user set above are left, and this activity stays
                            // open.
                            super.onErrorMessage(message);
                            trackLogin(false, message, response.register);
                            // Set user id back to 0;
                            UserSession.getInstance().setCurrentUserId(0);
                            ContentNotifier.getInstance().notifyUserChanged();
                        }

                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                            ContentNotifier.getInstance().notifyUserChanged();


                            showMergeDialog(new MergeAccountDialog.NoOpDialogEventListener() {

                                @Override
                                public void onConfirm() {
                                    BillRepository.getInstance().mergeBooks(0, user.getId());
                                    ContentNotifier.getInstance().notifyBookChanged();
                                }

                                @Override
                                public void onFinish() {

                                    // Action 5 skips MainActivity, but quick_login_finish is still
                                    // posted and the activity still finishes.
                                    if(mAction!= 5) {
                                    MainActivity.invoke(QuickLoginActivity.this);
                                    }

                                    EventBus.getDefault().post(EventType.quick_login_finish);

                                    activity.finish();

                                }
                            });
                            SensorsTracker.logUserInfo(user, "一键登录");
                            trackLogin(true, "", response.register);
                            Track.onLogin(String.valueOf(user.getId()));
                            FeedbackManager.getInstance().startService();
                        }
                    }, activity, "正在同步数据...", null, "登录失败");

                }
            });

        }
    }
    /**
     * Known SDK codes get a fixed message (for example, 2005 gives "request timed out"); any other
     * code shows the SDK's own content text. Each result is tracked as a non-registration failure,
     * even code 6000.
     */
    public void showMsg(int code, String content){
        String resultStr = content;
        if(code== CODE_LOGIN_SUCCESS){
            resultStr = "登陆成功";
        }
        else if(code==2003){
            resultStr = "网络连接不通";
        }
        else if(code==2005){
            resultStr = "请求超时";
        }
        else if(code==2016){
            resultStr = "当前网络环境不支持认证";
        }
        else if(code==2010){
            resultStr = "未开启读取手机状态权限";
        }
        else if(code ==6001){
            resultStr = "获取loginToken失败";
        }
        else if(code ==6006){
            resultStr = "预取号结果超时，需要重新预取号";
        }

        trackLogin(false,resultStr,false);
        showMessage(resultStr);
    }
}
