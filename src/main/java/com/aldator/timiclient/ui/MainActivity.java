/*
 * The app's main screen: a bottom radio bar switches among a home fragment, a shop web page and a
 * "mine" fragment, all added once to one container and then shown or hidden, with the chosen tab
 * saved in UserPrefs and restored on the next launch. onCreate builds the tabs, checks for an
 * update, shows either the login prompt or the startup ad, loads purchase state, handles the
 * launch intent (push URL, widget flag, deep link) and starts a data sync for logged-in users.
 * Events come in through onEvent handlers named in the greenrobot EventBus style and through an
 * RxBus "SyncBookEvent" subscriber, which opens a loading dialog and later closes it through the
 * captured progressAction. A back press first returns the home pager to its timeline page, and a
 * second press within 1000 ms exits.
 */
package com.aldator.timiclient.ui;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lanbelio.update.UpdateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiAppWidget;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.model.MainTabEvent;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.network.model.ResponseStoreProducts;
import com.aldator.timiclient.news.NewsActivity;
import com.aldator.timiclient.ui.fragment.HomeFragment;
import com.aldator.timiclient.ui.fragment.MineFragment;
import com.aldator.timiclient.ui.fragment.WebFragment;

import de.greenrobot.event.EventBus;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import shared.kit.base.stack.ActivityStack;
import app.analytics.SensorsTracker;
import app.net.callback.EmptyResultSubscriber;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.content.BillRepository;
import app.content.UserPrefs;
import app.ads.AdManager;
import app.ads.BackupManager;
import app.ads.DataManager;
import app.ads.UserSession;
import app.network.SyncManager;
import app.network.TimiApiClient;
import app.common.share.ShareFacade;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MainActivity extends BaseActivity {


    /**
     * Page indexes of the home fragment's pager; PAGER_TIMELINE (1) is the page that back presses,
     * home-tab selection and widget launches bring back, and changePage(1) elsewhere targets the
     * same page.
     */
    public static final int PAGER_BOOK = 0;
    public static final int PAGER_TIMELINE = 1;
    public static final int PAGER_OVERVIEW = 2;

    /**
     * Static flag that onCreate sets to true.
     */
    public static boolean isAlive = false;
    /**
     * PUSH_URL is the intent extra read by initFromIntent, and CURRENT_TAB is the UserPrefs key
     * holding "rbHome", "rbShop" or "rbMine". SHOP_URL already has a query string, so "&r=1" can
     * be appended to it directly.
     */
    public static String PUSH_URL = "PUSH_URL";
    public static String SHOP_URL = "/mobile/choice/index.html?channel=timi";
    public static String CURRENT_TAB = "CURRENT_TAB";

    /**
     * Read and reset only through checkAndClearBackFromActivityResultFlag.
     */
    public boolean mBackFromActivityResult = false;
    /**
     * True until loadTabUrl loads the shop page on the first selection of the shop tab; later
     * selections keep the page already loaded.
     */
    public boolean isFirstClick = true;
    public RadioButton rbHome;
    public RadioButton rbShop;
    public RadioButton rbMine;
    private HomeFragment homeFragment;
    private WebFragment shopFragment;
    private MineFragment mineFragment;

    private FragmentManager fragmentManager;
    /**
     * Subscriber captured when the observable handed to LoadingSubscriber is subscribed;
     * onSyncBooks completes it to end the loading dialog, and isLoading stops a second dialog from
     * opening while one is running.
     */
    private Subscriber<? super Void> progressAction;
    private boolean isLoading;

    /**
     * Permissions that requestPermission asks for if they are not yet granted.
     */
    private static final String[] requestPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,

    };

    public static void invoke(Context context) {
        invoke(context, null);
    }


    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MainActivity in the task are
     * cleared; setFlags replaces all flags on the intent. A null action still writes the extra,
     * and initFromIntent ignores it as empty.
     */
    public static void invoke(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PUSH_URL, action);
        context.startActivity(intent);
    }


    /**
     * Marks the launch with the "fromWidget" extra, which goTimelinePage reads to switch to the
     * home timeline.
     */
    public static void invoke(Context context, boolean fromWidget) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromWidget", fromWidget);

        context.startActivity(intent);
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The @Subscribe methods (SyncBookEvent) hear RxBus posts until onDestroy.
        RxBus.get().register(this);

        initTab();
        checkUpdate();

        showLoginPromptIfNeed();
        isAlive = true;

        getPurchaseService();

        // Passing null makes initFromIntent read getIntent(). It has to run after initTab, because
        // goTimelinePage uses rbHome and homeFragment.
        initFromIntent(null);

        EventTracker.trackAppStart();

        BackupManager.fetchUserConfig(this);

        if (UserSession.getInstance().isLoggedIn()) {
            long latestServerUpdateTime = BillRepository.getInstance().getLatestServerUpdateTime(
                    UserSession.getInstance().getId2());
            SyncManager.getInstance().refreshItemTypes();
            // A logged-in user whose import is not done and who has no stored server update time
            // (0) gets a full pull for their id; everyone else gets the regular syncAllData.
            if (!UserSession.getInstance().isImportDone() && latestServerUpdateTime == 0) {
                SyncManager.getInstance().pullAllOnLogin(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber());
            } else {
                SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber());
            }
        }

        Log.i("HHHH", "getRegistrationID:" + JPushInterface.getRegistrationID(this));

        ShareFacade.initPlatforms();
    }

    /**
     * On API 26 and above, registers the high-importance "jpush_channel" notification channel;
     * older versions have no channels, so nothing is done there.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("jpush_channel", "极光推送", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // unregisterReceiver throws if the receiver is not registered at that moment, so the call
        // is wrapped in try and the exception is dropped.
        try {
            TimiApplication.appContext.unregisterReceiver(TimiApplication.mKDFReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * After a login or a payment return, reloads purchase state and the user config; other event
     * types are ignored.
     */
    public void onEvent(EventType type) {
        if (type == EventType.login_success || type == EventType.pay_success_back) {
            getPurchaseService();
            BackupManager.fetchUserConfig(this);
        }
    }

    private void showLoginPromptIfNeed() {
        Log.i("DDDD", "main-count:" + UserPrefs.getInstance().getStartUpCount());
        // The prompt shows only when a logged-out user's startup count equals exactly 5, and on
        // that launch the startup ad is skipped. For example, count 5 while logged out shows the
        // dialog, while count 6, or any count while logged in, shows the ad.
        if (!UserSession.getInstance().isLoggedIn() && UserPrefs.getInstance().getStartUpCount() == 5) {
            new LoginPromptDialog(this).show();
        } else {
            AdManager.getInstance().showStartupAd(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Passes the new intent explicitly, since getIntent() would still return the one the
        // activity was created with.
        initFromIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shop tab's page starts its file chooser on this activity.
        if (shopFragment != null && shopFragment.wv_webview != null) {
            shopFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the flag and clears it, so a true value is reported to only one caller.
     */
    public boolean checkAndClearBackFromActivityResultFlag() {
        boolean mShowSplash = mBackFromActivityResult;
        mBackFromActivityResult = false;
        return mShowSplash;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flushes DataManager each time the activity starts.
        DataManager.getInstance().flush();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initTab() {
        rbHome = (RadioButton) $(R.id.rb_home);
        rbShop = (RadioButton) $(R.id.rb_shop);
        rbMine = (RadioButton) $(R.id.rb_mine);

        fragmentManager = getFragmentManager();
        homeFragment = new HomeFragment();
        // Review mode adds "&r=1" to the shop URL.
        String extra = UserSession.getInstance().isReviewing() ? ("&r=1") : "";
        shopFragment = WebFragment.getInstance("https://www.app.example" + SHOP_URL + extra, true);
        mineFragment = new MineFragment();


        // Each fragment is added in its own transaction and stays attached; tab switches only show
        // or hide it, so its state is kept.
        addFragment(homeFragment);
        addFragment(shopFragment);
        addFragment(mineFragment);


        mRadioGroup = (RadioGroup) $(R.id.main_radio);

        // A RadioGroup does not report a change when the already checked button is tapped again.
        // This click listener therefore runs on every tap, and tapping home always moves the pager
        // to page 1.
        rbHome.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                homeFragment.changePage(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each case shows one fragment and hides the other two, saves the tab under CURRENT_TAB,
        // reports the show event and sends a TabClick event.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.rb_home:
                        ft.show(homeFragment).hide(shopFragment).hide(mineFragment).commitAllowingStateLoss();
                        // Moves the pager to the timeline 100 ms after the show, and only when it
                        // is on another page.
                        if (homeFragment.getCurrentItem() != PAGER_TIMELINE) {
                            rbHome.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    homeFragment.changePage(PAGER_TIMELINE);
                                }
                            }, 100);
                        }
                        UserPrefs.getInstance().setGlobalString(CURRENT_TAB, "rbHome");
                        EventReporter.reportTabHomeShow(MainActivity.this);
                        trackTabClick("记账");
                        break;
                    case R.id.rb_shop:
                        ft.show(shopFragment).hide(homeFragment).hide(mineFragment).commitAllowingStateLoss();
                        UserPrefs.getInstance().setGlobalString(CURRENT_TAB, "rbShop");


                        // The shop URL is loaded 120 ms after the first selection only;
                        // isFirstClick is cleared inside loadTabUrl.
                        if (isFirstClick) {
                            rbShop.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTabUrl();
                                }
                            }, 120);
                        }

                        EventReporter.reportTabWorthShow(MainActivity.this);

                        shopFragment.setUserVisibleHint(true);

                        trackTabClick("值物精选");

                        break;
                    case R.id.rb_mine:
                        ft.show(mineFragment).hide(shopFragment).hide(homeFragment).commitAllowingStateLoss();
                        // isFirstMine skips onSelect on the first selection of the mine tab and
                        // calls it on every later one.
                        if (!isFirstMine) {
                            mineFragment.onSelect();
                        }
                        isFirstMine = false;
                        UserPrefs.getInstance().setGlobalString(CURRENT_TAB, "rbMine");

                        EventReporter.reportTabMineShow(MainActivity.this);

                        // The visible hint is set 600 ms after each selection of the mine tab.
                        rbMine.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mineFragment.setUserVisibleHint(true);

                            }
                        }, 600);
                        trackTabClick("我的");
                        break;

                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        // Restores the saved tab. Because the listener is already set, setChecked runs the same
        // show/hide path as a tap. An empty or unknown value falls back to home, and a restored
        // shop tab also gets a second visible hint after 400 ms.
        String currentTab = UserPrefs.getInstance().getStringByKey(CURRENT_TAB);
        if (!TextUtils.isEmpty(currentTab)) {
            if ("rbMine".equals(currentTab)) {
                rbMine.setChecked(true);
            } else if ("rbShop".equals(currentTab)) {
                rbShop.setChecked(true);

                rbShop.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shopFragment.setUserVisibleHint(true);
                    }
                }, 400);
            } else {
                rbHome.setChecked(true);
            }
        } else {
            rbHome.setChecked(true);
        }
    }


    /**
     * Sends a Sensors "TabClick" event with the tab title as its "title" property.
     */
    private void trackTabClick(String title) {
        SensorsTracker.trackEvent("TabClick", "title", title);
    }


    /**
     * Reads the review flag again at load time, so a change made by the checkUpdate callback after
     * initTab is included in the URL. isFirstClick is cleared only when shopFragment exists.
     */
    private void loadTabUrl() {
        String extra = UserSession.getInstance().isReviewing() ? ("&r=1") : "";
        if (shopFragment != null) {
            shopFragment.loadUrl("https://www.app.example" + SHOP_URL + extra, true);
            isFirstClick = false;
            EventReporter.reportTabWorthLoad(this);
        }
    }

    /**
     * Adds the fragment to R.id.fl_main unless it is already added. commitAllowingStateLoss lets
     * the commit go through even after state has been saved.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded() && fragment != null) {
            ft.add(R.id.fl_main, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is handled here. Its ACTION_UP goes to super, while ACTION_DOWN does
        // the page or exit logic.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return super.dispatchKeyEvent(event);
            } else {
                // If the home pager is not on the timeline, the key press is used to move it
                // there, whichever tab is showing, and the event is not passed to super.
                if (homeFragment.getCurrentItem() != PAGER_TIMELINE) {
                    homeFragment.setCurrentItem(PAGER_TIMELINE);
                    return false;
                }
                return exitShowTost();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Times in milliseconds of the last two back presses, with hits[1] the newest; both start at
     * 0.
     */
    private long[] hits = new long[2];

    /**
     * 退出时显示Toast提示信息
     *
     * @return true 退出 false 不退出
     */
    private boolean exitShowTost() {
        // Shifts the previous press into hits[0] and stores now in hits[1]. For example, presses
        // at 5000 and 5800 give 5000 >= 4800 and exit, while presses at 5000 and 6500 give 5000 >=
        // 5500 false and show the toast. On the first press hits[0] is 0, so the test fails.
        System.arraycopy(hits, 1, hits, 0, 1);
        hits[1] = System.currentTimeMillis();
        if (hits[0] >= (hits[1] - 1000)) {
            exit();
            return true;
        } else {
            // Only the last setAction takes effect, so the widget broadcast carries the action
            // "widgetUpdate". It is sent on each press that does not exit.
            Intent updateIntent = new Intent(this, TimiAppWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.setAction("widgetUpdate");
            this.sendBroadcast(updateIntent);

            LoadingDialogs.showToastById(this, R.string.exit);
            return false;
        }
    }

    /**
     * finish掉其他页面
     */
    private void exit() {
        // Increments the stored activity position by one, then has ActivityStack pop the other
        // activities.
        int position = UserPrefs.getInstance().getActivityPosition();
        position++;
        UserPrefs.getInstance().setActivityPosition(position);
        ActivityStack.getInstance().popAllActiviryExceptMain(null);
    }

    /**
     * Worth selects the shop tab, Mine selects the mine tab, and any other value selects home.
     * setChecked triggers the tab listener, and a button that is not set yet is skipped.
     */
    public void onEvent(MainTabEvent mainTabEvent) {
        if (mainTabEvent.mainTab == MainTabEvent.MainTab.Worth) {
            if (rbShop != null) {
                rbShop.setChecked(true);
            }
        } else if (mainTabEvent.mainTab == MainTabEvent.MainTab.Mine) {
            if (rbMine != null) {
                rbMine.setChecked(true);
            }
        } else {
            if (rbHome != null) {
                rbHome.setChecked(true);
            }
        }
    }

    /**
     * Does nothing for logged-out users. Otherwise it loads store purchases for the user id and
     * applies them to UserSession.
     */
    public void getPurchaseService() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        TimiApiClient.getInstance().getStorePurchases(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseStoreProducts>() {
            @Override
            public void onSuccess(ResponseStoreProducts responseStorePurchases) {
                if (responseStorePurchases != null && responseStorePurchases.data != null && responseStorePurchases.data.size() > 0) {
                    List<ResponseStoreProducts> productsList = responseStorePurchases.data;
                    for (ResponseStoreProducts item : productsList) {
                        // An item counts as purchased if it expires after
                        // TimiApplication.serverTime, or if expire_time is 0 and is_purchased() is
                        // true. For example, expire_time 0 with is_purchased() true counts as
                        // purchased, while expire_time 0 with is_purchased() false does not.
                        boolean purchased = (item.expire_time > TimiApplication.serverTime) || (item.expire_time == 0 && item.is_purchased());
                        if (item.product_id == 1) {
                            Log.i("DDDD", "是否开通:" + purchased);
                            //实时同步设备上的vip状态
                            UserSession.getInstance().setAdBlockEnabled(purchased);
                        } else if (item.product_id == 2) {
                            // Product 2 writes 1 or 0 to setSortOrder and passes its expire_time
                            // to setCurrentBookId; product 3 below does the same with
                            // setUnreadMsgCount and setImportState.
                            UserSession.getInstance().setSortOrder(purchased ? 1 : 0);
                            UserSession.getInstance().setCurrentBookId(item.expire_time);
                        } else if (item.product_id == 3) {
                            UserSession.getInstance().setUnreadMsgCount(purchased ? 1 : 0);

                            UserSession.getInstance().setImportState(item.expire_time);

                        }
                    }
                    // Posted only when the response has at least one item.
                    EventBus.getDefault().post(EventType.refresh_vip_state);
                }
            }
        });
    }

    public void changePage(int page) {
        homeFragment.changePage(page);
    }

    private boolean isFirstMine = true;


    private RadioGroup mRadioGroup;


    /**
     * true hides the tab bar with GONE, which frees its space; false shows it again.
     */
    public void setmRadioGroup(boolean isGone) {
        if (isGone) {
            mRadioGroup.setVisibility(View.GONE);
        } else {
            mRadioGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Collects the permissions not yet granted and requests them with request code 1; if all are
     * granted, nothing is requested.
     */
    private void requestPermission() {
        List<String> notGrantedPermissions = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            String permission = requestPermissions[i];
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }
        if (notGrantedPermissions.size() > 0) {
            String[] temp = new String[notGrantedPermissions.size()];
            notGrantedPermissions.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, 1);
        }
    }

    private void checkUpdate() {
        UpdateUtils.checkUpdate(this, new UpdateUtils.OnCheckUpdate() {
            @Override
            public void onFinish(int isReviewing) {
                Log.i("DDDD", "isReviewing:" + isReviewing);
                // Code 2000 returns before anything changes. Otherwise 10002 hides the mine
                // fragment's new-version view, 10000 shows it, and review mode is set for 10001 or
                // 1000 and cleared for any other code.
                if (isReviewing == 2000) {
                    return;
                }
                if (mineFragment != null) {
                    if (10002 == isReviewing) {
                        mineFragment.setNewVersionView(false);
                    } else if (10000 == isReviewing) {
                        mineFragment.setNewVersionView(true);
                    }
                }
                UserSession.getInstance().setReviewing(10001 == isReviewing || 1000 == isReviewing);
            }

            @Override
            public boolean onUpdate(String channel, String verName) {
                // A non-empty version name is saved. The new-version view is shown when the name
                // differs from channel ignoring case, and returning true is the result given to
                // UpdateUtils in every case.
                if (!TextUtils.isEmpty(verName)) {
                    UserPrefs.getInstance().setNewVersionName(verName);
                }
                if (verName != null && !verName.equalsIgnoreCase(channel)) {
                    if (mineFragment != null) {
                        mineFragment.setNewVersionView(true);
                    }
                }
                return true;
            }
        });
    }


    private void initFromIntent(Intent intent) {
        // Clears the JPush badge count each time an intent is handled.
        JPushInterface.setBadgeNumber(this, 0);
        if (null == intent) {
            intent = getIntent();
        }

        if (null == intent) {
            return;
        }

        goTimelinePage(intent);

        String url = intent.getStringExtra(PUSH_URL);
        Log.i("HHHH", "initFromIntent:" + url);

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("notification://list")) {
                NewsActivity.startActivity(this);
            } else {
                TimiRouter.openUrlWithExtra(this, url, "push通知");
            }
        }

        Uri uri = intent.getData();
        if (uri != null) {
            String link = uri.toString();
            // the store link is only opened for logged-in users
            if (UserSession.getInstance().isLoggedIn() || !"timi://service_store".equals(link)) {
                TimiRouter.openUrl(this, link);
            }
        }
    }

    /**
     * Acts only when "fromWidget" is true. If home is already checked, setChecked(true) does not
     * fire the tab listener, so the timeline page change is posted here directly; otherwise the
     * listener makes that change itself.
     */
    private void goTimelinePage(Intent intent) {
        boolean fromWidget = intent.getBooleanExtra("fromWidget", false);
        if (fromWidget && rbHome != null) {
            if (rbHome.isChecked() && homeFragment.getCurrentItem() != PAGER_TIMELINE) {
                rbHome.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeFragment.changePage(1);
                    }
                }, 100);
            }
            rbHome.setChecked(true);
        }
    }

    /**
     * A non-empty bookName switches to home page 0 and opens a loading dialog, but only if none is
     * running, so repeated events are ignored while isLoading is true. An empty bookName completes
     * the captured subscriber and returns to page 1, and does nothing if no dialog was ever
     * opened.
     */
    @Subscribe(tags = {@Tag("SyncBookEvent")}, thread = EventThread.MAIN_THREAD)
    public void onSyncBooks(ResponseBook response) {

        if (!TextUtils.isEmpty(response.bookName)) {
            if (!isLoading) {
                isLoading = true;
                rbHome.setChecked(true);
                homeFragment.changePage(0);
                new LoadingSubscriber<>(
                        Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                progressAction = subscriber;
                            }
                        }), new EmptyResultSubscriber<>(), this, "同步中, 请稍后...", "", "TIMI 正忙着算账呐, 你一会儿再来吧~");
            }
        } else {
            if (progressAction != null) {
                isLoading = false;
                progressAction.onCompleted();
                homeFragment.changePage(1);
            }
        }
    }


    private void showToast(String msg) {
    }

}
