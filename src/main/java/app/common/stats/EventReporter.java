/*
 * Sends app analytics events to Umeng's MobclickAgent. Every report ends in reportEventWithParams,
 * which drops an empty event name, adds the current user id and device id from UserPrefs to the
 * parameter map, and passes the map to MobclickAgent.onEvent. The named methods either send a bare
 * event through reportEvent or first fill a map from their arguments or a model object.
 * reportEventPairs builds its map from alternating keys and values. Numbers are joined with "" to
 * become strings, and a null field is put into the map as null.
 */
package app.common.stats;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.aldator.timiclient.model.NewsBean;
import com.aldator.timiclient.model.PopsBean;
import com.aldator.timiclient.network.model.ResponseAd;
import com.umeng.analytics.MobclickAgent;

import app.content.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    /**
     * Starts from an empty map, so the event carries only the user and device ids.
     */
    public static void reportEvent(Context context, String event) {
        reportEventWithParams(context, event, new HashMap<String, String>());
    }

    public static void reportEventWithParams(Context context, String event, Map<String, String> params) {
        // A null or empty event name is dropped here, before UserPrefs is read.
        if (TextUtils.isEmpty(event)) return;
        // A null map is replaced. A non-null map is changed in place, so the caller's map gains
        // the two id keys.
        if (params == null) params = new HashMap<>();
        // These puts replace any user_id or device_id the caller set, so every event carries the
        // current values.
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        MobclickAgent.onEvent(context, event, params);
    }

    /**
     * Keys and values alternate: ("from", "home", "count", 3) gives {from=home, count=3}. Each
     * item goes through String.valueOf, so a null becomes "null".
     */
    public static void reportEventPairs(Context context, String event, Object... params) {
        try {
            // 参数按 键、值 交替排列
            Map<String, String> paramsMap = new ArrayMap<>();
            for (int i = 0; i < params.length; i++) {
                // The ++i reads the value and makes the loop skip it. With an odd count the last
                // key has no value, so the array read throws, the catch prints the error and
                // nothing is sent.
                paramsMap.put(String.valueOf(params[i]), String.valueOf(params[++i]));
            }
            if (!TextUtils.isEmpty(event)) reportEventWithParams(context, event, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportOpenKdfHome(Context context, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // reportEventWithParams writes these two keys again with the same values.
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, "open_kdf_home", params);
    }

    /**
     * Each one-line reporter like this sends a fixed event name that carries only the user and
     * device ids.
     */
    public static void reportMonthBillClick(Context context) {
        reportEvent(context, "month_bill_click");
    }

    public static void reportShareWechatRecommend(Context context) {
        reportEvent(context, "share_wechat_recommend");
    }

    public static void reportShareWechatMomentsRecommend(Context context) {
        reportEvent(context, "share_wechatmoments_recommend");
    }

    public static void reportShareSinaWeiboRecommend(Context context) {
        reportEvent(context, "share_sinaweibo_recommend");
    }

    public static void reportShareQqRecommend(Context context) {
        reportEvent(context, "share_qq_recommend");
    }

    public static void reportReminderClick(Context context) {
        reportEvent(context, "reminder_click");
    }

    public static void reportCreditStore(Context context) {
        reportEvent(context, "credit_store");
    }

    public static void reportDaybillLocalSave(Context context) {
        reportEvent(context, "daybill_local_save");
    }

    public static void reportDaybillQqSingle(Context context) {
        reportEvent(context, "daybill_qq_single");
    }

    public static void reportDaybillWechatSingle(Context context) {
        reportEvent(context, "daybill_wechat_single");
    }

    public static void reportDaybillWechatMoment(Context context) {
        reportEvent(context, "daybill_wechat_moment");
    }

    public static void reportDaybillSinaWeibo(Context context) {
        reportEvent(context, "daybill_sina_weibo");
    }

    public static void reportDaybill(Context context) {
        reportEvent(context, "daybill");
    }

    public static void reportDaPage(Context context) {
        reportEvent(context, "da_page");
    }

    public static void reportFixBookImage(Context context) {
        reportEvent(context, "fix_book_image");
    }

    public static void reportFixLost(Context context) {
        reportEvent(context, "fix_lost");
    }

    public static void reportFixRepeat(Context context) {
        reportEvent(context, "fix_repeat");
    }

    public static void reportHowToEarnCredit(Context context) {
        reportEvent(context, "how_to_earn_credit");
    }

    public static void reportBillact21Days(Context context) {
        reportEvent(context, "billact_21days");
    }

    public static void reportNewerBillactConfirm(Context context) {
        reportEvent(context, "newer_billact_confirm");
    }

    /**
     * news must not be null. notice_link is added only when the notice has a url; a null category
     * or title is still put.
     */
    public static void reportNoticeClick(Context context, NewsBean news) {
        Map<String, String> params = new HashMap<>();
        params.put("notice_type", news.category);
        params.put("notice_id", news.id + "");
        if (!TextUtils.isEmpty(news.url)) {
            params.put("notice_link", news.url);
        }
        params.put("notice_title", news.title);
        reportEventWithParams(context, "notice_click", params);
    }

    public static void reportNewsCenter(Context context) {
        reportEvent(context, "news_center");
    }

    public static void reportDaDia1(Context context) {
        reportEvent(context, "da_dia1");
    }

    public static void reportDaDia2(Context context) {
        reportEvent(context, "da_dia2");
    }

    public static void reportDaDia3(Context context) {
        reportEvent(context, "da_dia3");
    }

    public static void reportDaBudget(Context context) {
        reportEvent(context, "da_budget");
    }

    public static void reportDaBalance(Context context) {
        reportEvent(context, "da_balance");
    }

    public static void reportDaOutcome(Context context) {
        reportEvent(context, "da_outcome");
    }

    public static void reportDaIncomeFinance(Context context) {
        reportEvent(context, "da_inco_fina");
    }

    public static void reportLongTakePic(Context context) {
        reportEvent(context, "long_take_pic");
    }

    public static void reportReminderStart(Context context) {
        reportEvent(context, "reminder_start");
    }

    /**
     * shareTo is the channel label passed by the four wrappers below: QQ, Weibo, WXSession or
     * WXMoment.
     */
    public static void reportWebviewShare(Context context, String shareTo, String shareTitle, String shareLink) {
        Map<String, String> params = new HashMap<>();
        params.put("shareTo", shareTo);
        params.put("shareTitle", shareTitle);
        params.put("shareLink", shareLink);
        reportEventWithParams(context, "webview_share", params);
    }

    public static void reportWebviewShareQq(Context context, String shareTitle, String shareLink) {
        reportWebviewShare(context, "QQ", shareTitle, shareLink);
    }

    public static void reportWebviewShareWeibo(Context context, String shareTitle, String shareLink) {
        reportWebviewShare(context, "Weibo", shareTitle, shareLink);
    }

    public static void reportWebviewShareWechat(Context context, String shareTitle, String shareLink) {
        reportWebviewShare(context, "WXSession", shareTitle, shareLink);
    }

    public static void reportWebviewShareMoments(Context context, String shareTitle, String shareLink) {
        reportWebviewShare(context, "WXMoment", shareTitle, shareLink);
    }

    public static void reportStoreServicePurchase(Context context, String linkUrl, String productId, String productName, String category) {
        Map<String, String> params = new HashMap<>();
        // The link is reported under "type" and the category under "period".
        params.put("type", linkUrl);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("period", category);
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, "store_service_purchase_click", params);
    }

    public static void reportStoreServiceWelfare(Context context, String buyId, String name, String actionLink) {
        Map<String, String> params = new HashMap<>();
        params.put("welfare_id", buyId);
        params.put("welfare_title", name);
        params.put("welfare_link:", actionLink);
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, "store_service_welfare_click", params);
    }

    /**
     * reportPopupShow builds the same five fields, so the two events differ only by name.
     */
    public static void reportPopupClick(Context context, PopsBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("type", bean.getTypeStr());
        params.put("ad_id", bean.popId + "");
        params.put("ad_title", bean.title);
        params.put("link", bean.link);
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, "popup_click", params);
    }

    public static void reportPopupShow(Context context, PopsBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("type", bean.getTypeStr());
        params.put("ad_id", bean.popId + "");
        params.put("ad_title", bean.title);
        params.put("link", bean.link);
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, "popup_show", params);
    }

    public static void reportAdClick(Context context, ResponseAd ad, String pageName) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", pageName);
        // A positive id is sent as text; otherwise creative_id is sent, so id 0 with creative_id
        // "c9" reports "c9".
        params.put("ad_id", ad.id > 0 ? ad.id + "" : ad.creative_id);
        params.put("ad_title", ad.title);
        reportEventWithParams(context, "ad_click", params);
    }

    public static void reportTabHomeShow(Context context) {
        reportEvent(context, "tab_home_show");
    }

    public static void reportRemoveAdClick(Context context) {
        reportEvent(context, "remove_ad_click");
    }

    public static void reportTabMineShow(Context context) {
        reportEvent(context, "tab_mine_show");
    }

    public static void reportAdShow(Context context, ResponseAd ad, String pageName) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", pageName);
        // Unlike reportAdClick, this always sends id, even when it is 0; reportAdSkip does the
        // same.
        params.put("ad_id", ad.id + "");
        params.put("ad_title", ad.title);
        reportEventWithParams(context, "ad_show", params);
    }

    public static void reportTabWorthLoad(Context context) {
        reportEvent(context, "tab_worth_load");
    }

    public static void reportAdSkip(Context context, ResponseAd ad, String pageName) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", pageName);
        params.put("ad_id", ad.id + "");
        params.put("ad_title", ad.title);
        reportEventWithParams(context, "ad_skip", params);
    }

    public static void reportTabWorthShow(Context context) {
        reportEvent(context, "tab_worth_show");
    }

    /**
     * type and from are reported as they are; link is added only when non-empty.
     */
    public static void reportAppClick(Context context, String type, String from, String link) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("from", from);
        if (!TextUtils.isEmpty(link)) {
            params.put("link", link);
        }
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, "app_click", params);
    }

    public static void reportFeedBack(Context context) {
        reportEvent(context, "feed_back");
    }

    public static void reportBpageCredit(Context context) {
        reportEvent(context, "bpage_credit");
    }

    public static void reportBankAssetsEntryClick(Context context, String title) {
        // 点击银行资产入口
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        // title is added only when non-empty; the two ids are always there.
        if (!TextUtils.isEmpty(title)) params.put("title", title);
        reportEventWithParams(context, "bank_assets_entry_click", params);
    }

    /**
     * The event name comes from the caller; reportEventWithParams drops an empty one.
     */
    public static void reportEventByName(Context context, String eventName) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserPrefs.getInstance().getUserId() + "");
        params.put("device_id", UserPrefs.getInstance().getDeviceId());
        reportEventWithParams(context, eventName, params);
    }
}
