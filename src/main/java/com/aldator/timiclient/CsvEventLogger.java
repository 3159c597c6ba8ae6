/*
 * Gives each UI event its own static method. Each one fetches the lazily created singleton and
 * passes the event name to AnalyticsLogger.logEvent with the application instance. Every event
 * therefore reaches Umeng with the user and device ids and no other parameters. The singleton is
 * built from TimiApplication.appContext, and logEvent uses TimiApplication.getInstance().
 * TimiApplicationLike.onCreate assigns both, and it assigns getInstance() only in the main
 * process.
 */
package com.aldator.timiclient;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;

public class CsvEventLogger {

	private File csvFile;

	private SimpleDateFormat dateFormat;

	private static CsvEventLogger instance;

	/**
	 * Resolves new_statistics.csv under the app's private files directory and prepares a
	 * second-resolution timestamp format.
	 */
	private CsvEventLogger(Context context) {
		File cacheDir = context.getFilesDir();
		csvFile = new File(cacheDir, "new_statistics.csv");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Uses TimiApplication.getInstance() as the context, not the context passed to the
	 * constructor.
	 */
	public void logEvent(String event) {
		AnalyticsLogger.logEvent(TimiApplication.getInstance(), event);
	}

	/**
	 * The object is created on the first call from appContext, and later calls return that same
	 * object. appContext must already be set when the first call happens.
	 */
	public static CsvEventLogger getInstance() {
		if (instance == null) {
			instance = new CsvEventLogger(TimiApplication.appContext);
		}

		return instance;
	}

	public static void logIconToBPage() {
		CsvEventLogger.getInstance().logEvent("icon_to_bpage");
	}

	public static void logMainToNewsCenter() {
		CsvEventLogger.getInstance().logEvent("main_to_newscenter");
	}

	public static void logSlideToBPage() {
		CsvEventLogger.getInstance().logEvent("slide_to_bpage");
	}

	public static void logSlideToDaPage() {
		CsvEventLogger.getInstance().logEvent("slide_to_dapage");
	}

	public static void logShortPressPlus() {
		CsvEventLogger.getInstance().logEvent("short_press_plus");
	}

	public static void logLongPressPlus() {
		CsvEventLogger.getInstance().logEvent("long_press_plus");
	}

	public static void logPullDownBill() {
		CsvEventLogger.getInstance().logEvent("pull_down_bill");
	}

	public static void logEnterBdPage() {
		CsvEventLogger.getInstance().logEvent("enter_bdpage");
	}

	public static void logMainBillIcon() {
		CsvEventLogger.getInstance().logEvent("main_bill_icon");
	}

	public static void logBdPageShare() {
		CsvEventLogger.getInstance().logEvent("bdpage_share");
	}

	public static void logBdPageBillClick() {
		CsvEventLogger.getInstance().logEvent("bdpage_bill_click");
	}

	/**
	 * The dapage_* names are different strings from AnalyticsLogger's da_* names, so the two sets
	 * count as separate Umeng events.
	 */
	public static void logDaPagePie() {
		CsvEventLogger.getInstance().logEvent("dapage_pie");
	}

	public static void logDaPageBalance() {
		CsvEventLogger.getInstance().logEvent("dapage_balance");
	}

	public static void logDaPageIncome() {
		CsvEventLogger.getInstance().logEvent("dapage_income");
	}

	public static void logDaPageOutcome() {
		CsvEventLogger.getInstance().logEvent("dapage_outcome");
	}

	public static void logDaPageAll() {
		CsvEventLogger.getInstance().logEvent("dapage_all");
	}

	public static void logBpageSetting() {
		CsvEventLogger.getInstance().logEvent("bpage_setting");
	}

	/**
	 * Sends "bpage_credit", the same string AnalyticsLogger.logBpageCredit sends, but this one
	 * goes to Umeng, not Answers.
	 */
	public static void logBpageCreditEntry() {
		CsvEventLogger.getInstance().logEvent("bpage_credit");
	}

	public static void logBpageWishBank() {
		CsvEventLogger.getInstance().logEvent("bpage_wish_bank");
	}

	public static void logBpageSynchronize() {
		CsvEventLogger.getInstance().logEvent("bpage_synchronize");
	}

	public static void logBpageLongPressBook() {
		CsvEventLogger.getInstance().logEvent("bpage_long_press_book");
	}

	public static void logBpageExplore() {
		CsvEventLogger.getInstance().logEvent("bpage_explore");
	}

	public static void logWishJourneyHelp() {
		CsvEventLogger.getInstance().logEvent("wish_journey_help");
	}

	public static void logWishBankHelp() {
		CsvEventLogger.getInstance().logEvent("wish_bank_help");
	}

	public static void logWishBankTrans() {
		CsvEventLogger.getInstance().logEvent("wish_bank_trans");
	}

	public static void logWishBankList() {
		CsvEventLogger.getInstance().logEvent("wish_bank_list");
	}

	public static void logWishBankApply() {
		CsvEventLogger.getInstance().logEvent("wish_bank_apply");
	}

	public static void logWishBankAddDream() {
		CsvEventLogger.getInstance().logEvent("wish_bank_add_dream");
	}

	public static void logDreamToApply() {
		CsvEventLogger.getInstance().logEvent("dream_to_apply");
	}

	public static void logPayHelp() {
		CsvEventLogger.getInstance().logEvent("pay_help");
	}

	public static void logPayIntro() {
		CsvEventLogger.getInstance().logEvent("pay_intro");
	}

	public static void logSettingCredit() {
		CsvEventLogger.getInstance().logEvent("setting_credit");
	}

	public static void logSettingPersonal() {
		CsvEventLogger.getInstance().logEvent("setting_personal");
	}

	public static void logSettingAccountSafety() {
		CsvEventLogger.getInstance().logEvent("setting_account_safety");
	}

	public static void logSettingCardManage() {
		CsvEventLogger.getInstance().logEvent("setting_card_manage");
	}

	public static void logSettingBillExport() {
		CsvEventLogger.getInstance().logEvent("setting_bill_export");
	}

	public static void logSettingHelpFeedback() {
		CsvEventLogger.getInstance().logEvent("setting_help_feedback");
	}

	public static void logSettingShareApp() {
		CsvEventLogger.getInstance().logEvent("setting_share_app");
	}

	public static void logCreditHow() {
		CsvEventLogger.getInstance().logEvent("credit_how");
	}

	public static void logCreditMall() {
		CsvEventLogger.getInstance().logEvent("credit_mall");
	}

	/**
	 * Each credit task has an _undo and a _done event. Callers choose which one to send based on
	 * the task's state.
	 */
	public static void logCreditEvaluateUndo() {
		CsvEventLogger.getInstance().logEvent("credit_evaluate_undo");
	}

	public static void logCreditEvaluateDone() {
		CsvEventLogger.getInstance().logEvent("credit_evaluate_done");
	}

	public static void logCreditCreateWishUndo() {
		CsvEventLogger.getInstance().logEvent("credit_create_wish_undo");
	}

	public static void logCreditCreateWishDone() {
		CsvEventLogger.getInstance().logEvent("credit_create_wish_done");
	}

	public static void logCreditShareAppUndo() {
		CsvEventLogger.getInstance().logEvent("credit_share_app_undo");
	}

	public static void logCreditShareAppDone() {
		CsvEventLogger.getInstance().logEvent("credit_share_app_done");
	}

	public static void logCredit21DaysUndo() {
		CsvEventLogger.getInstance().logEvent("credit_21days_undo");
	}

	public static void logCredit21DaysDone() {
		CsvEventLogger.getInstance().logEvent("credit_21days_done");
	}

	public static void logCreditMobileUndo() {
		CsvEventLogger.getInstance().logEvent("credit_mobile_undo");
	}

	public static void logCreditMobileDone() {
		CsvEventLogger.getInstance().logEvent("credit_mobile_done");
	}

	/**
	 * Goes through the same Umeng path as every other event here.
	 */
	public static void logAppStart() {
		CsvEventLogger.getInstance().logEvent("app_start");
	}

	public static void logRedeemHelp() {
		CsvEventLogger.getInstance().logEvent("redeem_help");
	}

	public static void logBillNameModify() {
		CsvEventLogger.getInstance().logEvent("bill_name_modify");
	}

	public static void logMainBookName() {
		CsvEventLogger.getInstance().logEvent("main_book_name");
	}

	/**
	 * "dapage_budget" is a separate Umeng event from AnalyticsLogger's "da_budget".
	 */
	public static void logDaPageBudget() {
		CsvEventLogger.getInstance().logEvent("dapage_budget");
	}

	public static void logMainDaIcon() {
		CsvEventLogger.getInstance().logEvent("main_da_icon");
	}

	public static void logBillAddRemark() {
		CsvEventLogger.getInstance().logEvent("bill_add_remark");
	}
}
