/*
 * Records named user actions with two analytics back ends. Most methods pass a fixed event name to
 * logEvent, which goes through logEventWithParams to Umeng's MobclickAgent. Others send a Fabric
 * Answers custom event, and a few send the same name to both. logEventWithParams is the only path
 * to Umeng, and it adds user_id and device_id from UserPrefs to every event's parameters.
 * logUriEvent and logEventWithPairs first build a parameter map, from a URI query or a flat
 * key/value list, and then use that same path.
 */
package com.aldator.timiclient;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import app.content.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {


    public static void logExplore(final Context context) {
        logEvent(context, "explore");
    }

    public static void logShareQqRecommend(Context context) {
        logEvent(context, "share_qq_recommend");
    }

    public static void logShareSinaWeiboRecommend(Context context) {
        logEvent(context, "share_sinaweibo_recommend");
    }

    public static void logShareWechatRecommend(Context context) {
        logEvent(context, "share_wechat_recommend");
    }

    public static void logShareWechatMomentsRecommend(Context context) {
        logEvent(context, "share_wechatmoments_recommend");
    }

    /**
     * These four share methods report only to Answers, all under the single event "webview_share".
     * The platform is told apart by the shareTo attribute ("QQ", "Weibo", "WXSession" or
     * "WXMoment"). The logShare...Recommend methods above instead send a separate Umeng event for
     * each platform.
     */
    public static void shareToQq(Context context, String shareTitle, String shareLink) {
        sendShareEvent(context, "QQ", shareTitle, shareLink);
    }

    public static void shareToWeibo(Context context, String shareTitle, String shareLink) {
        sendShareEvent(context, "Weibo", shareTitle, shareLink);
    }

    public static void shareToWxSession(Context context, String shareTitle, String shareLink) {
        sendShareEvent(context, "WXSession", shareTitle, shareLink);
    }

    public static void shareToWxMoment(Context context, String shareTitle, String shareLink) {
        sendShareEvent(context, "WXMoment", shareTitle, shareLink);
    }

    /**
     * Builds one Answers CustomEvent with three string attributes. Fabric.with runs before
     * Answers.getInstance(), and the Answers kit itself is registered in
     * TimiApplicationLike.onCreate. Nothing is sent to Umeng, so no user_id or device_id is
     * attached.
     */
    private static void sendShareEvent(Context context, String shareTo, String shareTitle, String shareLink) {

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("webview_share").putCustomAttribute("shareTo", shareTo)
                .putCustomAttribute("shareTitle", shareTitle)
                .putCustomAttribute("shareLink", shareLink));
    }

    public static void logReminderStart(Context context) {
        logEvent(context, "reminder_start");
    }

    public static void logReminderClick(Context context) {
        logEvent(context, "reminder_click");
    }

    public static void logDaPage(final Context context) {
        AnalyticsLogger.logEvent(context, "da_page");
    }

    public static void logDaDia1(final Context context) {
        logEvent(context, "da_dia1");

    }

    public static void logDaDia2(Context context) {
        logEvent(context, "da_dia2");

    }

    public static void logDaDia3(final Context context) {
        logEvent(context, "da_dia3");

    }

    public static void logDaBudget(Context context) {
        logEvent(context, "da_budget");

    }

    public static void logDaBalance(Context context) {
        logEvent(context, "da_balance");

    }

    public static void logDaIncomeFinance(Context context) {
        logEvent(context, "da_inco_fina");

    }

    public static void logDaOutcome(Context context) {
        logEvent(context, "da_outcome");

    }

    /**
     * Sends the same name to both back ends: to Umeng with the user and device ids, and to Answers
     * with no attributes.
     */
    public static void logLongTakePic(Context context) {
        logEvent(context, "long_take_pic");

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("long_take_pic"));
    }

    /**
     * Answers only, with no Umeng event.
     */
    public static void logNewsCenter(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("news_center"));

    }

    public static void logDaybill(Context context) {
        logEvent(context, "daybill");

    }

    public static void logDaybillWechatSingle(Context context) {
        logEvent(context, "daybill_wechat_single");

    }

    public static void logDaybillWechatMoment(Context context) {
        logEvent(context, "daybill_wechat_moment");

    }

    public static void logDaybillQqSingle(Context context) {
        logEvent(context, "daybill_qq_single");

    }

    public static void logDaybillSinaWeibo(Context context) {
        logEvent(context, "daybill_sina_weibo");

    }

    public static void logDaybillLocalSave(Context context) {
        logEvent(context, "daybill_local_save");

    }

    public static void logUriEvent(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri eventUri = Uri.parse(uri);
                Map<String, String> params = new ArrayMap<>();
                String name = null;
                // getQueryParameterNames yields each distinct name once, and getQueryParameter
                // returns the first value, so for a repeated key only its first value is kept.
                for (String paramName : eventUri.getQueryParameterNames()) {
                    if (TextUtils.equals(paramName, "name")) {
                        name = eventUri.getQueryParameter(paramName);
                    } else {
                        params.put(paramName, eventUri.getQueryParameter(paramName));
                    }
                }
                if (!TextUtils.isEmpty(name)) {
                    logEventWithParams(context, name, params);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * A new map is made on each call, so the ids added downstream never end up in a shared map.
     */
    public static void logEvent(Context context, String event) {
        logEventWithParams(context, event, new HashMap());
    }

    /**
     * The only path to Umeng. A null or empty event is dropped, and a null params is replaced by
     * an empty map. The ids are written into the caller's own map, so that map is changed after
     * the call. Any caller entry named user_id or device_id is overwritten.
     */
    public static void logEventWithParams(Context context, String event, Map<String, String> params) {
        if (!TextUtils.isEmpty(event)) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("user_id", "" + UserPrefs.getInstance().getUserId());
            params.put("device_id", UserPrefs.getInstance().getDeviceId());
            MobclickAgent.onEvent(context, event, params);
        }
    }

    /**
     * Takes params as alternating key and value. For example, ("pay", "amount", 12, "type",
     * "cash") becomes {amount="12", type="cash"}. String.valueOf turns a null into "null". With an
     * odd count, the last read runs past the array and the exception is caught and printed, so
     * nothing is logged. An empty event builds the map but sends nothing.
     */
    public static void logEventWithPairs(Context context, String event, Object... params) {
        try {
            Map<String, String> map = new ArrayMap<String, String>();
            // i is advanced twice per pass, once for the key and once for the value, so the loop
            // needs no increment clause.
            for (int i = 0; i < params.length; ) {
                map.put(String.valueOf(params[i++]), String.valueOf(params[i++]));
            }
            if (!TextUtils.isEmpty(event)) {
                logEventWithParams(context, event, map);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method and the billact methods below send each name to both Umeng and Answers.
     */
    public static void logMonthBillClick(Context context) {
        logEvent(context, "month_bill_click");

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("month_bill_click"));
    }

    public static void logNewerBillactConfirm(Context context) {
        logEvent(context, "newer_billact_confirm");

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("newer_billact_confirm"));
    }

    public static void logBillact7Days(Context context) {
        logEvent(context, "billact_7days");

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("billact_7days"));
    }

    public static void logBillact14Days(Context context) {
        logEvent(context, "billact_14days");

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("billact_14days"));
    }

    public static void logBillact21Days(Context context) {
        logEvent(context, "billact_21days");

        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("billact_21days"));
    }

    /**
     * The ad methods send to Answers first and then to Umeng, under the same name.
     */
    public static void logAdShow(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("ad_show"));
        logEvent(context, "ad_show");
    }

    public static void logAdClick(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("ad_click"));
        logEvent(context, "ad_click");
    }

    public static void logAdSkip(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("ad_skip"));
        logEvent(context, "ad_skip");
    }

    /**
     * From here to the end of the class, each method reports only to Answers, with no attributes
     * and no user or device ids.
     */
    public static void logFixRepeat(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("fix_repeat"));
    }

    public static void logFixLost(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("fix_lost"));
    }

    public static void logFixBookImage(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("fix_book_image"));
    }

    public static void logBookPage(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("book_page"));
    }

    public static void logPersonalCenter(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("personal_center"));
    }

    public static void logFeedBack(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("feed_back"));
    }

    public static void logDreamBankEnter(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_bank_enter"));
    }

    public static void logDreamBankIntro(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_bank_intro"));
    }

    public static void logHistoricalDreams(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("historical_dreams"));
    }

    public static void logDreamDetails(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_details"));
    }

    public static void logDreamBankSave(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_bank_save"));
    }

    public static void logDreamBankTake(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_bank_take"));
    }

    public static void logDreamDetailsSave(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_details_save"));
    }

    public static void logDreamToSave(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("dream_to_save"));
    }

    public static void logBpageCredit(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("bpage_credit"));
    }

    public static void logCreditStore(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("credit_store"));
    }

    public static void logHowToEarnCredit(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("how_to_earn_credit"));
    }

    public static void logPpageSszintro(Context context) {
        Fabric.with(context);
        Answers.getInstance().logCustom(new CustomEvent("ppage_sszintro"));
    }
}
