package com.aldator.timiclient;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanbelio.feedback.CustService;
import com.aldator.timiclient.analysis.income.IncomeAnalysisActivity;
import com.aldator.timiclient.analysis.outcome.OutcomeAnalysisActivity;
import com.aldator.timiclient.analysis.xcome.XcomeAnalysisActivity;
import com.aldator.timiclient.budget.SetCategoryBudgetActivity;
import com.aldator.timiclient.credit.creditIntro.CreditIntroActivity;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.MainTabEvent;
import com.aldator.timiclient.network.model.ResponseCreditShopUrl;
import com.aldator.timiclient.news.NewsActivity;
import com.aldator.timiclient.service.CardStoreService;
import com.aldator.timiclient.settings.AccountSafeActivity;
import com.aldator.timiclient.trade.BankFinancialActivity;
import com.aldator.timiclient.trade.PaidServiceActivity;
import com.aldator.timiclient.ui.CloseAccountActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.UserActivity;
import com.aldator.timiclient.ui.WebForFragmentActivity;

import de.greenrobot.event.EventBus;

import com.hwangjr.rxbus.RxBus;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;
import app.ads.UserSession;
import app.common.FeedbackManager;

import java.util.ArrayList;
import java.util.List;

public class TimiRouter {
    // Pages that require a logged-in user before they are opened
    public static final List<String> whitelistPaths = new ArrayList<String>() {
        {
            add("mobile/bank_financing/index.html");
        }
    };

    /**
     * Returns true when a user is logged in; otherwise shows a short toast and returns false, and
     * the caller skips the navigation.
     */
    public static boolean checkLoggedIn(Context context) {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        Toast.makeText(context, "\u6ce8\u518c/\u767b\u5f55\u540e\u624d\u53ef\u4f7f\u7528\u54e6~", Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean isWhitelisted(String uri) {
        for(String path : whitelistPaths) {
            if (uri.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    public static boolean openUrl(Context context, String url) {
        return openUrlWithExtra(context, url, null);
    }

    /**
     * extra reaches routeUrl as deviceNo, which only the kdf_home branch uses.
     */
    public static boolean openUrlWithExtra(Context context, String url, String extra) {
        return routeUrl(context, url, extra, false);
    }

    /**
     * Returns true whenever a known target matches, even if a login check then blocks it; returns
     * false for empty input, for unknown URLs, and for web URLs when onlySchemeNoWeb is set.
     */
    public static boolean routeUrl(Context context, String url, String deviceNo, boolean onlySchemeNoWeb) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.equals("timi://credit_shop")) {
            if (checkLoggedIn(context)) {
                // Asynchronous: the method returns true before the shop URL arrives. The callback
                // opens the returned URL, or shows the server's alert when no URL came back.
                TimiApiClient.getInstance().getCreditShopUrl(UserSession.getInstance().getUserId()).subscribe(new EmptyResultSubscriber<ResponseCreditShopUrl>() {
                    @Override
                    public void onSuccess(ResponseCreditShopUrl creditShopUrl) {
                        super.onSuccess(creditShopUrl);
                        if (!TextUtils.isEmpty(creditShopUrl.url)) {
                            WebForFragmentActivity.invoke(context, creditShopUrl.url);
                        } else {
                            if (!TextUtils.isEmpty(creditShopUrl.alert)) {
                                Toast.makeText(context, creditShopUrl.alert, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            return true;
        } else if (url.equals("timi://credit")) {
            if (checkLoggedIn(context)) {
                // context must be an Activity here and in the credit_rule branch, because it is
                // cast.
                MyCreditActivity.invoke((Activity) context);
            }
            return true;
        } else if (url.startsWith("timi://tab")) {
            Uri uri = Uri.parse(url);
            String tab = uri.getQueryParameter("");
            // Tab value "2" selects Worth and "3" selects Mine; any other value, including a
            // missing one, selects Home.
            if ("2".equals(tab)) {
                EventBus.getDefault().post(new MainTabEvent(MainTabEvent.MainTab.Worth));
            } else if ("3".equals(tab)) {
                EventBus.getDefault().post(new MainTabEvent(MainTabEvent.MainTab.Mine));
            } else {
                EventBus.getDefault().post(new MainTabEvent(MainTabEvent.MainTab.Home));
            }
            return true;
        } else if (url.equals("timi://credit_rule")) {
            if (checkLoggedIn(context)) {
                CreditIntroActivity.invoke((Activity) context);
            }
            return true;
        } else if (url.equals("timi://personal_profile")) {
            if (checkLoggedIn(context)) {
                UserActivity.startActivity(context);
            }
            return true;
        } else if (url.equals("timi://account_security")) {
            if (checkLoggedIn(context)) {
                AccountSafeActivity.startActivity(context);
            }
            return true;
        } else if (url.equals("timi://newsCenter")) {
            if (checkLoggedIn(context)) {
                NewsActivity.startActivity(context);
            }
            return true;
        } else if (url.equals("timi://budget")) {
            if (checkLoggedIn(context)) {
                SetCategoryBudgetActivity.startActivity(context);
            }
            return true;
        } else if (url.equals("timi://help")) {
            FaqAndFeedbackActivity.startActivity(context, true);
            return true;
        } else if (url.equals("timi://analysis_all")) {
            XcomeAnalysisActivity.startActivity(context);
            return true;
        } else if (url.equals("timi://analysis_income")) {
            IncomeAnalysisActivity.startActivity(context);
            return true;
        } else if (url.equals("timi://analysis_expend")) {
            OutcomeAnalysisActivity.startActivity(context);
            return true;
        } else if (url.equals("timi://overview")) {
            RxBus.get().post("TIMI_OVERVIEW", "");
            return true;
        } else if (url.equals("timi://service_store")) {
            PaidServiceActivity.invoke(context);
            return true;
        } else if (url.equals("timi://bank_assets")) {
            // Unlike the other gated targets, a logged-out user is sent to the login screen
            // instead of seeing a toast.
            if (UserSession.getInstance().isLoggedIn()){
            BankFinancialActivity.invoke(context);
            }else {
                LoginActivity.invoke(context);
            }
            return true;
        } else if (url.equals("timi://login")) {
            // An already logged-in user stays where they are, but the URL still counts as handled.
            if (!UserSession.getInstance().isLoggedIn()){
                LoginActivity.invoke(context);
            }
            return true;
        } else if (url.equals("timi://logoff")) {
            CloseAccountActivity.invoke(context);
            return true;
        }else if (url.startsWith(CustService.SHORT_LINK)) {
            FeedbackManager.getInstance().openShortLink(url);
            return true;
        } else if (url.startsWith("timi://novel")) {
            // Taken with no action, so callers see it as handled.
            return true;
        } else if (url.startsWith("timi://kdf_home")) {
            CardStoreService.getInstance().openHome(context, deviceNo);
            return true;
        } else if (url.startsWith("timi://kdf/card")) {
            // The card code is read from the URL's query and passed to openCard.
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter("");
            CardStoreService.getInstance().openCard(context, code);
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // With onlySchemeNoWeb set, web URLs fall through to false so the caller can handle
            // them itself.
            if (!onlySchemeNoWeb) {
                if (isWhitelisted(url) && !UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.invoke(context);
                } else {
                    WebForFragmentActivity.invoke(context, url);
                }
                return true;
            }
        }

        return false;
    }
}
