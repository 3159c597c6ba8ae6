/*
 * Runs app startup as a Tinker application-like delegate. onBaseContextAttached installs MultiDex
 * and then Tinker. onCreate stores the application context, returns early outside the main
 * process, and then sets up the SDKs, database, device id, user-agent suffix, user data, sync and
 * push in a fixed order. It also schedules the background services and a wish-list fetch to run
 * 1.5 s later. The shared state lives in TimiApplication's static fields: they are assigned here,
 * and later steps and other classes read them.
 */
package com.aldator.timiclient;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cn.campusapp.router.Router;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.DeviceInfo;
import com.lanbelio.lang.ObjectUtils;
import com.mcxiaoke.packer.helper.PackerNg;
import com.mob.MobSDK;
import com.aldator.socialkit.ShareKit;
import com.aldator.timiclient.accountingNotification.AccountingNotificationService;
import com.aldator.timiclient.budget.PrevBillService;
import com.aldator.timiclient.db.MitaTorDbHelper;
import com.aldator.timiclient.db.table.CategoryTable;
import com.aldator.timiclient.network.TimiNetworkClient;
import com.aldator.timiclient.network.model.ResponseWishList;
import com.aldator.timiclient.preferences.BookStore;
import com.aldator.timiclient.preferences.UserPrefs;
import com.aldator.timiclient.rx.ResponseSubscriber;
import com.aldator.timiclient.service.BookManager;
import com.aldator.timiclient.service.SyncManager;
import com.aldator.timiclient.service.UserSession;
import com.aldator.timiclient.utils.ApplicationUtils;
import com.aldator.timiclient.utils.ConnectivityHelper;
import com.aldator.timiclient.utils.DeviceUtils;
import com.aldator.timiclient.utils.LogUtils;
import com.aldator.timiclient.utils.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.Fabric;

import java.util.UUID;

import rx.functions.Func1;

public class TimiApplicationLike extends DefaultApplicationLike {

    public TimiApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Matches this process's pid against the running app processes and returns that process's
     * name. It returns null when there is no match, and onCreate treats null as not being the main
     * process.
     */
    String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) TimiApplication.appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Installs MultiDex before installing Tinker.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);

        //安装tinker
        Beta.installTinker(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the process check, so every process has appContext. Only the main process
        // continues past the check.
        TimiApplication.appContext = getApplication();

        // 判断是否为主进程
        String processName = getCurProcessName();
        if (!"com.aldator.timiclient".equals(processName)) {
            return;
        }

        // mInstance and sChannel must be set before the calls below: initBaseLibrary calls
        // TimiApplication.getInstance(), and getHttpUAAppend and the Umeng config read sChannel.
        TimiApplication.mInstance = (TimiApplication) getApplication();
        TimiApplication.sChannel = ObjectUtils.getOpt(PackerNg.a(TimiApplication.appContext), "m360");
        MobSDK.init(TimiApplication.appContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        ShareKit.initialize(getApplication());
        //初始化Fabric
        Fabric.with(TimiApplication.appContext, new Crashlytics());
        Fabric.with(TimiApplication.appContext, new Answers());

        // ------------------ Base Library 初始化 -------------------------
        initBaseLibrary(TimiApplication.sChannel);


        TimiApplication.helper = MitaTorDbHelper.getInstance(TimiApplication.appContext);

        // Replaces AppConfig's 1.5 default with the device's real display density.
        AppConfig.density = TimiApplication.appContext.getResources().getDisplayMetrics().density;//  获取屏幕密度



        String deviceId = UserPrefs.getInstance().getDeviceId();

        LogUtils.log("deviceId:" + deviceId);
        // Reuses a stored id. Otherwise it takes one from DeviceUtils, and if that is empty too,
        // it makes "UUID-" plus a random UUID. Any character other than a letter, digit, '-' or
        // '*' becomes '*'. The result is saved, so later launches keep the same id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getDeviceId(TimiApplication.appContext);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId =("UUID-" + UUID.randomUUID().toString()).replaceAll("[^a-zA-Z0-9-*]", "*");
            }
            UserPrefs.getInstance().setDeviceId(deviceId);
        }

        // Runs after sChannel is set, since the suffix includes the channel.
        TimiApplication.uaAppend = getHttpUAAppend();
        // User data is loaded before syncIfNeeded and push setup run.
        initUserDB();
        SyncManager.getInstance().syncIfNeeded();
        PushManager.getInstance().init(TimiApplication.appContext);
        // The Handler is created on the thread running onCreate, and this work is put off by 1500
        // ms. The wish list is fetched only for a logged-in user. The map step saves the parsed
        // list through CategoryTable.save and returns null, because only that side effect is used.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ButterKnife.setDebug(false);
                PrevBillService.startService(TimiApplication.appContext);
                AccountingNotificationService.startService(TimiApplication.appContext);
                if (UserSession.getInstance().isLoggedIn()) {
                    TimiNetworkClient.getInstance().getWishes(UserSession.getInstance().getUserId(), 0)
                            .map(new Func1<ResponseWishList, Void>() {
                                @Override
                                public Void call(ResponseWishList responseWishList) {
                                    CategoryTable.save(responseWishList.parse());
                                    return null;
                                }
                            }).subscribe(new ResponseSubscriber());
                }
            }
        }, 1500L);
        MobclickAgent.setDebugMode(false);
        // Umeng starts with the same channel string that is included in the user-agent suffix.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
                getApplication(), "YOUR_UMENG_APP_KEY", TimiApplication.sChannel));
        ApplicationUtils.init(getApplication());
        Router.a(TimiApplication.appContext);


    }


    private void initBugly() {
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initBaseLibrary(String channel) {
        AndroidBaseLibrary.initialize(TimiApplication.appContext, false, channel);
        ConnectivityHelper.getInstance().init(getApplication());
        TimiApplication.getInstance().setCurrentNetType(DeviceInfo.getNetworkType());

    }

    /**
     * Reloads synced data and then the book store. With no logged-in account, it makes sure a
     * default book exists. It is public and static, so it can be called again outside onCreate.
     */
    public static void initUserDB() {
        SyncManager.getInstance().reloadAllData();
        BookStore.getInstance().load();

        // local mode without an account: make sure a default book exists
        if (!UserSession.getInstance().isLoggedIn()) {
            BookManager.getInstance().createDefaultBookIfNone();
        }
    }

    /**
     * Builds a string like "Timi/<version>(<channel>;<manufacturer>-<model>;Android-<release>)".
     * Each character above 0xFF becomes '#', so a model name containing two Chinese characters
     * shows them as "##".
     */
    private String getHttpUAAppend() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Timi").append("/").append(TimiApplication.getAppVersionName()).append("(");
        stringBuffer.append(TimiApplication.sChannel).append(";");
        stringBuffer.append(Build.MANUFACTURER).append("-").append(Build.MODEL).append(";");
        stringBuffer.append(getAppPlatform()).append("-").append(Build.VERSION.RELEASE);
        stringBuffer.append(")");
        return stringBuffer.toString().replaceAll("[^\\x00-\\xff]","#");
    }

    /**
     * Supplies the platform label used in the user-agent suffix. A subclass can override it.
     */
    protected String getAppPlatform() {
        return "Android";
    }

    /**
     * Returns the active network's type name, such as "WIFI", or "MOBILE" when no network is
     * active.
     */
    public String getNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.getTypeName();
        }
        return "MOBILE";
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Matches the ShareKit.initialize call in onCreate.
        ShareKit.release(getApplication());
    }

    /**
     * Registers callbacks on the real Application, since this delegate extends
     * DefaultApplicationLike rather than Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
