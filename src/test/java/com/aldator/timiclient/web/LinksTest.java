package com.aldator.timiclient.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.analysis.income.IncomeAnalysisActivity;
import com.aldator.timiclient.analysis.outcome.OutcomeAnalysisActivity;
import com.aldator.timiclient.analysis.xcome.XcomeAnalysisActivity;
import com.aldator.timiclient.budget.SetCategoryBudgetActivity;
import com.aldator.timiclient.credit.creditIntro.CreditIntroActivity;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.discover.DiscoverActivity;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.network.model.ResponseActivityItem;
import com.aldator.timiclient.network.model.ResponseActivityList;
import com.aldator.timiclient.news.NewsActivity;
import com.aldator.timiclient.settings.AccountSafeActivity;
import com.aldator.timiclient.trade.BankFinancialActivity;
import com.aldator.timiclient.trade.PaidServiceActivity;
import com.aldator.timiclient.ui.CloseAccountActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.UserActivity;
import com.aldator.timiclient.ui.WebForFragmentActivity;
import com.aldator.timiclient.ui.WebPageActivity;
import com.lanbelio.view.webpage.CustomWebView;
import com.lanbelio.view.webpage.SimpleWebPage2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import app.ads.UserSession;
import server.AppServer;

import static com.aldator.timiclient.trade.PaidTestHelper.appStarted;
import static com.aldator.timiclient.trade.PaidTestHelper.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TimiRouter's timi:// routes and http(s) links, the in-app web page and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Before
    public void started() {
        appStarted();
    }

    /**
     * A bare Activity as the caller, so any Intent recorded on it comes from the route alone.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Intent route(Activity from, String url) {
        // openUrl must report the URL as handled. The started Intent is then popped, and is null
        // when the route started nothing.
        assertTrue(url, TimiRouter.openUrl(from, url));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void eachTimiRouteOpensItsScreen() throws Exception {
        // Routes to these screens require a signed-in user, as the last test shows.
        login("13822223001");
        Object[][] routes = {
                {"timi://credit", MyCreditActivity.class}, {"timi://credit_rule", CreditIntroActivity.class},
                {"timi://personal_profile", UserActivity.class}, {"timi://account_security", AccountSafeActivity.class},
                {"timi://newsCenter", NewsActivity.class}, {"timi://budget", SetCategoryBudgetActivity.class},
                {"timi://help", FaqAndFeedbackActivity.class}, {"timi://analysis_all", XcomeAnalysisActivity.class},
                {"timi://analysis_income", IncomeAnalysisActivity.class},
                {"timi://analysis_expend", OutcomeAnalysisActivity.class},
                {"timi://service_store", PaidServiceActivity.class}, {"timi://bank_assets", BankFinancialActivity.class},
                {"timi://logoff", CloseAccountActivity.class}};
        Activity host = host();
        // One host serves all routes. Each call pops its own Intent, so one route's screen can't
        // be read as the next one's.
        for (Object[] r : routes) {
            Intent next = route(host, (String) r[0]);
            assertEquals((String) r[0], ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void httpLinkOpensTheWebPageWhoseBridgeAndLinksReachTheApp() throws Exception {
        String url = AppServer.start().baseUrl() + "/static/page.html";
        Intent open = route(host(), url);
        assertEquals(WebForFragmentActivity.class.getName(), open.getComponent().getClassName());
        // Only create() runs first, so the URL loaded during creation can be checked before the
        // rest of the lifecycle.
        ActivityController<WebForFragmentActivity> controller = Robolectric.buildActivity(WebForFragmentActivity.class, open).create();
        WebForFragmentActivity page = controller.get();
        CustomWebView web = page.mWebFragment.wv_webview;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        controller.start().resume().visible();

        // the page calls _app_.setTitle('会员福利'): the app's title bar shows it
        ((CustomWebView.JExtFeature) shadowOf(web).getJavascriptInterface("_app_")).setTitle("会员福利");
        assertEquals("会员福利", ((TextView) page.findViewById(R.id.ad_title)).getText().toString());

        // a timi:// link followed in the page opens the app's screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "timi://service_store");
        assertEquals(PaidServiceActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the page's PDF link opens the PDF preview, whose viewer and PDF.js the app packs
        ((CustomWebView.JExtFeature) shadowOf(web).getJavascriptInterface("_app_")).previewPdf(url + ".pdf");
        // The preview is started from the Intent the page recorded.
        SimpleWebPage2Activity preview = Robolectric.buildActivity(SimpleWebPage2Activity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The preview loads the packed viewer with the PDF given as its file parameter.
        assertTrue(shadowOf(preview.webView).getLastLoadedUrl().startsWith("file:///android_asset/pdf/web/viewer.html?file="));
        for (String asset : new String[]{"pdf/web/viewer.html", "pdf/build/pdf.min.js", "pdf/build/pdf.worker.min.js"}) {
            // open throws if an asset is not packed, which fails the test.
            preview.getAssets().open(asset).close();
        }
    }

    /** The in-app web page that an http link opens. */
    private static WebForFragmentActivity page(String url) {
        // Routes the URL from a fresh host and starts the screen it opened.
        return JobScreens.start(WebForFragmentActivity.class, route(host(), url));
    }

    @Test
    public void wordBackStepAndScriptDescriptionOfALinkBuiltMenuKeepThePageRunning() throws Exception {
        String url = AppServer.start().baseUrl() + "/static/page.html";
        CustomWebView web = page(url).mWebFragment.wv_webview;
        // a back link whose step is not a number is taken by the page as step 1
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "timi://back?step=two"));

        // a page whose menu comes from its link (menu_show=1, no description), then its script sends the description
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "?menu_show=1");
        ((CustomWebView.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).showDescription("会员福利");
        // Runs work the description posted to the main thread. The test passes if none of it
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pdfFileInputOfThePageOpensAChooserWhoseFileReachesThePage() throws Exception {
        // Camera and storage permissions are granted beforehand, so the file input runs with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebForFragmentActivity page = page(AppServer.start().baseUrl() + "/static/page.html");
        CustomWebView web = page.mWebFragment.wv_webview;
        // A one-slot array, because the lambda can only write through an effectively final
        // reference.
        Uri[][] chosen = new Uri[1][];
        // Parameters as a PDF-only input in single-file mode without capture.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The page must start a chooser for a result under the WebView's file-chooser request
        // code.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(CustomWebView.FILE_CHOOSER_RESULT_CODE, chooser.requestCode);
        Uri pdf = Uri.parse("content://files/a.pdf");
        // Delivers RESULT_OK with one Uri. The page must pass exactly that Uri to the callback.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        assertArrayEquals(new Uri[]{pdf}, chosen[0]);
    }

    @Test
    public void discoverBannerOpensItsLinkInTheWebPageWhoseCloseMarkClosesIt() {
        ResponseActivityItem item = new ResponseActivityItem();
        item.link = "https://www.mainsite.example/activity/1.html";
        ResponseActivityList list = new ResponseActivityList();
        list.banner = new ArrayList<>(Collections.singletonList(item));
        list.icon = new ArrayList<>();
        // The icon and list entries are empty but not null; only the banner has an item.
        list.list = new ArrayList<>();
        Activity host = host();
        DiscoverActivity.invoke(host, list);
        DiscoverActivity discover = JobScreens.follow(host, DiscoverActivity.class);
        ViewPager banner = discover.findViewById(R.id.view_cb_vp);
        // Taps the banner's first page, which holds the single item.
        JobScreens.click(banner.getChildAt(0));

        Intent open = shadowOf(discover).getNextStartedActivity();
        // The link reaches the web page under the "URL" extra.
        assertEquals(item.link, open.getStringExtra("URL"));
        WebPageActivity page = JobScreens.start(WebPageActivity.class, open);
        JobScreens.click(page, R.id.iv_close);
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedOutUserIsAskedToLogInFirst() {
        UserSession.getInstance().setCurrentUserId(0L); // as after logging out (an earlier test may have logged in)
        Activity host = host();
        // A logged-out credit route starts nothing and explains with a toast.
        assertNull(route(host, "timi://credit"));
        assertEquals("注册/登录后才可使用哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), route(host, "timi://bank_assets").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), route(host,
                "https://www.mainsite.example/mobile/bank_financing/index.html").getComponent().getClassName());
    }
}
