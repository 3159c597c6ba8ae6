/*
 * Reports UI events by name through a lazily created singleton. Its sendEvent passes each name to
 * EventReporter.reportEvent, so each event reaches MobclickAgent with the user and device ids. The
 * static track methods differ only in the fixed name they pass. The first call to any of them
 * builds the instance from TimiApplication.appContext, which must already be set, because the
 * constructor calls getFilesDir on it.
 */
package app.common.stats;

import android.content.Context;

import com.aldator.timiclient.TimiApplication;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 事件统计中心
 */
public class EventTracker {
    /**
     * Created by the first track call and kept afterwards; nothing here resets it.
     */
    public static EventTracker instance = null;

    /**
     * Holds no fields, so every instance behaves the same.
     */
    public EventTracker(Context context) {
        // 对象只创建，不保留引用
        new File(context.getFilesDir(), "new_statistics.csv");
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker(TimiApplication.appContext);
        }
        return instance;
    }

    /**
     * Same path as the other track methods, written with a local variable.
     */
    public static void trackAppStart() {
        EventTracker tracker = EventTracker.getInstance();
        tracker.sendEvent("app_start");
    }

    public static void trackEnterBdpage() {
        getInstance().sendEvent("enter_bdpage");
    }

    /**
     * 账本页主体事件
     */
    public static void trackSlideToDapage() {
        getInstance().sendEvent("slide_to_dapage");
    }

    public static void trackSlideToBpage() {
        getInstance().sendEvent("slide_to_bpage");
    }

    public static void trackIconToBpage() {
        getInstance().sendEvent("icon_to_bpage");
    }

    /**
     * Each track method adds nothing beyond its name; EventReporter supplies the user and device
     * ids.
     */
    public static void trackMainBillIcon() {
        getInstance().sendEvent("main_bill_icon");
    }

    public static void trackMainDaIcon() {
        getInstance().sendEvent("main_da_icon");
    }

    public static void trackBpageLongPressBook() {
        getInstance().sendEvent("bpage_long_press_book");
    }

    public static void trackPullDownBill() {
        getInstance().sendEvent("pull_down_bill");
    }

    public static void trackBillAddRemark() {
        getInstance().sendEvent("bill_add_remark");
    }

    public static void trackShortPressPlus() {
        getInstance().sendEvent("short_press_plus");
    }

    public static void trackLongPressPlus() {
        getInstance().sendEvent("long_press_plus");
    }

    public static void trackMainToNewscenter() {
        getInstance().sendEvent("main_to_newscenter");
    }

    /**
     * 大盘主体事件
     */
    public static void trackDapagePie() {
        getInstance().sendEvent("dapage_pie");
    }

    public static void trackDapageAll() {
        getInstance().sendEvent("dapage_all");
    }

    public static void trackDapageOutcome() {
        getInstance().sendEvent("dapage_outcome");
    }

    public static void trackDapageIncome() {
        getInstance().sendEvent("dapage_income");
    }

    public static void trackDapageBalance() {
        getInstance().sendEvent("dapage_balance");
    }

    public static void trackDapageBudget() {
        getInstance().sendEvent("dapage_budget");
    }

    /**
     * The done and undo outcomes of each credit task are reported under separate names.
     */
    public static void trackCreditEvaluateDone() {
        getInstance().sendEvent("credit_evaluate_done");
    }

    public static void trackCreditEvaluateUndo() {
        getInstance().sendEvent("credit_evaluate_undo");
    }

    public static void trackCreditCreateWishDone() {
        getInstance().sendEvent("credit_create_wish_done");
    }

    public static void trackCreditCreateWishUndo() {
        getInstance().sendEvent("credit_create_wish_undo");
    }

    public static void trackCreditShareAppDone() {
        getInstance().sendEvent("credit_share_app_done");
    }

    public static void trackCreditShareAppUndo() {
        getInstance().sendEvent("credit_share_app_undo");
    }

    public static void trackCreditMobileDone() {
        getInstance().sendEvent("credit_mobile_done");
    }

    public static void trackCreditMobileUndo() {
        getInstance().sendEvent("credit_mobile_undo");
    }

    public static void trackCredit21DaysDone() {
        getInstance().sendEvent("credit_21days_done");
    }

    public static void trackCreditMall() {
        getInstance().sendEvent("credit_mall");
    }

    public static void trackCreditHow() {
        getInstance().sendEvent("credit_how");
    }

    /**
     * 账户页面主题事件
     */
    public static void trackSettingBillExport() {
        getInstance().sendEvent("setting_bill_export");
    }

    public static void trackBpageSynchronize() {
        getInstance().sendEvent("bpage_synchronize");
    }

    public static void trackBpageSetting() {
        getInstance().sendEvent("bpage_setting");
    }

    /**
     * EventReporter.reportBpageCredit sends this same event name; both calls end in reportEvent.
     */
    public static void trackBpageCredit() {
        getInstance().sendEvent("bpage_credit");
    }

    public static void trackBdpageShare() {
        getInstance().sendEvent("bdpage_share");
    }

    public static void trackBdpageBillClick() {
        getInstance().sendEvent("bdpage_bill_click");
    }

    public static void trackBillNameModify() {
        getInstance().sendEvent("bill_name_modify");
    }

    public static void trackSettingPersonal() {
        getInstance().sendEvent("setting_personal");
    }

    public static void trackSettingAccountSafety() {
        getInstance().sendEvent("setting_account_safety");
    }

    public static void trackSettingShareApp() {
        getInstance().sendEvent("setting_share_app");
    }

    public static void trackSettingCredit() {
        getInstance().sendEvent("setting_credit");
    }

    public static void trackSettingHelpFeedback() {
        getInstance().sendEvent("setting_help_feedback");
    }

    public static void trackMainBookName() {
        getInstance().sendEvent("main_book_name");
    }

    public void sendEvent(String event) {
        // The context comes from TimiApplication.getInstance() on each call, since the constructor
        // stores none.
        EventReporter.reportEvent(TimiApplication.getInstance(), event);
    }
}
