/*
 * Hosts one web page inside a fragment, used either as a tab or as the content of a web activity,
 * and connects that page to native features. The page URL comes from the fragment arguments or the
 * host activity's intent, and loads happen through a CustomWebView whose page client sends page
 * events back here. Links with the timi or wwk scheme are dispatched in loadTimiUrl to WeChat
 * authorisation, payment, login, refresh or the app router. Results that arrive later, through
 * EventBus events, dialogs or share callbacks, are returned to the page by running functions on
 * its window.lcgc object. The fields mWxauthUrl and mLoginUrl carry each pending request's
 * callback names until its result event arrives.
 */
package com.aldator.timiclient.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.ui.BaseFragment;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.WebForFragmentActivity;
import com.aldator.timiclient.ui.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.common.stats.EventReporter;
import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.client.base.event.WxAuthEvent;
import app.network.TimiApiClient;
import app.content.UserPrefs;
import app.common.AlipayPayer;
import app.common.DeviceInfoManager;
import app.common.LoadingDialogs;
import app.common.ToastUtils;
import app.common.WebUtils;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String FAIL_URL = "file:///android_asset/error.html";
    private static final String REFRESH_URL = "timi://refresh";
    public static final String URL = "URL";

    private static final String IS_TAB = "is_tab";
    public static String TYPE="type";

    public static final String URL_MAYBE_TO_START_OTHER_APP = "URL_MAYBE_TO_START_OTHER_APP";
    private static final String TAG = "WebPageActivity";
    private static final String SHARE_TITLE_STR = "share-title";
    private static final String SHARE_URL_STR = "share-link";
    private static final String SHARE_IMG_URL_STR = "share-icon";
    private static final String SHARE_DESC_URL_STR = "share-description";
    private static final String SHARE_CHANNLE_QQ = "QQ";
    private static final String SHARE_CHANNLE_WECHAT = "Wechat";
    private static final String SHARE_CHANNLE_WECHAT_MOMENTS = "WechatMoments";
    private static final String SHARE_CHANNLE_WEIBO = "Weibo";

    public ImageView closeBtn;
    private RelativeLayout rlTitle;
    public TextView shareBtn;
    public TextView titleTv;
    public ImageView ivClose;
    public RelativeLayout mLoadingGv;
    public FrameLayout webview_container;

    public ShareToolsBridge shareTools;
    /**
     * Page address for this fragment; for non-tab use it is replaced in onCreateView by the
     * activity intent's "URL" extra.
     */
    public String mUrl;
    public CustomWebView wv_webview;
    /**
     * Created lazily by getRequestHeaders and then reused; only the Auth-Token entry is rewritten
     * on each call.
     */
    private Map<String, String> reqHeaders;
    /**
     * Tab mode fixes the title bar in setFragmentTitleBar and skips the first load in initWebview.
     */
    private boolean isTab;

    public boolean mUrlMaybeToStartOtherApp = true;
    /**
     * Time of the last cookie sync in onResume; it starts at zero, so the first resume always
     * syncs.
     */
    public long syncTime;
    /**
     * Set by the page client's error callback and cleared by each loadUrl; while true, back
     * navigation finishes the activity instead of stepping back in the WebView.
     */
    private boolean isPageError;
    private String mWxauthUrl;
    private String mLoginUrl;
    /**
     * Read from the intent's "type" extra, default 0; any non-zero value turns the top-right
     * button into a customer-service entry (see goWebAction).
     */
    private int type;
    /**
     * Set when the page asks for the share popup; onReceiveShareInfo shows the dialog only while
     * it is true, then clears it, so one request opens one dialog.
     */
    private boolean isShow;
    /**
     * Holds the start URL when it contains "mall="; while non-empty, onPause finishes the activity
     * and non-timi links in loadTimiUrl open this saved URL externally.
     */
    public String smzdmUrl;

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Same behaviour as webviewGoBack: finish the activity after a load error, otherwise let the
     * WebView handle back navigation.
     */
    @OnClick
    public void finish(View v) {
        if(isPageError){
            getActivity().finish();
        }else{
            wv_webview.onPageBack();
        }
    }

    /**
     * Puts the URL and tab flag into the arguments so they survive fragment recreation;
     * onCreateView reads them back.
     */
    public static WebFragment getInstance(String url,boolean isTab){
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_TAB,isTab);
        bundle.putString(URL,url);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onRefresh() {
    }


    /**
     * Starts a WeChat authorisation with user-info scope when the WeChat app is present, else
     * shows a toast; the page callbacks run later in onEvent(WxAuthEvent).
     */
    private void bindWechat() {
        if(TimiApplication.mWxApi.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_userinfo";
            TimiApplication.mWxApi.sendReq(req);
        }else{
            LoadingDialogs.showToast(getActivity(),"请先安装微信");
        }
    }

    /**
     * Only hides the loading overlay; the URI argument is not used.
     */
    private void closeLoading(Uri uri) {
        if (mLoadingGv != null) {
            mLoadingGv.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the share outcome back to the page by calling lcgc.shareSuccess, shareCancel or
     * shareFailure; a new listener is created for each share action.
     */
    private PlatformActionListener getListener() {
        return new PlatformActionListener() {

            public final void showShortToast(String message) {
                ToastUtils.showToast(getActivity(), message, 0L);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Each script goes first to JSHookAop.loadUrl and then to the WebView's own
                // loadUrl; the same pair is used for every load in this class.
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,"javascript:lcgc.shareSuccess()");
                customWebView.loadUrl("javascript:lcgc.shareSuccess()");
            }


            @Override
            public void onCancel(Platform platform, int i) {
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,"javascript:lcgc.shareCancel()");
                customWebView.loadUrl("javascript:lcgc.shareCancel()");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // When the WeChat client is missing the user gets a toast and the page receives no
                // failure callback.
                if (throwable instanceof WechatClientNotExistException) {
                    showShortToast("没有安装微信客户端");
                } else {
                    CustomWebView customWebView = wv_webview;
                    JSHookAop.loadUrl(customWebView, "javascript:lcgc.shareFailure()");
                    customWebView.loadUrl("javascript:lcgc.shareFailure()");
                }
            }
        };
    }

    private void showToast(String message) {
        ToastUtils.showToast(getActivity(), message, 1L);
    }

    /**
     * Makes the loading overlay visible; the message is not displayed.
     */
    private void showLoading(String msg) {
        if (mLoadingGv != null) {
            mLoadingGv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseFragment has already registered this fragment (isOpenEventBus), and EventBus
        // refuses a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Bundle data = getArguments();
        if(data!=null){
            isTab = data.getBoolean(IS_TAB);
            mUrl = data.getString(URL);
        }
        // Outside tab mode the activity intent's "URL" extra wins over the fragment argument, even
        // when the extra is missing and this yields null.
        if (!isTab){
            mUrl = getActivity().getIntent().getStringExtra("URL");
        }
        // A start URL with "mall=" loses its "open=new" text and is kept as smzdmUrl, which later
        // changes pause and link handling.
        if (mUrl != null && mUrl.contains("mall=")) {
            mUrl = mUrl.replace("open=new", "");
            smzdmUrl = mUrl;
        }
        type = getActivity().getIntent().getIntExtra(TYPE,0);
        mUrlMaybeToStartOtherApp = getActivity().getIntent().getBooleanExtra(URL_MAYBE_TO_START_OTHER_APP, true);

        View view = inflater.inflate(R.layout.activity_webview,container,false);
        closeBtn = (ImageView) view.findViewById(R.id.ad_back_btn);
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
        shareBtn = (TextView) view.findViewById(R.id.ad_share_btn);
        titleTv = (TextView) view.findViewById(R.id.ad_title);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        mLoadingGv = (RelativeLayout) view.findViewById(R.id.loading_page);
        webview_container = (FrameLayout) view.findViewById(R.id.fl_webview_container);
        // Called before initWebview so the views it changes are already bound; setActionbarTitle
        // calls it again after each title change.
        setFragmentTitleBar();
        initWebview();
        NavClickListener clickListener = new NavClickListener();
        closeBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);

        return view;
    }
    /**
     * Builds the WebView and its page client, adds it to the container, then loads mUrl unless in
     * tab mode, and finally registers the JavaScript bridge named ShareTools.
     */
    public void initWebview() {
        SimpleWebPageClient webPageClient = new SimpleWebPageClient() {

            // Device info is stored once when the map is first created, while the token is fetched
            // again on every request so a login or logout after creation still shows up in the
            // headers.
            @Override
            public Map<String, String> getRequestHeaders() {

                Log.i("DDDDD",mUrl);
                if (reqHeaders == null) {
                    reqHeaders = new HashMap<>();
                    reqHeaders.put("X-Device-Info",DeviceInfoManager.getInstance().getDeviceInfo());
                }
                reqHeaders.put("Auth-Token",TimiApiClient.prefixWithType(UserSession.getInstance().getDeviceToken()));
                return reqHeaders;
            }

            @Override
            public void loadNativeLink(String url) {
                loadTimiUrl(url);
            }

            // Any resource error marks the whole page as failed, which switches back handling to
            // closing the activity.
            @Override
            public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
                isPageError = true;
            }

            @Override
            public void onReceivedTitle(WebPageContract.IView view, String title) {
                setActionbarTitle(title);
            }

            @Override
            public void onOpenNewWebPage(Context context, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", url);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebForFragmentActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void shareCancel(Platform platform) {
                super.shareCancel(platform);
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,"javascript:lcgc.shareCancel()");
                customWebView.loadUrl("javascript:lcgc.shareCancel()");
            }

            @Override
            public void shareSuccess(Platform platform) {
                super.shareSuccess(platform);
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,"javascript:lcgc.shareSuccess()");
                customWebView.loadUrl("javascript:lcgc.shareSuccess()");
            }

            @Override
            public void shareFailure(Platform platform, Throwable throwable) {
                super.shareFailure(platform, throwable);
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,"javascript:lcgc.shareFailure()");
                customWebView.loadUrl("javascript:lcgc.shareFailure()");
            }

            @Override
            public void shareDot(ShareInfo shareInfo) {
                super.shareDot(shareInfo);
            }

            // The page asked to share; the dialog opens once the share info arrives in
            // onReceiveShareInfo.
            @Override
            public void onShowSharePopupWindow() {
                isShow = true;
            }

            @Override
            public void onCloseLoading(Uri uri) {
                super.onCloseLoading(uri);
                closeLoading(uri);
            }

            @Override
            public void onShowLoading(String message) {
                super.onShowLoading(message);
                showLoading(message);
            }

            @Override
            public void onAlertToast(String message, int duration) {
                super.onAlertToast(message, duration);
                showToast(message);
            }

            @Override
            public void onAlertDialog(String callbackJS, String title, String message, String cancelText, String okText) {
                super.onAlertDialog(callbackJS, title, message, cancelText, okText);
                showDialog(callbackJS, title, message, cancelText, okText);
            }

            // Progress 100 means the page finished loading, so the overlay is hidden regardless of
            // the earlier show calls.
            @Override
            public void onProgressChanged(WebPageContract.IView view, int newProgress) {
                if (newProgress == 100) {
                    closeLoading(null);
                    mLoadingGv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebPageContract.IView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // After each page load the title is copied from the WebView, cookies are written for
            // the loaded URL and, on article pages, the page's own header is hidden.
            @Override
            public void onPageFinished(WebPageContract.IView view, String url) {
                super.onPageFinished(view, url);
                setActionbarTitle(wv_webview.getTitle());
                //封装cookie同步到webview的参数；
                WebUtils.setWebCookies(getActivity(), url);
                hideWebTitleBar (url);

                // Only runs when smzdmUrl is set but lacks "mall="; the saved URL opens
                // externally, and a taobao.com URL also closes the activity.
                if(!TextUtils.isEmpty(smzdmUrl) && !smzdmUrl.contains("mall=")){
                    jumpExternalExplorer(getActivity(),smzdmUrl);
                    if (smzdmUrl.contains("taobao.com")){
                        getActivity().finish();
                    }
                }

            }

            @Override
            public void shouldOverrideUrlLoading(WebPageContract.IView view, String url) {
                loadTimiUrl(url);
            }

            // Opens the share dialog only when the page earlier asked for the popup; otherwise the
            // share info is passed to the superclass only.
            @Override
            public void onReceiveShareInfo(ShareInfo shareInfo) {
                super.onReceiveShareInfo(shareInfo);
                if(isShow){
                    showShareDialog(shareInfo);
                    isShow = !isShow;
                }
            }
        };
        // The share button is handed to the WebView as its top-right button; goWebAction later
        // passes clicks on it back to the WebView when type is 0.
        wv_webview = new CustomWebView.Builder(getActivity())
                .webPageClient(webPageClient)
                .appName(PackageUtils.getAppName())
                .appVersion(PackageUtils.getVersionName())
                .appMainHost("https://www.mainsite.example")
                .token(UserSession.getInstance().getDeviceToken())
                .deviceId(UserPrefs.getInstance().getDeviceId())
                .apiversion("v2")
                .wheatKey("YOUR_WECHAT_APP_ID")
                .topRightButton(shareBtn)
                .isDebug(false)
                .addCookieCallBack(new WebCookie() {
                    // Writes cookies for the fragment's start URL, not for the page currently
                    // shown.
                    @Override
                    public void syncCookie() {
                        WebUtils.setWebCookies(getActivity(), mUrl);
                    }

                    @Override
                    public void cleanCookie() {
                        WebUtils.syncCookies(getActivity());
                    }
                })
                .build();
        webview_container.addView(wv_webview);
        wv_webview.getSettings().setLoadWithOverviewMode(false);
        // A non-zero type turns the share button into a visible customer-service button.
        if (type!=0){
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setText("在线客服");
        }
        // Tab fragments do not load here; their first load must come from another caller through
        // loadUrl(String, boolean).
        if(!isTab){
            loadUrl(mUrl);
        }
        // The bridge object is reachable from page scripts as window.ShareTools; invokeJsInitCode
        // relies on this name.
        shareTools = new ShareToolsBridge();
        wv_webview.addJavascriptInterface(shareTools, "ShareTools");
    }

    /**
     * Shows the loading overlay first when asked, then loads through the private loadUrl, so
     * host-based auth headers are added as usual.
     */
    public void loadUrl(String url, boolean showLoading) {
        if (showLoading) {
            showLoading("");
        }
        loadUrl(url);
    }

    // 隐藏网页web自身的title
    public void hideWebTitleBar (String url) {
        // 隐藏文章详情webview的自带的title
        final String ARTICLE_HOST = "digitalin.com.cn";
        // Only pages whose URL contains the article host get a style element that hides elements
        // of class vux-header; errors inside the script are caught by the script's own try block.
        if( !url.contains(ARTICLE_HOST)) {
            return;
        }
        CustomWebView customWebView = wv_webview;
        String cssStr = "javascript:try{var timi_style = document.createElement('style');timi_style.type = 'text/css';timi_style.innerHTML=\".vux-header{ display:none }\";document.body.appendChild(timi_style);}catch(e){}";
        JSHookAop.loadUrl(customWebView,cssStr);
        customWebView.loadUrl(cssStr);

    }

    /**
     * With a non-zero type the button opens FAQ and feedback for logged-in users, or the login
     * screen otherwise; with type 0 the click is passed to the WebView.
     */
    public void goWebAction() {

        if (type!=0){
            if (UserSession.getInstance().isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FaqAndFeedbackActivity.class);
                startActivity(intent);
            }else{
                LoginActivity.invoke(getActivity());
            }
        }else{
            wv_webview.onTopRightButtonClick(shareBtn);
        }

    }

    /**
     * Links whose scheme is in notHttpUrl's list go to openOtherApp; anything else opens with an
     * ACTION_VIEW intent and sets isBlockSplash after starting it. Exceptions are only printed.
     */
    public void jumpExternalExplorer(Context context, String notHttpUrl) {
        try {
            if (notHttpUrl(notHttpUrl)) {
                openOtherApp(notHttpUrl);
            } else {
                Uri uri = Uri.parse(notHttpUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
                TimiApplication.isBlockSplash = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the link in a new task; any exception, for example no app for that scheme, shows a
     * toast instead.
     */
    private void openOtherApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            LoadingDialogs.showToast(getActivity(), "未安装对应三方App");
        }
    }

    private boolean notHttpUrl(String url) {
        return url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://")
                || url.startsWith("tel://") || url.startsWith("dianping://")|| url.startsWith("tbopen://")
                || url.startsWith("openapp.jdmobile://") || url.startsWith("tmast://")
                || url.startsWith("pinduoduo://");
    }

    /**
     * Entry point for links from the page client; empty URLs are ignored.
     */
    private void loadTimiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // These four schemes match without slashes and open through the system; failures are
        // silently ignored.
        if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("mailto:")
                || url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                TimiApplication.isBlockSplash = true;
            } catch (Exception e) {
            }
        } else {
            Uri uri = Uri.parse(url);
            String h = uri.getHost();
            String scheme = uri.getScheme();
            if (("timi").equals(scheme) || ("wwk").equals(scheme)) {
                // The event host is accepted and does nothing.
                if ("event".equals(h)) {
                } else if ("wxauth".equals(h)) {
                    mWxauthUrl = url;
                    bindWechat();
                } else if ("refresh".equals(h)) {
                    if (WebUtils.isNetworkConnected()) {
                        loadUrl(mUrl);
                    } else {
                        LoadingDialogs.showToast(getActivity(),"网络错误");
                    }
                }  else if ("alipay".equals(h)) {
                    AlipayPayer.getInstance().pay(getActivity(), url);
                } else if ("login".equals(h)) {
                    mLoginUrl = url;
                    if (!UserSession.getInstance().isLoggedIn()) {
                        LoginActivity.invoke(getActivity());
                    } else {
                        mLoginUrl = null;
                        executeFunc(uri.getQueryParameter("success"));
                    }
                } else {
                    // The router gets the first chance at any other timi or wwk host; when it
                    // reports the link as handled nothing is loaded.
                    if (TimiRouter.routeUrl(getActivity(), url, "H5页面", true)) {
                        return;
                    }
                    // Unhandled links load in the WebView with the current page as Referer, and
                    // also device info and auth token when a device token exists.
                    String token = UserSession.getInstance().getDeviceToken();
                    if (!TextUtils.isEmpty(token)) {
                        Map<String,String> headerList = new HashMap<>();
                        headerList.put("X-Device-Info",DeviceInfoManager.getInstance().getDeviceInfo());
                        headerList.put("Auth-Token", TimiApiClient.prefixWithType(token));
                        headerList.put("Referer",wv_webview.getUrl());
                        CustomWebView customWebView = wv_webview;
                        JSHookAop.loadUrl(customWebView,url,headerList);
                        customWebView.loadUrl(url,headerList);
                    }else{
                        Map<String, String> headerList = new HashMap<>();
                        headerList.put("Referer",wv_webview.getUrl());
                        CustomWebView customWebView = wv_webview;
                        JSHookAop.loadUrl(customWebView,url,headerList);
                        customWebView.loadUrl(url,headerList);
                    }
                }
            } else if (!TextUtils.isEmpty(smzdmUrl)){
                jumpExternalExplorer(getActivity(),smzdmUrl);
            }
        }
    }
    /**
     * The guard checks mUrl, not the argument, so nothing loads while the fragment has no page
     * URL; each call clears the page error flag.
     */
    private void loadUrl(String url) {
        Log.i("ZZZZZZ","loadUrl");
        if (!TextUtils.isEmpty(mUrl) && wv_webview != null) {
            isPageError = false;
            try{
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // Only the four listed host families receive the device info and auth token
                // headers; every other host, and a javascript: URL whose host is null, loads
                // without extra headers.
                if (host != null &&
                        (WebUtils.isHostOf(host, "mainsite.example") || WebUtils.isHostOf(host, "corpsite.example") || WebUtils.isHostOf(host, "partner-one.example") || WebUtils.isHostOf(host, "partner-two.example"))) {
                    CustomWebView customWebView = wv_webview;
                    Map<String, String> headers = CollectionUtils.newHashMap("X-Device-Info",DeviceInfoManager.getInstance().getDeviceInfo(),"Auth-Token",TimiApiClient.prefixWithType(UserSession.getInstance().getDeviceToken()));
                    JSHookAop.loadUrl(customWebView,url,headers);
                    customWebView.loadUrl(url,headers);
                }else{
                    CustomWebView customWebView = wv_webview;
                    JSHookAop.loadUrl(customWebView,url);
                    customWebView.loadUrl(url);
                }
            }catch (Exception e){
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,url);
                customWebView.loadUrl(url);
            }

        }
    }

    /**
     * Defines a page function that returns the value of the first input element having a given
     * class, reads the share title, link, icon and description fields with it, and passes them to
     * ShareTools.initShareData; missing fields become null.
     */
    public void invokeJsInitCode() {
        String jsCode = "javascript:" + "getTimiShareValueByClass=function(sClass){var aEle=document.getElementsByTagName('input');for(var i=0;i<aEle.length;i++){var arr=aEle[i].className.split(/\\s+/);for(var j=0;j<arr.length;j++){if(arr[j]==sClass){return aEle[i].value;}}}};" + "var titleStr = getTimiShareValueByClass('" + SHARE_TITLE_STR + "');if(titleStr==undefined) titleStr=null;var urlStr = getTimiShareValueByClass('" + SHARE_URL_STR + "');if(urlStr==undefined) urlStr=null;var imgUrlStr = getTimiShareValueByClass('" + SHARE_IMG_URL_STR + "');if(imgUrlStr==undefined) imgUrlStr=null;var descStr = getTimiShareValueByClass('" + SHARE_DESC_URL_STR + "');if(descStr==undefined) descStr=null;ShareTools.initShareData(titleStr,urlStr,imgUrlStr,descStr);";
        loadUrl(jsCode);
    }

    public void executeFunc(String funcName) {
        executeFunc(funcName, null);
    }

    /**
     * Builds a guarded call so a missing lcgc object or function is skipped, for example funcName
     * "done" and args "C1" give window.lcgc.done('C1'), and empty args give done().
     */
    public void executeFunc(String funcName, String args) {
        String funcJs = "javascript:window && window.lcgc && window.lcgc." + funcName + " && window.lcgc." + funcName + "(" + (TextUtils.isEmpty(args) ? "" : "'" + args + "'") + ")";
        Log.i("DDDD",funcJs);
        CustomWebView customWebView = wv_webview;
        JSHookAop.loadUrl(customWebView,funcJs);
        customWebView.loadUrl(funcJs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cookie sync runs at most once every ten seconds of resumes, for example a resume 4000 ms
        // after the last sync is skipped.
        if (System.currentTimeMillis() - syncTime > 10 * 1000) {
            WebUtils.setWebCookies(getActivity(), mUrl);
            syncTime = System.currentTimeMillis();
        }
        wv_webview.onResume();

        String resumeUrl = wv_webview.getUrl();
        //如果网页有标记refresh=1，则刷新当前网页；
        if (!TextUtils.isEmpty(resumeUrl) && "1".equals(Uri.parse(wv_webview.getUrl()).getQueryParameter("refresh"))) {
            loadUrl(resumeUrl);
        }
        // The onShow call is posted so it runs after the current resume work on the WebView's
        // message queue, including any refresh load started above.
        wv_webview.post(new Runnable() {

            @Override
            public void run() {
                CustomWebView customWebView = wv_webview;
                JSHookAop.loadUrl(customWebView,"javascript:window && window.lcgc && window.lcgc.onShow && window.lcgc.onShow()");
                customWebView.loadUrl("javascript:window && window.lcgc && window.lcgc.onShow && window.lcgc.onShow()");
            }
        });
    }



    @Override
    public void onPause() {
        super.onPause();
        wv_webview.onPause();
        // A fragment started from a "mall=" URL closes its activity as soon as it is paused, such
        // as when an external app opens.
        if(!TextUtils.isEmpty(smzdmUrl)) getActivity().finish();
    }

    public void onEvent(WxAuthEvent event) {
        if (event == null || mWxauthUrl == null) {
            return;
        }
        Uri uri = Uri.parse(mWxauthUrl);
        String onSuccess = uri.getQueryParameter("success");
        String onFailure = uri.getQueryParameter("failure");
        if (event.success) {
            executeFunc(onSuccess, event.code);
        } else {
            executeFunc(onFailure);
        }
    }

    /**
     * Only login_success and login_cancel are handled, and each clears mLoginUrl first so a later
     * event cannot run the callback again; other event types leave the pending login in place.
     */
    public void onEvent(EventType eventType) {
        if (!TextUtils.isEmpty(mLoginUrl)) {
            Uri uri = Uri.parse(mLoginUrl);
            String onSuccess = uri.getQueryParameter("success");
            String onCancel = uri.getQueryParameter("cancel");
            if (eventType == EventType.login_success) {
                mLoginUrl = null;
                executeFunc(onSuccess);
            } else if (eventType == EventType.login_cancel) {
                mLoginUrl = null;
                executeFunc(onCancel);
            }
        }
    }

    /**
     * Activity results are forwarded to the page client so web features it started receive their
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IWebPageClient webPageClient = wv_webview.getWebPageClient();
        if (webPageClient != null) {
            webPageClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IWebPageClient webPageClient = wv_webview.getWebPageClient();
        if (webPageClient != null) {
            webPageClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * callbackJS is appended to fixed function names, for example "Pay" makes the OK button run
     * onConfirmPay() and the cancel button run onCancelPay().
     */
    private void showDialog(final String callbackJS, String title, String message, String cancelText,
                            String okText) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomWebView customWebView = wv_webview;
                        String cssStr = "javascript:onConfirm" + callbackJS + "();";
                        JSHookAop.loadUrl(customWebView,cssStr);
                        customWebView.loadUrl(cssStr);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomWebView customWebView = wv_webview;
                        String cssStr = "javascript:onCancel" + callbackJS + "();";
                        JSHookAop.loadUrl(customWebView,cssStr);
                        customWebView.loadUrl(cssStr);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).show();
    }

    /**
     * Clears cache and history, detaches and destroys the WebView, syncs cookies and leaves
     * EventBus before the base class finishes destroying.
     */
    @Override
    public void onDestroy() {
        wv_webview.clearCache(true);
        wv_webview.clearHistory();
        wv_webview.removeAllViews();
        wv_webview.destroy();
        WebUtils.syncCookies(getActivity());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps the three title-bar buttons to back, the share or service action, and closing the
     * activity; the analytics click is recorded after each action.
     */
    public class NavClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ad_back_btn:
                    WebFragment.this.webviewGoBack();
                    break;
                case R.id.ad_share_btn:
                    goWebAction();
                    break;
                case R.id.iv_close:
                    getActivity().finish();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    public void webviewGoBack() {
        if(isPageError){
            getActivity().finish();
        }else{
            wv_webview.onPageBack();
        }
    }

    /**
     * Exposed to page scripts as ShareTools; only initShareData carries the JavascriptInterface
     * annotation, so it is the only method pages can call.
     */
    public class ShareToolsBridge {

        public String shareTitle;
        public String shareLink;
        public boolean shareReady = false;

        @JavascriptInterface
        public void initShareData(String title, String url, String imgUrl, String descUrl) {
            // Share data counts as ready only when all four values are non-empty, and nothing in
            // this class sets the flag back to false.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(descUrl)) {
                shareReady = true;
                shareTitle = title;
                shareLink = url;
            }
            // Bridge calls do not arrive on the UI thread, so the button visibility change is
            // posted to it.
            shareBtn.post(new Runnable() {
                @Override
                public void run() {
                    if (isShareReady()) {
                        shareBtn.setVisibility(View.VISIBLE);
                    } else {
                        shareBtn.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        /**
         * Stores title and link for the share reports in showShareDialog; icon and description are
         * read but not kept.
         */
        public void loadShareInfo(ShareInfo shareInfo) {
            shareTitle = shareInfo.getTitle();
            shareLink = shareInfo.getLink();
            String imgUrl = shareInfo.getIcon();
            String descUrl = shareInfo.getDesc();
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareLink() {
            return shareLink;
        }

        public boolean isShareReady() {
            return shareReady;
        }
    }

    /**
     * In tab mode setFragmentTitleBar immediately writes its fixed title over the page title.
     */
    public void setActionbarTitle(String title) {
        titleTv.setText(title);
        setFragmentTitleBar();
    }

    /**
     * Tab mode uses a light grey bar, a fixed title and hides both the back and close buttons.
     */
    private void setFragmentTitleBar() {
        if (isTab){
            rlTitle.setBackgroundColor(Color.parseColor("#f8f8f8"));
            titleTv.setText("值物精选");
            ivClose.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Each option sets its platform on the same ShareInfo object, shares it with a fresh listener,
     * reports the bridge's title and link, and records an analytics share event.
     */
    public void showShareDialog(final ShareInfo info) {
        shareTools.loadShareInfo(info);
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.addShareListener(new ShareDialog.ShareListener() {
            @Override
            public void share2Wechat() {
                info.setPlatform(Wechat.NAME);
                ShareUtils.share(getActivity(), info, getListener());
                EventReporter.reportWebviewShareWechat(getActivity(),shareTools.getShareTitle(),shareTools.getShareLink());
                trackShare("微信",info);
            }

            @Override
            public void share2QQ() {
                info.setPlatform(QQ.NAME);
                ShareUtils.share(getActivity(), info, getListener());
                EventReporter.reportWebviewShareQq(getActivity(),shareTools.getShareTitle(),shareTools.getShareLink());
                trackShare("QQ",info);
            }

            @Override
            public void share2Wechatmoments() {
                info.setPlatform(WechatMoments.NAME);
                ShareUtils.share(getActivity(), info, getListener());
                EventReporter.reportWebviewShareMoments(getActivity(),shareTools.getShareTitle(),shareTools.getShareLink());
                trackShare("朋友圈",info);
            }

            @Override
            public void share2Weibo() {
                info.setPlatform(SinaWeibo.NAME);
                ShareUtils.share(getActivity(), info, getListener());
                EventReporter.reportWebviewShareWeibo(getActivity(),shareTools.getShareTitle(),shareTools.getShareLink());
                trackShare("微博",info);
            }
        });
        dialog.show();
    }
    /**
     * Sends the platform label with the description, title and link of the shared content as
     * key-value pairs.
     */
    private void trackShare(String platform,ShareInfo shareInfo){
        SensorsTracker.trackEvent("Share","platform_share",platform,"content_share",shareInfo.getDesc(),"title_share",shareInfo.getTitle(),"url_share",shareInfo.getLink());
    }

}
