/*
 * Hosts an in-app web page inside a CustomWebView and bridges it to native features. invoke starts
 * the activity with a URL extra; onCreate binds the views, and initWebview builds the web view
 * with a SimpleWebPageClient whose callbacks drive the title, loading overlay, dialogs, toasts and
 * share dialog. Links the page asks to open pass through loadTimiUrl. That method hands app
 * schemes to other apps and dispatches timi/wwk hosts to WeChat auth, Alipay, WeChat Pay, login,
 * the app router or a plain load. Login, pay and auth results arrive later through the onEvent
 * methods, which answer the page by running window.lcgc functions through javascript: URLs.
 */
package com.aldator.timiclient.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.lanbelio.android.PackageUtils;
import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.share.ShareUtils;
import com.lanbelio.view.webpage.CustomWebView;
import com.lanbelio.view.webpage.IWebPageClient;
import com.lanbelio.view.webpage.ShareInfo;
import com.lanbelio.view.webpage.SimpleWebPageClient;
import com.lanbelio.view.webpage.WebCookie;
import com.lanbelio.view.webpage.WebPageContract;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.ui.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.common.stats.EventReporter;
import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.common.AlipayPayer;
import app.common.DeviceInfoManager;
import app.common.LoadingDialogs;
import app.common.ToastUtils;
import app.common.WebUtils;
import app.content.UserPrefs;
import app.event.PayEvent;
import app.client.base.event.WxAuthEvent;
import app.network.TimiApiClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class WebPageActivity extends BaseActivity {
    /**
     * Intent extra key; any non-zero value shows the top-right button as a customer-service entry,
     * and goWebAction then opens the FAQ/feedback screen instead of the page's own action.
     */
    public static String TYPE = "type";
    private final static String URL = "URL";
    /**
     * Extra key for the flag passed to invoke; onCreate reads it with a default of true.
     */
    private final static String URL_MAYBE_TO_START_OTHER_APP = "URL_MAYBE_TO_START_OTHER_APP";
    private final static String REFRESH_URL = "timi://refresh";
    private final static String FAIL_URL = "file:///android_asset/error.html";
    private final static String TAG = "WebPageActivity";
    /**
     * CSS class names of the input elements whose values invokeJsInitCode reads as share title,
     * link, icon and description.
     */
    private final static String SHARE_URL_STR = "share-link";
    private final static String SHARE_TITLE_STR = "share-title";
    private final static String SHARE_IMG_URL_STR = "share-icon";
    private final static String SHARE_DESC_URL_STR = "share-description";

    private final static String SHARE_CHANNLE_WEIBO = "Weibo";
    private final static String SHARE_CHANNLE_WECHAT = "Wechat";
    private final static String SHARE_CHANNLE_WECHAT_MOMENTS = "WechatMoments";
    private final static String SHARE_CHANNLE_QQ = "QQ";

    public RelativeLayout mLoadingGv;
    /**
     * Built once, on the first getRequestHeaders call, so device info is read only once;
     * Auth-Token is written again on every call so a token that changed after login is sent.
     */
    private Map<String, String> reqHeaders;

    private String mLoginUrl;
    /**
     * Last wxauth link; it is never cleared, so every later WxAuthEvent answers through its
     * callbacks.
     */
    private String mWxauthUrl;

    public TextView titleTv;
    public ImageView closeBtn;
    public TextView shareBtn;
    public FrameLayout webview_container;
    public CustomWebView wv_webview;

    public ShareTools shareTools;
    /**
     * Set when the page asks for the share popup; onReceiveShareInfo opens the dialog only while
     * it is true and then clears it, so share info sent without a request opens nothing.
     */
    private boolean isShow;
    private int type;

    public String mUrl;
    public boolean mUrlMaybeToStartOtherApp = true;

    public static void invoke(Context context, String url) {
        invoke(context, url, true);
    }

    /**
     * When mayStartOtherApp is true and the host matches the one fixed link host
     * (case-insensitively), the URI goes to ACTION_VIEW for another app and this activity is not
     * started. URIs with no host, such as tel: links, always open here.
     */
    public static void invoke(Context context, String url, boolean mayStartOtherApp) {
        Uri uri = Uri.parse(url);

        if (mayStartOtherApp && uri.getHost() != null) {
            if ("lkme.cc".compareToIgnoreCase(uri.getHost())==0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(WebPageActivity.URL, url);
        intent.putExtra(WebPageActivity.URL_MAYBE_TO_START_OTHER_APP, mayStartOtherApp);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages opened through onOpenNewWebPage carry only the URL, so type falls back to 0 and
        // the flag to true.
        mUrl = getIntent().getStringExtra(URL);
        type = getIntent().getIntExtra(TYPE, 0);
        mUrlMaybeToStartOtherApp = getIntent().getBooleanExtra(URL_MAYBE_TO_START_OTHER_APP,true);

        // The layout must be set before the $ lookups, and shareBtn and the container must be
        // bound before initWebview, which hands shareBtn to the builder and adds the web view to
        // the container.
        setContentView(R.layout.activity_webview);

        closeBtn = $(R.id.ad_back_btn);
        shareBtn = $(R.id.ad_share_btn);
        titleTv = $(R.id.ad_title);
        mLoadingGv = $(R.id.loading_page);
        webview_container = $(R.id.fl_webview_container);
        initWebview();

        NavClickListener clickListener = new NavClickListener();
        closeBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        // iv_close finishes the activity, while ad_back_btn only steps back through the web
        // history.
        $(R.id.iv_close).setOnClickListener(clickListener);
    }

    public void initWebview() {
        // The anonymous client connects the web view's callbacks to this activity's UI and state;
        // most overrides call super first and then add native behaviour.
        SimpleWebPageClient webPageClient = new SimpleWebPageClient() {
            @Override
            public Map<String, String> getRequestHeaders() {
                Log.i("DDDDD", mUrl);

                if (reqHeaders == null) {
                    reqHeaders = new HashMap<>();
                    reqHeaders.put("X-Device-Info", DeviceInfoManager.getInstance().getDeviceInfo());
                }
                reqHeaders.put("Auth-Token", TimiApiClient.prefixWithType(UserSession.getInstance().getDeviceToken()));
                return reqHeaders;
            }

            @Override
            public void onOpenNewWebPage(Context context, String url) {
                Bundle bundle = new Bundle();
                bundle.putString(WebPageActivity.URL, url);
                Intent intent = new Intent();
                intent.setClass(WebPageActivity.this, WebPageActivity.class);
                intent.putExtras(bundle);
                WebPageActivity.this.startActivity(intent);
            }

            @Override
            public void shouldOverrideUrlLoading(WebPageContract.IView view, String url) {
                WebPageActivity.this.loadTimiUrl(url);
            }

            @Override
            public void onReceivedTitle(WebPageContract.IView view, String title) {
                WebPageActivity.this.setActionbarTitle(title);
            }

            @Override
            public void onProgressChanged(WebPageContract.IView view, int progress) {
                // The overlay is hidden only at full progress; onShowLoading can show it again
                // later.
                if (progress == 100) {
                    mLoadingGv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebPageContract.IView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebPageContract.IView view, String url) {
                super.onPageFinished(view, url);
                // The title is read again after the load finishes, replacing the one from
                // onReceivedTitle. hideWebTitleBar runs here because its script appends to
                // document.body.
                WebPageActivity.this.setActionbarTitle(wv_webview.getTitle());
                WebUtils.setWebCookies(WebPageActivity.this, url);
                WebPageActivity.this.hideWebTitleBar(url);
            }

            @Override
            public void onAlertDialog(String funcName, String title, String description, String negativeBtnText, String positiveBtnText) {
                super.onAlertDialog(funcName, title, description, negativeBtnText, positiveBtnText);
                WebPageActivity.this.showDialog(funcName, title, description, negativeBtnText, positiveBtnText);
            }

            @Override
            public void onAlertToast(String msg, int time) {
                super.onAlertToast(msg, time);
                showToast(msg);
            }

            @Override
            public void onShowLoading(String content) {
                super.onShowLoading(content);
                WebPageActivity.this.showLoading(content);
            }

            @Override
            public void onCloseLoading(Uri uri) {
                super.onCloseLoading(uri);
                WebPageActivity.this.closeLoading(uri);
            }

            @Override
            public void loadNativeLink(String url) {
                  WebPageActivity.this.loadTimiUrl(url);
            }

            @Override
            public void shareDot(ShareInfo shareInfo) {
                super.shareDot(shareInfo);
            }

            @Override
            public void onShowSharePopupWindow() {
                // The first half of a two-step handshake: the share dialog opens only when the
                // share info arrives after this flag is set.
                isShow = true;
            }

            @Override
            public void shareSuccess(Platform platform) {
                super.shareSuccess(platform);
                // Share results from the client are passed to the page's lcgc object.
                wv_webview.loadUrl("javascript:lcgc.shareSuccess()");
            }

            @Override
            public void shareCancel(Platform platform) {
                super.shareCancel(platform);
                wv_webview.loadUrl("javascript:lcgc.shareCancel()");
            }

            @Override
            public void shareFailure(Platform platform, Throwable throwable) {
                super.shareFailure(platform, throwable);
                wv_webview.loadUrl("javascript:lcgc.shareFailure()");
            }

            @Override
            public void onReceiveShareInfo(ShareInfo info) {
                super.onReceiveShareInfo(info);
                // The flag is toggled back to false, so each popup request produces at most one
                // dialog.
                if (isShow) {
                    showShareDialog(info);
                    isShow = !isShow;
                }
            }
        };

        // The token given to the builder is read once here; per-request headers come from
        // getRequestHeaders above.
        wv_webview = new CustomWebView.Builder(WebPageActivity.this)
                .webPageClient(webPageClient)
                .appName(PackageUtils.getAppName())
                .appVersion(PackageUtils.getVersionName())
                .appMainHost("https://www.app-home.example")
                .token(UserSession.getInstance().getDeviceToken())
                .deviceId(UserPrefs.getInstance().getDeviceId())
                .apiversion("v2")
                .wheatKey("YOUR_WECHAT_APP_ID")
                .topRightButton(shareBtn)
                .isDebug(false)
                .addCookieCallBack(new WebCookie() {
                    @Override
                    public void cleanCookie() {
                        // The page's clean request maps to WebUtils.syncCookies, the same call
                        // onDestroy makes.
                        WebUtils.syncCookies(WebPageActivity.this);
                    }

                    @Override
                    public void syncCookie() {
                        WebUtils.setWebCookies(WebPageActivity.this, mUrl);
                    }
                })
                .build();
        webview_container.addView(wv_webview);

        wv_webview.getSettings().setLoadWithOverviewMode(true);
        // With a non-zero type the button is always shown with the customer-service label,
        // whatever share data the page later sends.
        if (type != 0) {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setText("在线客服");
        }
        loadUrl(mUrl);
        shareTools = new ShareTools();
        // Exposes ShareTools to page scripts as window.ShareTools; the script built in
        // invokeJsInitCode calls it.
        wv_webview.addJavascriptInterface(shareTools, "ShareTools");
    }

    private void loadTimiUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // These schemes belong to other apps, so they are sent out with ACTION_VIEW and never
            // loaded in the web view.
            if (url.startsWith("weixin:") || url.startsWith("alipays:")
                    || url.startsWith("mailto:") || url.startsWith("tel:")) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // 没有可处理该链接的应用时忽略
                }
                return;
            }

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if (!"timi".equals(scheme) && !"wwk".equals(scheme)) {
                return;
            }

            // Event links are accepted and swallowed with no action.
            if ("event".equals(host)) {
                return;
            }

            if ("wxauth".equals(host)) {
                // The link is saved before the auth request so its callbacks are available when
                // the result event arrives.
                mWxauthUrl = url;
                this.bindWechat();
            } else if ("alipay".equals(host)) {
                AlipayPayer.getInstance().pay(this, url);
            } else if ("wxpay".equals(host)) {
                getWxPayInfo(url);
            } else if ("login".equals(host)) {
                //因为url中有callback
                mLoginUrl = url;

                if (!UserSession.getInstance().isLoggedIn()) {
                    //没有登录时跳到登录页面
                    LoginActivity.invoke(this);
                } else {
                    mLoginUrl = null;
                    executeFunc(uri.getQueryParameter("success"));
                }
            } else if (TimiRouter.routeUrl(this, url, "H5页面", true)) {
            } else {
                // Auth headers are added only when a device token exists. Both branches send the
                // current page as Referer.
                if (!TextUtils.isEmpty(UserSession.getInstance().getDeviceToken())) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Device-Info", DeviceInfoManager.getInstance().getDeviceInfo());
                    headers.put("Auth-Token", TimiApiClient.prefixWithType(UserSession.getInstance().getDeviceToken()));
                    headers.put("Referer", wv_webview.getUrl());
                    wv_webview.loadUrl(url, headers);
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", wv_webview.getUrl());
                    wv_webview.loadUrl(url, headers);
                }
            }
        }
    }

    /**
     * The uri argument is not used; the overlay is always hidden.
     */
    private void closeLoading(Uri uri) {
        mLoadingGv.setVisibility(View.GONE);
    }

    private void showToast(String msg) {
        ToastUtils.showToast(this, msg, 1L);
    }

    private void showLoading(String content) {
        mLoadingGv.setVisibility(View.VISIBLE);
    }

    /**
     * Button callbacks are global page functions whose names are built from funcName. For example,
     * funcName Pay runs onConfirmPay() on the positive button and onCancelPay() on the negative
     * one.
     */
    private void showDialog(final String funcName, String title, String description, String negativeBtnText, String positiveBtnText) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        wv_webview.loadUrl("javascript:onConfirm" + funcName + "();");
                    }
                }).setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                wv_webview.loadUrl("javascript:onCancel" + funcName + "();");
            }
        }).show();
    }

    /**
     * Appends the code as a query parameter without encoding it. For example, a?x=1 with code 7
     * gives a?x=1&code=7, and a with code 7 gives a?code=7.
     */
    public String addUrlCode(String url, String code) {
        if (url.contains("?")) {
            return String.format("%s&code=%s", url, code);
        }
        return String.format("%s?code=%s", url, code);
    }

    /**
     * Asks the WeChat app for user-info authorisation. A later WxAuthEvent is answered through
     * mWxauthUrl, which loadTimiUrl sets before calling here. Without WeChat installed, only a
     * toast is shown.
     */
    private void bindWechat() {
        if (TimiApplication.mWxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_userinfo";
            TimiApplication.mWxApi.sendReq(req);
        } else {
            LoadingDialogs.showToast(this, "请先安装微信");
        }
    }

    public void executeFunc(String funcName) {
        executeFunc(funcName, null);
    }

    /**
     * The && chain makes the call a no-op when lcgc or the function is missing. For example,
     * onAuth with code abc runs window.lcgc.onAuth('abc'); with no code it runs
     * window.lcgc.onAuth(). A null funcName becomes the text null, which finds no function.
     */
    public void executeFunc(String funcName, String code) {
        // code 不为空时需要加上''符号
        final String jsString = "javascript:window && window.lcgc && window.lcgc." + funcName +
                " && window.lcgc." + funcName + "(" + (TextUtils.isEmpty(code) ? "" : "'" + code + "'") + ")";

        Log.i("DDDD", "executeFunc: " + funcName);
        wv_webview.loadUrl(jsString);
    }

    /**
     * Decodes the whole link once, then copies seven query parameters into a PayReq unchanged; a
     * missing parameter leaves its field null. A decoding or parsing exception is printed, and no
     * request is sent.
     */
    public void getWxPayInfo(String url) {
        if (!TimiApplication.mWxApi.isWXAppInstalled()) {
            LoadingDialogs.showToast(this, "请安装微信后再支付");
            return;
        }

        try {
            Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
            PayReq req = new PayReq();
            req.appId = uri.getQueryParameter("appid");
            req.partnerId = uri.getQueryParameter("partnerid");
            req.prepayId = uri.getQueryParameter("prepayid");
            req.packageValue = uri.getQueryParameter("package");
            req.nonceStr = uri.getQueryParameter("noncestr");
            req.timeStamp = uri.getQueryParameter("timestamp");
            req.sign = uri.getQueryParameter("sign");

            TimiApplication.mWxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the web client so that requests it started receive their
        // answers.
        IWebPageClient client = wv_webview.getWebPageClient();
        if (client != null) {
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IWebPageClient client = wv_webview.getWebPageClient();
        if (client != null) {
            client.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * One listener serves all three nav buttons and dispatches on the view id.
     */
    public class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ad_back_btn) {
                webviewGoBack();
            } else if (id == R.id.ad_share_btn) {
                goWebAction();
            } else if (id == R.id.iv_close) {
                finish();
            }
        }
    }

    /**
     * A new listener is made for each share. A missing WeChat client shows a toast instead of
     * reporting failure to the page.
     */
    private PlatformActionListener getListener() {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                wv_webview.loadUrl("javascript:lcgc.shareSuccess()");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (throwable instanceof WechatClientNotExistException) {
                    ToastUtils.showToast(WebPageActivity.this, "没有安装微信客户端", 0L);
                } else {
                    wv_webview.loadUrl("javascript:lcgc.shareFailure()");
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                wv_webview.loadUrl("javascript:lcgc.shareCancel()");
            }
        };
    }

    public void showShareDialog(final ShareInfo shareInfo) {
        // Copies this info into ShareTools so the report calls below use its title and link. Each
        // channel sets the platform on the same ShareInfo object before sharing.
        shareTools.setData(shareInfo);
        ShareDialog dialog = new ShareDialog(WebPageActivity.this);
        dialog.addShareListener(new ShareDialog.ShareListener() {
            @Override
            public void share2QQ() {
                shareInfo.setPlatform(QQ.NAME);
                ShareUtils.share(WebPageActivity.this, shareInfo, getListener());
                EventReporter.reportWebviewShareQq(WebPageActivity.this, shareTools.title, shareTools.url);
                trackShare(SHARE_CHANNLE_QQ, shareInfo);
            }

            @Override
            public void share2Wechat() {
                shareInfo.setPlatform(Wechat.NAME);
                ShareUtils.share(WebPageActivity.this, shareInfo, getListener());
                EventReporter.reportWebviewShareWechat(WebPageActivity.this, shareTools.title, shareTools.url);
                trackShare("微信", shareInfo);
            }

            @Override
            public void share2Wechatmoments() {
                shareInfo.setPlatform(WechatMoments.NAME);
                ShareUtils.share(WebPageActivity.this, shareInfo, getListener());
                EventReporter.reportWebviewShareMoments(WebPageActivity.this, shareTools.title, shareTools.url);
                trackShare("朋友圈", shareInfo);
            }

            @Override
            public void share2Weibo() {
                shareInfo.setPlatform(SinaWeibo.NAME);
                ShareUtils.share(WebPageActivity.this, shareInfo, getListener());
                EventReporter.reportWebviewShareWeibo(WebPageActivity.this, shareTools.title, shareTools.url);
                trackShare("微博", shareInfo);
            }
        });
        dialog.show();
    }

    /**
     * 网页隐藏标题栏
     *
     * @param url
     */
    public void hideWebTitleBar(String url) {
        // Only pages whose URL contains the one fixed domain get the style that hides the
        // .vux-header element; the try/catch keeps script errors from surfacing.
        if (!url.contains("digitalin.com.cn")) {
            return;
        }
        String css = ".vux-header{ display:none }";
        wv_webview.loadUrl("javascript:try{" +
                "var timi_style = document.createElement('style');" +
                "timi_style.type = 'text/css';" +
                "timi_style.innerHTML=\"" + css + "\";" +
                "document.body.appendChild(timi_style);" +
                "}catch(e){}");
    }

    /**
     * Holds the share data sent from the page through the JavaScript bridge. Its fields are also
     * overwritten by setData when the share dialog opens.
     */
    public class ShareTools {
        private boolean isInit = false;
        private String title, url, imgUrl, desc;

        @JavascriptInterface
        public void initShareData(String title, String url, String imgUrl, String desc) {
            // All four values must be non-empty to be stored. Otherwise the fields stay as they
            // were, and isInit keeps its earlier value, so once true it stays true.
            if (!TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(imgUrl)
                    && !TextUtils.isEmpty(desc)) {
                isInit = true;
                this.title = title;
                this.url = url;
                this.imgUrl = imgUrl;
                this.desc = desc;
            }
            // JavascriptInterface methods run off the UI thread, so the visibility change is
            // posted to the button's thread.
            shareBtn.post(new Runnable() {
                @Override
                public void run() {
                    if (isInit) {
                        shareBtn.setVisibility(View.VISIBLE);
                    } else {
                        shareBtn.setVisibility(View.INVISIBLE);
                    }
                }
            });

        }

        public void setData(ShareInfo shareInfo) {
            title = shareInfo.getTitle();
            url = shareInfo.getLink();
            imgUrl = shareInfo.getIcon();
            desc = shareInfo.getDesc();
        }
    }


    public void setActionbarTitle(String text) {
        titleTv.setText(text);
    }

    public void goWebAction() {
        // The same button either opens support (login first when logged out) or hands the click to
        // the web view, depending on type.
        if (type != 0) {
            //addCustomService
            if (UserSession.getInstance().isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(WebPageActivity.this, FaqAndFeedbackActivity.class);
                WebPageActivity.this.startActivity(intent);
            } else {
                //don't login,goto LoginActivity
                LoginActivity.invoke(WebPageActivity.this);
            }
        } else {
            wv_webview.onTopRightButtonClick(shareBtn);
        }
    }

    public void webviewGoBack() {
        wv_webview.onPageBack();
    }

    /**
     * Despite its name, this only steps back through the web view's page history, the same as
     * webviewGoBack; onKeyUp routes the back key here.
     */
    @OnClick
    public void finish(View view) {
        wv_webview.onPageBack();
    }

    /**
     * Acts only while a login link is pending. Event types other than success and cancel leave
     * mLoginUrl set for a later event.
     */
    public void onEvent(EventType eventType) {
        if (!TextUtils.isEmpty(mLoginUrl)) {
            Uri uri = Uri.parse(mLoginUrl);
            String success_callback = uri.getQueryParameter("success");
            String cancel_callback = uri.getQueryParameter("cancel");

            if (eventType == EventType.login_success) {
                mLoginUrl = null;
                executeFunc(success_callback);
            } else if (eventType == EventType.login_cancel) {
                mLoginUrl = null;
                executeFunc(cancel_callback);
            }
        }
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    public void onEvent(PayEvent event) {
        if (event != null) {
            // event.result is joined into the script as it is, so it arrives as a JavaScript
            // literal; a result of 0 runs onWXPay(0).
            String jsCode = "javascript:window && window.lcgc && window.lcgc.onWXPay && window.lcgc.onWXPay(" + event.result + ")";
            wv_webview.loadUrl(jsCode);
        }
    }

    public void onEvent(WxAuthEvent event) {
        // Success passes the auth code to the success callback as a quoted string; failure calls
        // the failure callback with no argument.
        if (event != null && mWxauthUrl != null) {
            Uri uri = Uri.parse(mWxauthUrl);
            String success_callback = uri.getQueryParameter("success");
            String failure_callback = uri.getQueryParameter("failure");

            if (event.success) {
                executeFunc(success_callback, event.code);
            } else {
                executeFunc(failure_callback);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches super, so it never finishes the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(null);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Defines a helper that returns the value of the first input carrying a given class, reads the
     * four share fields and passes them to ShareTools.initShareData; values not found are passed
     * as null.
     */
    public void invokeJsInitCode() {
        String jsInitCode = "javascript:" +
                "getTimiShareValueByClass=function(sClass){" +
                "var aEle=document.getElementsByTagName('input');" +
                "for(var i=0;i<aEle.length;i++){" +
                "var arr=aEle[i].className.split(/\\s+/);" +
                "for(var j=0;j<arr.length;j++){" +
                "if(arr[j]==sClass){" +
                "return aEle[i].value;" +
                "}" +
                "}" +
                "}" +
                "};" +
                "var titleStr = getTimiShareValueByClass('" + SHARE_TITLE_STR + "');" +
                "if(titleStr==undefined) titleStr=null;" +
                "var urlStr = getTimiShareValueByClass('" + SHARE_URL_STR + "');" +
                "if(urlStr==undefined) urlStr=null;" +
                "var imgUrlStr = getTimiShareValueByClass('" + SHARE_IMG_URL_STR + "');" +
                "if(imgUrlStr==undefined) imgUrlStr=null;" +
                "var descStr = getTimiShareValueByClass('" + SHARE_DESC_URL_STR + "');" +
                "if(descStr==undefined) descStr=null;" +
                "ShareTools.initShareData(titleStr,urlStr,imgUrlStr,descStr);";
        // Goes through loadUrl, which returns when mUrl is empty. A javascript: URL has no host,
        // so it loads without headers.
        loadUrl(jsInitCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view along with the activity.
        wv_webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 同步Cookies
        WebUtils.setWebCookies(WebPageActivity.this, mUrl);
        wv_webview.onResume();
        // 带 refresh=1 参数的页面回到前台时重新加载
        String currentUrl = wv_webview.getUrl();
        // For example, a page whose current URL has refresh=1 is reloaded through loadUrl each
        // time the activity resumes, with auth headers for the listed hosts.
        if (!TextUtils.isEmpty(currentUrl) && "1".equals(Uri.parse(wv_webview.getUrl()).getQueryParameter("refresh"))) {
            loadUrl(currentUrl);
        }

        // The onShow notice is posted so it is queued after the reload call above; it does nothing
        // when the page has no lcgc.onShow.
        wv_webview.post(new Runnable() {
            @Override
            public void run() {
                String jsString = "javascript:window && window.lcgc && window.lcgc.onShow && window.lcgc.onShow()";
                wv_webview.loadUrl(jsString);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The web view is cleared and destroyed before super.onDestroy, so nothing may touch
        // wv_webview after this point.
        wv_webview.clearCache(true);
        wv_webview.clearHistory();
        wv_webview.removeAllViews();
        wv_webview.destroy();
        // 销毁Cookies
        WebUtils.syncCookies(this);
        super.onDestroy();
    }

    /**
     * 统计分享
     *
     * @param channel
     */
    private void trackShare(String channel, ShareInfo shareInfo) {
        // Sends one Share analytics event with the channel label and the share's description,
        // title and link.
        SensorsTracker.trackEvent("Share", "platform_share", channel,
                "content_share", shareInfo.getDesc(),
                "title_share", shareInfo.getTitle(),
                "url_share", shareInfo.getLink());
    }

    /**
     * Adds the device-info and Auth-Token headers only when WebUtils.isHostOf accepts the host for
     * one of the four listed domains. Other hosts, hostless URLs and parse exceptions load without
     * extra headers. The early return checks mUrl, not newUrl.
     */
    private void loadUrl(String newUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(newUrl);
            String host = uri.getHost();
            // 向timi的h5带token ，  向非timi的url不带token，只走通用header
            if (host != null &&
                    (WebUtils.isHostOf(host, "app-home.example") || WebUtils.isHostOf(host, "community.example") || WebUtils.isHostOf(host, "wealth.example") || WebUtils.isHostOf(host, "market.example"))) {
                wv_webview.loadUrl(newUrl, CollectionUtils.newHashMap(
                        "X-Device-Info", DeviceInfoManager.getInstance().getDeviceInfo(),
                        "Auth-Token", TimiApiClient.prefixWithType(UserSession.getInstance().getDeviceToken())));
            } else {
                wv_webview.loadUrl(newUrl);
            }
        } catch (Exception e) {
            wv_webview.loadUrl(newUrl);
        }
    }
}
