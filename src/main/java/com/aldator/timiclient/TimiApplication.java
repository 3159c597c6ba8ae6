/*
 * Application entry point that holds app-wide static state and starts the bundled SDKs in a fixed
 * order. onCreate sets the static context and instance, reads the channel and pre-initializes
 * Umeng, and calls initSDK only once the privacy notice has been shown. initSDK registers WeChat
 * in every process and does the rest only in the main process. The class also acts as the network
 * subject that forwards net-type changes to observers, and its activity-lifecycle counter answers
 * isAppInForeground.
 */
package com.aldator.timiclient;

import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import app.common.GestureLock;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import butterknife.ButterKnife;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.DeviceInfo;
import com.lanbelio.feedback.NetConnectionObserver;
import com.lanbelio.feedback.NetConnectionSubject;
import com.lanbelio.lang.ObjectUtils;
import com.mob.MobSDK;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.aldator.timiclient.accountingNotification.AccountingNotificationService;
import com.aldator.timiclient.budget.PrevBillService;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.network.model.ResponseConfig;
import com.aldator.timiclient.recever.KDFReceiver;
import com.aldator.timiclient.service.PrivacyService;
import com.aldator.timiclient.utils.CommonUtils;
import com.aldator.timiclient.utils.OAIDHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import lib.channel.reader.core.ChannelReader;
import app.mitator.db.BillsDbHelper;
import app.analytics.CrashReportHelper;
import app.analytics.SensorsTracker;
import app.content.BillRepository;
import app.content.UserPrefs;
import app.ads.UserSession;
import app.ads.DataManager;
import app.ads.BookManager;
import app.common.AppLifecycleSetup;
import app.common.FeedbackManager;
import app.common.Logger;
import app.common.WebUtils;
import app.scheduler.NotificationJobScheduler;
import app.common.share.ShareFacade;
import app.common.stats.StatisticsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimiApplication extends Application implements NetConnectionSubject, OAIDHelper.AppIdsUpdater {
    /**
     * Assigned in initSDK, so it stays null before then and in processes where initSDK returns
     * early.
     */
    public static BillsDbHelper helper;
    public static ResponseConfig userConfig;
    public static Context appContext;
    public static TimiApplication mInstance;
    public static String uaAppend;
    /**
     * Created when the class loads, on the looper of the thread that loads it.
     */
    public static Handler handler = new Handler();
    public static long serverTime;
    /**
     * Subtracted from local time in getServerTimeStamp.
     */
    public static long serverTimeDelta;

    /**
     * Stays -1 until initBaseLibrary records the device's network type.
     */
    private int currentNetType = -1;
    private List<NetConnectionObserver> observers = new ArrayList<NetConnectionObserver>();
    public static String sChannel;
    public static IWXAPI mWxApi;

    public static boolean isBlockSplash = false;

    public static KDFReceiver mKDFReceiver;
    /**
     * Pieces of the OAID string split in onIdsValid.
     */
    private String[] mOaids;

    public static TimiApplication getInstance() {
        return mInstance;
    }

    /** The gesture password of the old settings screen (ui.SettingsActivity). */
    public GestureLock getGestureLock() {
        // Builds a new GestureLock on each call; nothing is cached here.
        return new GestureLock();
    }

    /**
     * Returns the empty string when the package info or version name is missing or the lookup
     * throws; it needs appContext, which onCreate sets.
     */
    public static String getAppVersionName() {
        String version = "";
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            if (packageInfo != null && packageInfo.versionName != null && packageInfo.versionName.length() > 0)
                version = packageInfo.versionName;
            else
                version = "";
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        }
        return version;
    }

    private void initBaseLibrary(String channel) {

        // Collection consent and wake behaviour for the JPush core are set before the base library
        // starts; the push tray then keeps at most 5 of the latest notifications.
        JCollectionAuth.setAuth(this, true);
        JCoreInterface.setWakeEnable(this, false);
        AndroidBaseLibrary.initialize(appContext, false, channel);
        JPushInterface.setLatestNotificationNumber(this, 5);
        FeedbackManager.getInstance().startFromContext(this);
        // Seeds the current net type so that later notifyNetObserver calls fire only on a real
        // change.
        getInstance().setCurrentNetType(DeviceInfo.getNetworkType());
    }

    private void initJDSdk() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ShareFacade.release(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first, before any other setup.
        WebUtils.unlockHiddenApis();

        // These statics are set before anything else, because the steps below and every caller of
        // getInstance() rely on them.
        appContext = this;
        mInstance = this;
        sChannel = ObjectUtils.getOpt(ChannelReader.getChannel(this), "");
        AndroidBaseLibrary.setContext(this);
        GHHelper.with(this);
        // Pending analytics events go to a TIMI folder under the app's files directory, ending
        // with a separator.
        StatisticsConfig.pendingEvent = getFilesDir() + File.separator + "TIMI" + File.separator;
        UMConfigure.preInit(this, "", sChannel);

        // Until the notice has been shown, only the pre-initialization above runs from here.
        if (PrivacyService.getInstance().isPrivacyShown()){
            Log.i("EEEE","");
            TimiApplication.getInstance().initSDK();
        }

    }

    /**
     * Counts activities between onStart and onStop, so this is true while at least one is started;
     * it stays 0 until initInForeground registers the callbacks.
     */
    public static boolean isAppInForeground() {
        return activityCount > 0;
    }
        private static int activityCount = 0;
    private void initInForeground() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount += 1;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount -= 1;
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    @Override
    public void notifyNetObserver(int netType) {
        // Repeated reports of the same type are ignored, e.g. wifi followed by wifi notifies
        // observers once.
        if (currentNetType == netType) {
            return;
        }
        currentNetType = netType;

        if (observers != null && observers.size() > 0) {
            for (NetConnectionObserver observer : observers) {
                observer.updateNetStatus(netType);
            }
        }
    }

    @Override
    public void addNetObserver(NetConnectionObserver observer) {
        // Adding the same observer twice keeps a single entry, so it is notified once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeNetObserver(NetConnectionObserver observer) {
        if (observers != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    public void setCurrentNetType(int currentNetType) {
        this.currentNetType = currentNetType;
    }
    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, "", sChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    private void initBugly() {
        CrashReportHelper.initCrashReport(this, "", false, sChannel, getAppVersionName());
    }


    private void initJVerification() {
        JVerificationInterface.init(this);
        JVerificationInterface.setDebugMode(false);

    }

    private void initSensors() {
        if (!PrivacyService.getInstance().isPrivacyShown()) {
            return;
        }
        final SAConfigOptions saConfigOptions = new SAConfigOptions("https://clk.analytics.example/receiver/api/gp?project=timi&token=YOUR_SENSORS_TOKEN");
        saConfigOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK |
                SensorsAnalyticsAutoTrackEventType.APP_START |
                SensorsAnalyticsAutoTrackEventType.APP_END |
                SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN)
                .enableSession(true)
                .enableTrackAppCrash()
                .enableTrackPush(true)
                .enableLog(false);

        SensorsDataAPI.startWithConfigOptions(TimiApplication.this, saConfigOptions);
        handleSensor();
    }


    public String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running processes for this pid; null comes back when none matches, and initSDK
        // then treats the process as not the main one.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public void initSDK() {

        // The device id is computed once and saved; later launches reuse the stored value.
        if (TextUtils.isEmpty(UserPrefs.getInstance().getDeviceId())) {
            String deviceId = CommonUtils.getDeviceId(TimiApplication.appContext);
            UserPrefs.getInstance().setDeviceId(deviceId);
        }


        // Registered before the process check, so the WeChat API object exists in every process.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("");
        // Everything after this runs only in the process named after the package; any other
        // process, or a null name, stops here.
        if (!"com.aldator.timiclient".equals(getCurProcessName())) {
            return;
        }

        initBaseLibrary(sChannel);
        ShareFacade.init(this);
        MobSDK.init(TimiApplication.appContext, "", "");

        helper = BillsDbHelper.getInstance(appContext);
        StatisticsConfig.scaleFactor = appContext.getResources().getDisplayMetrics().density;

        uaAppend = getHttpUAAppend();
        // initUserDB runs after helper is assigned above.
        initUserDB();

        DataManager.getInstance().syncData();
        // Background services start 1500 ms later, after the rest of this method has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initService();
            }
        }, 1500);

        initUmeng();
        AppLifecycleSetup.registerForegroundListener(this);
        initBugly();
        initKDF();

        initJVerification();

        initJDSdk();

        initTBS();

        initOAID();

        // initSensors checks the privacy flag again itself and returns early if the notice was not
        // shown.
        initSensors();

        // Registered last, so only activities started after this point are counted.
        initInForeground();


    }

    private void initOAID(){
        try {
            System.loadLibrary("msaoaidsec");
        } catch (UnsatisfiedLinkError e) {
            // Without the MSA SDK's native library (a host JVM) there is no OAID to read.
            Logger.error(e.getLocalizedMessage());
            return;
        }
        new OAIDHelper(this).init(this);
    }

    /**
     * Any exception from starting the services is swallowed, so a failure leaves them not running
     * instead of crashing.
     */
    private void initService() {
        try {
            ButterKnife.setDebug(false);
            PrevBillService.startService(appContext);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AccountingNotificationService.startService(appContext);
            } else {
                // 5.0以上版本用Job调度
                NotificationJobScheduler.newInstance().schedule(appContext);
            }
        } catch (Exception ex) {
        }
    }

    private void initKDF(){
    }

    /**
     * Clears in-memory data and the bill cache; when no user is logged in, a default book is
     * created so guest bills have a book.
     */
    public static void initUserDB() {
        DataManager.getInstance().resetData();
        BillRepository.getInstance().clearCache();
        if (!UserSession.getInstance().isLoggedIn()) {
            BookManager.getInstance().createDefaultBook();
        }
    }

    public String getAppPlatform() {
        return "Android";
    }

    private String getHttpUAAppend() {
        StringBuffer sb = new StringBuffer();
        // Builds Timi/<version>(<channel>;<maker>-<model>;Android-<release>) from the package
        // version, channel and device build fields.
        sb.append("Timi").append("/").append(getAppVersionName()).append("(").append(sChannel).append(";").append(Build.MANUFACTURER).append("-").append(Build.MODEL).append(";").append(getAppPlatform()).append("-").append(Build.VERSION.RELEASE).append(")");

        return sb.toString().replaceAll("", "#");
    }

    public static long getServerTimeStamp() {
        // Local time minus the delta, e.g. a local 1,000,000 ms with a delta of 5,000 gives
        // 995,000.
        return (new Date().getTime() - TimiApplication.serverTimeDelta);
    }

    private void handleSensor() {
        User user;
        // A logged-out user gets a blank placeholder profile with sex code 2 and is marked
        // anonymous in tracking; a logged-in user is tied to their id.
        if (!UserSession.getInstance().isLoggedIn()) {
            user = new User();
            user.setNickname("");
            user.setName("");
            user.setBirthday("");
            user.setSex(2);
            SensorsTracker.logoutUser();
        } else {
            user = UserSession.getInstance().getUser();
            SensorsTracker.loginUser(user.getId());
        }
        SensorsTracker.logUserInfo(user, "");
    }
    private void initTBS() {
        HashMap<String, Object> map = new HashMap<>();
        // Turns on the speedy class loader and the dex loader service for the TBS core.
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);
    }

    @Override
    public void onIdsValid(String mOaid) {
        // The OAID string is split on ':' and the pieces are stored; nothing in this class reads
        // them.
        mOaids = mOaid.split(":");
    }
}
