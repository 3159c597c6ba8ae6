/*
 * Decides what the app shows at launch and then opens the next screen. The privacy dialog must be
 * accepted first; init then counts the launch and arms a timer that moves on after 5.5 s. init
 * skips the ad for a return from background, for users bound to the ad-free service, or when the
 * config switches the ad off. Otherwise it shows an image ad cached earlier and starts a new ad
 * fetch. The ad's click or skip, the timer, a load error, or the remove-ads label each close the
 * splash. Pause and resume flags keep a backgrounded splash from opening new screens.
 */
package com.aldator.timiclient.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelio.common.components.SplashView;
import com.lanbelio.io.IoUtils;
import com.lanbelio.network.NetworkUtils;
import com.lanbelio.rxjava.SimpleSingleObserver;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.accountLock.BootCountPsdActivity;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseConfig;
import com.aldator.timiclient.service.PrivacyService;
import com.aldator.timiclient.utils.CommonUtils;
import com.aldator.timiclient.utils.permission.PermissionInterface;

import app.common.stats.EventReporter;
import app.network.TimiApiClient;
import app.network.SyncManager;
import app.ads.UserSession;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 欢迎 页面
 */
public class SplashActivity extends BaseActivity implements PermissionInterface, View.OnClickListener {
    /**
     * 当前启动次数
     */
    private int startUpCount = -1;
    /**
     * The ad parsed from preferences on an io thread by showCurrentAd. It stays null until then,
     * so every report call checks it first.
     */
    private ResponseAd responseAd;
    private boolean isAdShow;
    /**
     * Main-thread handler that runs the close timeout.
     */
    private Handler handler = new Handler();
    /**
     * The pending timeout, kept so init, onPause and onDestroy can cancel it.
     */
    private Runnable close;
    /**
     * False between onPause and the next onResume. While it is false, the error and skip paths
     * close the splash without opening another screen.
     */
    private boolean canJumpNormal = true;
    /**
     * Makes the return-from-background case finish on the first resume only.
     */
    private boolean isBackResumed = true;

    /*
     * 广告显示时长(单位：ms)
     * */
    public final long DURATION_AD = 5 * 1000L;
    /**
     * Read from the "is_back" extra. When true, init arms the timer but shows no ad, and the timer
     * closes without jumping.
     */
    private boolean isBack;
    /**
     * Set once the user taps remove-ads, so later generalJump calls return without starting
     * another screen.
     */
    public boolean isJumped;
    private Map<String, Object> jt_adData;
    private TextView tvAdblock;
    private TextView tvAgAdblock;

    private ViewGroup mRootView;
    private ViewGroup mVAdContainer;
    private ViewGroup mAdSkip;
    /**
     * adJump runs only when onResume finds this true. onResume sets it after that check, and
     * onPause clears it, so after a pause the check reads false.
     */
    public boolean canJumpImmediately = false;

    /**
     * Used to start the splash with isBack set, so the activity takes the no-ad path.
     */
    public static void invoke(Activity activity, boolean isBack) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("is_back", isBack);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the framework rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        isBack = getIntent().getBooleanExtra("is_back", false);

        mRootView = (ViewGroup) $(R.id.ad_container);

        tvAdblock = (TextView) findViewById(R.id.tv_adblock);
        tvAgAdblock = (TextView) findViewById(R.id.tv_ag_adblock);
        tvAdblock.setOnClickListener(this);
        tvAgAdblock.setOnClickListener(this);

        mVAdContainer= (ViewGroup) findViewById(R.id.ad_container);
        mAdSkip= (ViewGroup) findViewById(R.id.ad_skip);

        // Nothing else starts until the user answers this dialog: agreeing runs init, rejecting
        // closes the activity.
        PrivacyService.getInstance().showPrivacyDialog(this, new PrivacyService.OnShowListener() {
            @Override
            public void onAgree() {
                // The SDKs come first: the ad fetch in init() sends the User-Agent that initSDK sets.
                if (!PrivacyService.getInstance().isPrivacyShown()){
                    Log.i("EEEE","第一次启动初始化");
                    // Runs only when isPrivacyShown returns false; otherwise the SDK setup is
                    // skipped here.
                    TimiApplication.getInstance().initSDK();
                }
                init();
            }

            @Override
            public void onReject() {
                finish();
            }
        });
    }

    /**
     * 初始化 广告位
     * 1、计算 启动次数，累加后保存
     */
    private void init() {
        Log.i("EEEE","splash-init()");
        // Counted before any early return, so launches from background and ad-free launches are
        // counted as well, unless the user is logged in.
        increaseStartUpCount();
        // Armed first so the activity still leaves after 5.5 s if a branch below never calls back.
        initClose();
        //从后台返回时不展示广告
        if (isBack) return;

        ResponseConfig responseConfig = UserSession.getInstance().getResponseConfig();

        // Bound users skip the ad and go straight to the next screen. finish makes the pending
        // timer return early if it still fires.
        if (UserSession.getInstance().isBound()) {
            showToast("已去广告服务");
            Log.i("DDDD", "");
            generalJump();
            finish();
            return;
        }
        // A config value of "0" turns the screen ad off. Any other value, null included, falls
        // through to the ad.
        if ("0".equals(responseConfig.ShowScreenAd_v1)) {
            showToast("");
            Log.i("DDDD", "splashShowScreenAd");
            generalJump();
            finish();
            return;
        }

        //显示广告
        Log.i("DDDD", "selfAD");
        // Cancels the timeout, so from here only the ad view's skip or click, or the load error,
        // moves the app on.
        if (close != null) {
            handler.removeCallbacks(close);
        }
        // Shows the ad stored on an earlier launch. The fetch on the next line runs separately,
        // and its result is not used here.
        showCurrentAd();
        //加载新广告数据
        loadNextAdData();
    }

    private void showToast(String str) {
    }

    private void generalJump() {
        // Stops a jump after remove-ads has already opened a screen.
        if (isJumped) return;
        Intent launchIntent = getIntent();
        Intent intent = new Intent();
        // Carries the widget-launch marker on to the next screen.
        if (launchIntent.getBooleanExtra("fromWidget", false))
            intent.putExtra("fromWidget", true);
        //设置了密码时先跳解锁页面
        if (!TextUtils.isEmpty(UserSession.getInstance().getSignature())) {
            intent.setClass(this, BootCountPsdActivity.class);
            // The key is spelled "spalsh" wherever it is set in this class, and the receiving
            // screen must read the same spelling.
            intent.putExtra("spalsh", true);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);

    }

    /**
     * Counts launches per app version, only for users who are not logged in. On a new version it
     * stores that version and restarts at 0. Example: the first launch of a new version stores 1,
     * and the next launch reads 1 and stores 2.
     */
    private void increaseStartUpCount() {
        if (UserSession.getInstance().isLoggedIn()) return;
        if (CommonUtils.getVersionCode() != UserPrefs.getInstance().getLastStartUpVersion()) {
            Log.i("DDDD", "splash:" + CommonUtils.getVersionCode() + "---" + UserPrefs.getInstance().getLastStartUpVersion());
            UserPrefs.getInstance().setLastStartUpVersion(CommonUtils.getVersionCode());
            startUpCount = 0;
        } else {
            startUpCount = UserPrefs.getInstance().getStartUpCount();
        }
        Log.i("DDDD", "splash-count:" + startUpCount);
        // Stores the count including this launch, so startUpCount holds the number of earlier
        // launches of this version.
        UserPrefs.getInstance().setStartUpCount(startUpCount + 1);
    }

    /**
     * Fires after 5,500 ms (DURATION_AD of 5,000 plus 500). It does nothing if the activity is
     * already finishing. Otherwise it opens the next screen, unless this is a return from
     * background, and then closes.
     */
    private void initClose() {
        // The assignment inside the call keeps the runnable so it can be removed later.
        handler.postDelayed(close = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (!isBack) {
                    generalJump();
                }
                finish();
            }
        }, DURATION_AD + 500);
    }

    private boolean isDecideToShow() {
        return true;
    }

    /**
     * The result goes to an empty subscriber, so this method does not react to the fetch's
     * outcome.
     */
    private void loadNextAdData() {
        SyncManager.getInstance().fetchAds()
                .subscribe(new EmptyResultSubscriber());
    }

    private void showCurrentAd() {
        // The stored JSON is read on the calling thread. The parsing, file access and download
        // start run on the io scheduler after observeOn.
        Observable.just(UserPrefs.getInstance().getSplashAd())
                .observeOn(Schedulers.io())
                .map(new Func1<String, SplashView.SplashData>() {
                    @Override
                    public SplashView.SplashData call(String resp) {
                        Gson gson = new Gson();
                        if (TextUtils.isEmpty(resp)) {
                            // An empty stored ad throws, which routes to onError: the screen moves
                            // on and closes without an ad.
                            throw new RuntimeException();
                        }
                        responseAd = gson.fromJson(resp, ResponseAd.class);
                        // The show count is increased and written back before the image is
                        // checked, so a launch with no cached image still counts as a show.
                        responseAd.showTimes++;
                        String json = new Gson().toJson(responseAd);
                        UserPrefs.getInstance().setSplashAd(json);
                        SplashView.SplashData data = new SplashView.SplashData();
                        // The image comes only from the fixed cache file ad.png. decodeFile
                        // returns null when that file is missing or cannot be decoded.
                        Bitmap bitmap =
                                BitmapFactory.decodeFile(
                                        new File(TimiApplication.appContext.getCacheDir(), "ad.png").getAbsolutePath());
                        // 图片未缓存时下载到缓存，本次不展示
                        if (bitmap == null) {
                            // Saves the downloaded image to ad.png for a later launch; the throw
                            // below sends this launch straight on.
                            NetworkUtils.get(responseAd.image).subscribe(new SimpleSingleObserver<byte[]>() {
                                @Override
                                public void onSuc(byte[] bytes) {
                                    super.onSuc(bytes);
                                    File file = new File(TimiApplication.appContext.getCacheDir(), "ad.png");
                                    IoUtils.output(file, bytes);
                                }
                            });
                            throw new RuntimeException();
                        }
                        data.splashImage = bitmap;
                        data.url = responseAd.link;
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<SplashView.SplashData>() {
                    @Override
                    public void onSuccess(SplashView.SplashData data) {
                        super.onSuccess(data);
                        // Runs on the main thread because of the observeOn above, so views can be
                        // added here.
                        instanceSplashView(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // While paused, no new screen is opened, but the activity still closes.
                        if (canJumpNormal) {
                            generalJump();
                        }
                        finish();
                    }
                });
    }

    /**
     * Inflates the ad view and adds it full-size to the container, wires its click and skip
     * callbacks, and starts its countdown. It also shows or hides the remove-ads label and reports
     * the impression.
     */
    private void instanceSplashView(SplashView.SplashData data) {
        SplashView splashView = (SplashView) LayoutInflater.from(SplashActivity.this)
                .inflate(R.layout.sv_ad, mRootView, false);
        mRootView.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setEventListener(new SplashView.EventListener() {
            @Override
            public void onClickImage(String url) {
                generalJump();
                // The next screen is started before the web page, so the page sits above it.
                jumpToWebPageActivity(url);
                //上报广告点击
                if(responseAd!=null){
                    EventReporter.reportAdClick(TimiApplication.appContext,responseAd,"");
                }
                //广告联盟
                if (jt_adData != null) {
                    List<String> urls = (List<String>) jt_adData.get("");
                    if (urls != null && !urls.isEmpty()) {
                        EventReporter.reportEvent(TimiApplication.appContext, "");
                        for (String adUrl : urls) {
                            TimiApiClient.getInstance().prefetchAdUrl(adUrl);
                        }
                    }
                }
                // Finished after both starts, which removes the splash from the back stack.
                finish();
            }

            @Override
            public void onSkip() {
                // Same guard as the error path: a skip while paused only closes.
                if (canJumpNormal) {
                    generalJump();
                }
                finish();
                //上报广告跳过
                if(responseAd!=null){
                    EventReporter.reportAdSkip(TimiApplication.appContext,responseAd,"");
                }
            }
        });
        splashView.setVisibility(View.VISIBLE);
        splashView.setData(data);
        splashView.startCountDown();

        // The remove-ads label is hidden for users already on the ad-free service.
        if (UserSession.getInstance().isBound()) {
            tvAdblock.setVisibility(View.GONE);
        } else {
            tvAdblock.setVisibility(View.VISIBLE);
        }

        //自有广告
        if (responseAd != null) {
            // The impression is reported only when an ad was parsed.
            EventReporter.reportAdShow(TimiApplication.appContext, responseAd, "");
        }
        //广告联盟
        if (jt_adData != null) {
            tvAdblock.setTextColor(Color.WHITE);
            tvAdblock.setBackgroundResource(R.drawable.bg_text_bg_jt);
            EventReporter.reportEvent(TimiApplication.appContext, "");
            List<String> urls = (List<String>) jt_adData.get("");
            if (urls != null && !urls.isEmpty()) {
                for (String url : urls) {
                    TimiApiClient.getInstance().prefetchAdUrl(url);
                }
            }
        }
    }

    private void jumpToWebPageActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            X5WebActivity.invoke(SplashActivity.this, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while isAdShow is true. onBackPressed below is empty, so the
        // back press does nothing there either.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAdShow) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public String[] getPermissions() {
        // Permissions requested through PermissionInterface with request code 1000.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        return 1000;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {
        // Granted and denied both continue the same startup, so a refused permission does not
        // block the splash.
        init();
    }

    @Override
    public void requestPermissionsFail() {
        init();
    }

    @Override
    public boolean isOpenInit() {
        // Answers with the privacy-shown flag.
        return PrivacyService.getInstance().isPrivacyShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("EEEE", "onPause");
        // Both flags drop while the splash is not in front.
        canJumpImmediately = false;
        canJumpNormal = false;
        // The timeout is not re-armed on resume, so a splash paused during its wait does not jump
        // on its own.
        if (close != null) {
            handler.removeCallbacks(close);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("EEEE", "onDestroy");
        if (close != null) {
            handler.removeCallbacks(close);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canJumpImmediately) {
            adJump();
        }
        canJumpImmediately = true;
        canJumpNormal = true;
        // In the return-from-background case, the first resume closes the activity.
        if (isBack && isBackResumed) {
            isBackResumed = false;
            finish();
        }
    }

    /**
     * 回到页面时的跳转处理
     */
    private void adJump() {
        // Returns early if the activity is already closing, so no screen is started.
        if (isFinishing()) return;
        if (canJumpImmediately) {
            Intent launchIntent = getIntent();
            Intent intent = new Intent();

            if (launchIntent.getBooleanExtra("fromWidget", false))
                intent.putExtra("fromWidget", true);

            //设置了密码时先跳解锁页面
            if (!TextUtils.isEmpty(UserSession.getInstance().getSignature())) {
                // With a password set, main is started first and the lock screen second, so the
                // lock screen ends up above main.
                Intent mainIntent = new Intent();
                if (launchIntent.getBooleanExtra("fromWidget", false))
                    mainIntent.putExtra("fromWidget", true);

                mainIntent.setClass(this, MainActivity.class);
                intent.setClass(this, BootCountPsdActivity.class);
                intent.putExtra("spalsh", true);
                startActivity(mainIntent);
            } else {
                intent.setClass(this, MainActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both remove-ads labels act the same.
        switch (view.getId()) {
            case R.id.tv_adblock:
            case R.id.tv_ag_adblock:
                // Set before navigating, so the timer or ad callbacks cannot open a second screen.
                isJumped = true;
                blockAdNext(SplashActivity.this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the service store. With a password set, main is started with the store URI as its data
     * and the lock screen is stacked above it. Otherwise main is started and the router opens the
     * same URI. Either way the click is reported and the splash closes.
     */
    public void blockAdNext(Activity activity) {
        Intent intent = new Intent();
        Intent launchIntent = getIntent();
        if (launchIntent.getBooleanExtra("fromWidget", false))
            intent.putExtra("fromWidget", true);

        if (!TextUtils.isEmpty(UserSession.getInstance().getSignature())) {
            intent.setData(Uri.parse("timi://service_store"));
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);


            Intent lockIntent = new Intent();
            lockIntent.setClass(activity, BootCountPsdActivity.class);
            lockIntent.putExtra("spalsh", true);
            if (launchIntent.getBooleanExtra("fromWidget", false))
                lockIntent.putExtra("fromWidget", true);
            activity.startActivity(lockIntent);
        } else {
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
            TimiRouter.openUrl(activity, "timi://service_store");
        }
        EventReporter.reportRemoveAdClick(TimiApplication.appContext);
        finish();
    }
}
