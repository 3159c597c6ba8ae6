/*
 * Hosts web pages in a WebView that is set up once through its Builder, then hands page, chrome
 * and JavaScript events to a WebPagePresenter and to an IWebPageClient supplied by the host
 * screen. The Builder constructor copies app identity and UI handles and registers the view with
 * the client. It then runs initParams, which creates the presenter, tunes the settings, exposes
 * four JavaScript objects and installs the WebViewClient and WebChromeClient. A stack of started
 * URLs, pushed on page start and popped on bridge-driven back, decides whether the close button
 * shows. File uploads keep a pending ValueCallback, which is answered either from the activity
 * result or with null when the upload is cancelled.
 */
package com.lanbelio.view.webpage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelio.android.PackageUtils;
import com.lanbelio.android.PermissionUtils;
import com.lanbelio.library.R;
import com.lanbelio.util.FileProviderUtils;
import com.lanbelio.util.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

public class CustomWebView extends WebView implements WebPageContract.IView {

    /**
     * Request codes for startActivityForResult: gallery picks and photo capture both use
     * FILE_CHOOSER_RESULT_CODE, and video capture uses RECORD_VIDEO_RESULT_CODE.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 256;
    public static final int TAKE_PHOTO_RESULT_CODE = 272;
    public static final int RECORD_VIDEO_RESULT_CODE = 288;
    public static final String TAG = "CustomWebView";

    /**
     * Created in initParams, which runs from the Builder constructor; loadUrl, the page callbacks
     * and every bridge method call into it.
     */
    public WebPagePresenter mPagePresenter;

    /**
     * 调用框架使用 - 一定会设置的
     */
    private Context mContext;
    /**
     * Receives page, chrome and share events; the Builder constructor calls setCustomWebView on
     * it, so the Builder must have had webPageClient set.
     */
    public IWebPageClient mWebPageClient;

    public View closePageButton;
    public TextView topRightButton;

    /**
     * URLs seen in onPageStarted, with no two equal entries adjacent; a size above one shows the
     * close button.
     */
    private final Stack<String> mUrls = new Stack<>();
    /**
     * Share and menu data taken from getExternalShare only when its menu_show is non-empty;
     * otherwise the previous value is kept. It is passed to loadMenuShareData when a page finishes
     * and is checked when the top-right button is clicked.
     */
    private DataInfo dataInfo;
    private String baseUrl;
    /**
     * Pending upload answers, the single-Uri form for older file chooser calls and the array form
     * for onShowFileChooser; each is answered once and then set to null.
     */
    public ValueCallback<Uri> uploadFileValueCallback;
    public ValueCallback<Uri[]> uploadFilePathCallbackAboveL;
    /**
     * Accept type of the current upload request, used by openFileChooser when it is called with an
     * empty type.
     */
    private String mAcceptType;
    /**
     * True when the request asked for direct capture, so openFileChooser skips the
     * gallery-or-camera dialog and opens the camera.
     */
    private boolean mOnly;
    /**
     * Path returned by ImageUtils.takePhoto, read back when a camera result comes with no data
     * Uri.
     */
    private String mTakePhotoPath;
    /**
     * Kept with mOrigin so callBackGeolocation can answer the page after a runtime permission
     * result arrives.
     */
    private GeolocationPermissions.Callback mCallback;
    private String mOrigin;
    public @Nullable WebCookie cookieCallBack;

    public String appName;
    public String appVersion;
    public String appMainHost;
    public String token;
    public String wheatKey;
    public String deviceId;
    public String apiversion;
    public boolean isDebug;

    public CustomWebView(Context context) {
        super(context);
        mContext = context;
    }

    private void changeButtonState(String btnLink, @Nullable String btnIcon, @Nullable String btnText, boolean btnIsShow) {
        if (topRightButton == null) {
            return;
        }

        if (btnIsShow) {//1 显示按钮
            topRightButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(btnLink)) {
                btnLink = "wwk://share";
            }
            topRightButton.setTag(R.id.link, btnLink);//设置按钮的连接

            if (!TextUtils.isEmpty(btnIcon)) {//2, 有icon显示icon
                if (btnIcon.startsWith("http")) {
                    mPagePresenter.getRightIcon(btnIcon);
                } else {
                    topRightButton.setText(null);
                    topRightButton.setBackgroundResource(R.drawable.share_icon);
                }
            } else {//没有icon
                if (TextUtils.isEmpty(btnText)) {
                    btnText = "分享";
                }
                topRightButton.setText(btnText);
                topRightButton.setBackground(null);
            }
        } else {//不显示按钮
            topRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查权限
     *
     * @param context     context
     * @param acceptType  acceptType
     * @param isCustomCap 是否只拍照
     */
    private void checkAndOpenFileChooser(Context context, String acceptType, boolean isCustomCap) {
        String[] permissionsNeeded = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Stored before the permission check so that any later openFileChooser call reads the
        // capture mode of this request.
        mOnly = isCustomCap;
        if (PermissionUtils.checkPermission(context, permissionsNeeded)) {
            openFileChooser(context, acceptType);
        } else {
            // Without all three permissions the pending callback is answered with null, so the
            // page's file input is not left waiting.
            initCallback();
        }
    }

    /**
     * Finishes the screen only when the view was built with an Activity context; with any other
     * context nothing happens.
     */
    private void closePage() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    /**
     * Answers both pending upload callbacks with null (no file chosen) and clears them so neither
     * can be answered a second time.
     */
    private void initCallback() {
        if (uploadFileValueCallback != null) {
            uploadFileValueCallback.onReceiveValue(null);
            uploadFileValueCallback = null;
        }

        if (uploadFilePathCallbackAboveL != null) {
            uploadFilePathCallbackAboveL.onReceiveValue(null);
            uploadFilePathCallbackAboveL = null;
        }
    }

    private void initParams() {
        mPagePresenter = new WebPagePresenter(this);

        WebSettings webSettings = getSettings();

        //设置自定义的UserAgent
        String ua = String.format("%s/%s", appName, appVersion);
        if (!TextUtils.isEmpty(ua)) {
            //获取webview默认的ua
            String defaultUserAgent = webSettings.getUserAgentString();
            //拼接前后的ua
            String newUserAgent = mPagePresenter.appendCustomInfoToUA(defaultUserAgent, ua);
            webSettings.setUserAgentString(newUserAgent);
        }
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Exposes this view as jsInvoker; on newer platforms only its @JavascriptInterface methods
        // (onBackInfo, onBase64Data, onReceiveMenuInfo and the String onReceiveShareInfo) are
        // callable from the page.
        addJavascriptInterface(this, "jsInvoker");
        addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        addJavascriptInterface(new InJavaScriptLocalImg(), "java_img");
        // Page-facing names of the other three bridge objects: java_obj, java_img and _app_, which
        // pages must use as they stand.
        addJavascriptInterface(new JExtFeature(), "_app_");
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Compatibility mode lets an https page load some http content; the constant and setter
        // exist only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, final String url) {
                super.onPageFinished(webView, url);
                mPagePresenter.loadMenuShareData(url, dataInfo);
                mWebPageClient.onPageFinished((WebPageContract.IView) webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                mWebPageClient.onPageStarted((WebPageContract.IView) webView, url, bitmap);
                // Pushes only when the URL differs from the top, so a reload does not grow the
                // stack. Example: starting A, then A again, then B leaves [A, B], size 2, so the
                // close button becomes visible.
                if (mUrls.isEmpty() || !mUrls.peek().equals(url)) {
                    mUrls.push(url);
                }
                setCloseButtonEnabled(mUrls.size() > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                mWebPageClient.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every SSL error cancels the load; no prompt is shown and the client is not told.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The presenter's answer is returned as is: true means the URL was handled
                // natively and the WebView does not load it.
                return mPagePresenter.processUrlAction(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                return mWebPageClient.getVideoLoadingProgressView();
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                Log.i(TAG, "获取地理位置权限");
                // Callback and origin are kept before the check so a later permission result can
                // answer through callBackGeolocation.
                mCallback = callback;
                mOrigin = origin;
                String[] permissionsNeeded = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
                if (PermissionUtils.checkPermission(mContext, permissionsNeeded, PermissionUtils.REQUEST_PERMISSION_LOCATION)) {
                    // Already granted: allow this origin at once, with the final false meaning the
                    // choice is not retained.
                    callback.invoke(origin, true, false);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                mWebPageClient.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                mWebPageClient.onJsAlert((WebPageContract.IView) view, url, message, result);
                // Returning true tells the WebView the alert is handled here, so the client must
                // confirm or cancel the JsResult or the page's script stays blocked.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                mWebPageClient.onJsConfirm((WebPageContract.IView) view, url, message, result);
                return true;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Posted so the dialog is built on the view's thread after this callback
                    // returns.
                    post(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            showPermissionRequestDialog(request);
                        }
                    });
                }else {
                    super.onPermissionRequest(request);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mWebPageClient.onProgressChanged((WebPageContract.IView) webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                mWebPageClient.onReceivedTitle((WebPageContract.IView) webView, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                mWebPageClient.onShowCustomView(view, customViewCallback);
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFilePath, FileChooserParams fileChooserParams) {
                uploadFilePathCallbackAboveL = uploadFilePath;
                String acceptType = null;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    acceptType = acceptTypes[0];
                }
                mAcceptType = acceptType;
                checkAndOpenFileChooser(mContext, acceptType, fileChooserParams.isCaptureEnabled());
                return true;
            }

            // Older WebView versions call these same-named methods in place of onShowFileChooser;
            // both store the single-Uri callback. A capture value of "camera" requests direct
            // capture.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadFileValueCallback = valueCallback;
                mAcceptType = acceptType;
                checkAndOpenFileChooser(mContext, acceptType, false);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFileValueCallback = valueCallback;
                mAcceptType = acceptType;
                checkAndOpenFileChooser(mContext, acceptType, "camera".equals(capture) ? true : false);
            }

        });
    }

    /**
     * 是否显示关闭按钮
     *
     * @param visibility 关闭按钮的可见性
     */
    private void setCloseButtonEnabled(int visibility) {
        // Visibility is set only when it changes, avoiding a redundant layout pass on each page
        // start.
        if (closePageButton != null && closePageButton.getVisibility() != visibility) {
            closePageButton.setVisibility(visibility);
        }
    }

    /**
     * Asks the user to pick from the gallery or take a photo, then starts the matching activity;
     * the answer later reaches onActivityResultAboveL.
     */
    private void showChooserView(final Context context, final Intent intent) {

        //记录用户点击的哪一个选项 初始为系统关闭dialog时的返回值
        final int[] currWhich = {DialogInterface.BUTTON_POSITIVE};
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(new String[]{"从相册选择", "相机拍照"}, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                currWhich[0] = which;

                                if (which == 0) {
                                    // Gallery choice: any openable file of any type, through the
                                    // system chooser.
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("*/*");
                                    ((Activity) context).startActivityForResult(Intent.createChooser(intent, "file chooser"), FILE_CHOOSER_RESULT_CODE);
                                }
                                if (which == 1) {
                                    // Camera choice: the path is kept because the camera result
                                    // may come back without a data Uri.
                                    mTakePhotoPath = ImageUtils.takePhoto((Activity) context, FILE_CHOOSER_RESULT_CODE);
                                }
                                dialog.dismiss();
                                // Reports the chosen item to the analytics helper after the dialog
                                // is closed.
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (currWhich[0] == DialogInterface.BUTTON_POSITIVE) {
                            initCallback();
                        }
                    }
                }).create().show();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPermissionRequestDialog(final PermissionRequest request) {
        // The dialog cannot be cancelled, so the user must grant or deny; granting gives every
        // resource the page asked for.
        new AlertDialog.Builder(mContext)
                .setMessage(String.format("%s 请求访问摄像头或麦克风", request.getOrigin()))
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                }).create().show();
    }

    /**
     * Called by the host after the location permission result; answers the stored origin and does
     * not retain the choice.
     */
    public void callBackGeolocation(boolean grant) {
        if (mCallback != null) {
            mCallback.invoke(mOrigin, grant, false);
        }
    }

    @Override
    public void destroy() {
        // Cookie cleanup runs after the WebView itself is destroyed.
        super.destroy();
        if (cookieCallBack != null) {
            cookieCallBack.cleanCookie();
        }
    }

    @Override
    public String getApiVersion() {
        return apiversion;
    }

    @Override
    public Context getAppContext() {
        return this.mContext;
    }

    @Override
    public String getAppMainHost() {
        return appMainHost;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public IWebPageClient getWebPageClient() {
        return mWebPageClient;
    }

    @Override
    public String getWheatKey() {
        return wheatKey;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void loadUrl(String url) {
        // The presenter can veto the load, in which case nothing is loaded and no state changes.
        if (!mPagePresenter.canCurrentWebViewLoad(mContext, url)) return;
        //同步对应的web_view
        if (url.startsWith("http")) {
            baseUrl = url;
            if (cookieCallBack != null) {
                cookieCallBack.syncCookie();
            }
            DataInfo externalShare = mPagePresenter.getExternalShare(url);
            if (externalShare != null && !TextUtils.isEmpty(externalShare.getMenu_show())) {
                dataInfo = externalShare;
            }
        }
        super.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // No data Uri and no clip data is taken as a camera capture: the stored photo path is
            // wrapped as a content Uri and sent as a one-element result.
            if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                File pic = new File(mTakePhotoPath);
                Uri dataUri = FileProviderUtils.fromFile(mContext, pic);
                uploadFilePathCallbackAboveL.onReceiveValue(new Uri[]{dataUri});
                uploadFilePathCallbackAboveL = null;
                return;
            }
            Uri[] results = null;
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // A multi-select result gives one Uri per clip item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A single data string replaces any clip results. Example: one image returned with
            // both a data string and one clip item gives a one-element array from the data string.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            uploadFilePathCallbackAboveL.onReceiveValue(results);
            uploadFilePathCallbackAboveL = null;
        } else {
            // Cancelled or failed: null tells the page that no file was chosen.
            uploadFilePathCallbackAboveL.onReceiveValue(null);
            uploadFilePathCallbackAboveL = null;
        }

    }

    /**
     * 网页返回
     *
     * @param info info
     */
    @JavascriptInterface
    public void onBackInfo(final String info) {
        // Posted because bridge calls arrive on a background thread. The page passes "true" when
        // it handled back itself; any other value goes back in history or closes the screen.
        // Example: stack [A, B], back pops to [A]; goBack starts A, which equals the top, so
        // nothing is pushed and the close button hides.
        post(new Runnable() {
            @Override
            public void run() {
                if (!"true".equals(info)) {
                    if (canGoBack()) {
                        // The stack never drops below one entry, so peek in onPageStarted always
                        // has something to compare.
                        if (mUrls.size() > 1) {
                            mUrls.pop();
                        }
                        goBack();
                    } else {
                        onFinish(null);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onBase64Data(final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                // Decoding and handling of the payload belong to the presenter; this only moves
                // the call onto the view's thread.
                mPagePresenter.analysisBase64Data(info);
            }
        });
    }

    /**
     * Relays the page's cancel and confirm answers to the presenter unchanged.
     */
    public void onCancel(String data) {
        mPagePresenter.onCancel(data);
    }

    @Override
    public void onChangTopRightButton(final String btn_link, final String btn_icon, final String btn_text, final boolean btn_is_show) {
        // Posted because the button is a view and this may be called off the view's thread.
        post(new Runnable() {
            @Override
            public void run() {
                changeButtonState(btn_link, btn_icon, btn_text, btn_is_show);
            }
        });
    }

    public void onConfirm(String data) {
        mPagePresenter.onConfirm(data);
    }

    @Override
    public void onFinish(String callback) {
        // The client is told before the screen is finished, so it can act on the callback value
        // first.
        mWebPageClient.onFinish(callback);
        closePage();
    }

    /**
     * The presenter decides what a back press does on the current page.
     */
    public void onPageBack() {
        mPagePresenter.onReturn();
    }

    public void onPageClose() {
        onFinish(null);
    }

    @JavascriptInterface
    public void onReceiveMenuInfo(final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                // The literal string "null" from the page hides the button with GONE, so it gives
                // up its layout space.
                if ("null".equals(info)) {
                    if (topRightButton != null) {
                        topRightButton.setVisibility(View.GONE);
                    }
                } else {
                    mPagePresenter.analysisMenuData(info);
                }
            }
        });
    }

    @JavascriptInterface
    public void onReceiveShareInfo(final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                mPagePresenter.analysisShareData(info);
            }
        });
    }

    @Override
    public void onReceiveShareInfo(final ShareInfo shareInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the client always receives share info on the view's thread.
                mWebPageClient.onReceiveShareInfo(shareInfo);
            }
        });
    }

    @Override
    public void onReceiveSharePic(String picUrl) {
        mWebPageClient.onReceiveSharePic(picUrl);
    }

    public void onTopRightButtonClick(View v) {
        //读取按钮的链接
        Object link = v.getTag(R.id.link);
        if (link != null) {
            String url = (String) link;
            if (!TextUtils.isEmpty(url)) {
                Uri linkUri = Uri.parse(url);
                if (linkUri.getHost() != null && !linkUri.getHost().equalsIgnoreCase("share")) {
                    //判断wwk链接
                    if (url.equals("wwk://menu_action")) {//调起web端的menu_action
                        mPagePresenter.onRightAction();
                        return;
                    } else if (url.startsWith("wwk://miniprogram")) {//调起小程序
                        mPagePresenter.openMiniProgram(url);
                        return;
                    } else if (url.startsWith("wwk://web_onload")) {//设备信息
                        mPagePresenter.setAppDeviceInfo(url);
                        return;
                    } else if (url.startsWith("http")) {//h5链接
                        // The analytics hook is told about the load, then loadUrl applies the
                        // presenter check and the cookie and share updates.
                        JSHookAop.loadUrl(this, url);
                        loadUrl(url);
                        return;
                    } else {//本地链接
                        // Any other link with a host is handed to the client as a native link.
                        mWebPageClient.loadNativeLink(url);
                        return;
                    }
                }
            }
        }
        //分享数据，有菜单数据
        if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getMenu_show())) {
            mPagePresenter.cutOutMenuData(dataInfo, getWebView().getUrl());
        } else {//没有
            mPagePresenter.loadShareData();
        }
        mWebPageClient.onShowSharePopupWindow();
    }

    public void openFileChooser(Context context, String acceptType) {
        if (context == null) {
            context = mContext;
        }
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = mAcceptType;
        }
        Intent intent = new Intent();
        if (TextUtils.isEmpty(acceptType) || acceptType.contains("image")) {
            if (!mOnly) {
                showChooserView(context, intent);
                return;
            } else {
                mTakePhotoPath = ImageUtils.takePhoto((Activity) context, FILE_CHOOSER_RESULT_CODE);
                return;
            }
        } else if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
            // Video capture through the system chooser, with a 10-second duration limit on the
            // recording.
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.6);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "file chooser"), RECORD_VIDEO_RESULT_CODE);
            return;
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "file chooser"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * Applies an icon fetched by the presenter; a null bitmap leaves the button as it was. The
     * width is fixed at 110 pixels and the text is cleared so only the icon shows.
     */
    @Override
    public void setMenuRightIcon(Bitmap bitmap) {
        if (bitmap != null) {
            topRightButton.setText(null);
            topRightButton.getLayoutParams().width = 110;
            topRightButton.setBackground(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public void showPopWindow() {
        mWebPageClient.onShowSharePopupWindow();
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        if (!mPagePresenter.canCurrentWebViewLoad(mContext, url)) return;
        //同步对应的web_view
        if (url.startsWith("http")) {
            baseUrl = url;
            if (cookieCallBack != null) {
                cookieCallBack.syncCookie();
            }
            DataInfo externalShare = mPagePresenter.getExternalShare(url);
            if (externalShare != null && !TextUtils.isEmpty(externalShare.getMenu_show())) {
                dataInfo = externalShare;
            }
        }
        super.loadUrl(url, map);
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    /**
     * Exposed to pages as _app_ for closing the screen, opening mini programs, previewing PDFs and
     * setting the title.
     */
    public final class JExtFeature {

        @JavascriptInterface
        public void closeActivity() {
            closePage();
        }

        @JavascriptInterface
        public void launchMiniProgram(String json){
            MiniProgram miniProgram = new Gson().fromJson(json, MiniProgram.class);
            String linkFormatter = "wwk://miniprogram?app_id=%s&path=%s&mini_type=%s&type=%s&extra=%s";
            String link = String.format(linkFormatter,
                    miniProgram.originalId,
                    Uri.encode(miniProgram.openUrl),
                    TextUtils.equals(miniProgram.env,"release") ? "0" : TextUtils.equals(miniProgram.env,"trial") ? "1" : "2",
                    miniProgram.type,
                    Uri.encode("extra"));

            mPagePresenter.openMiniProgram(link);
        }

        @JavascriptInterface
        public void previewPdf(String url) {
            //如果有子类复写了相关方法那么由子类处理
            if (!mWebPageClient.onPreviewPdf(url)) {
                //这里使用一下原生web浏览器来加载PDF文件
                String pdfPageUrl = String.format("file:///android_asset/pdf/web/viewer.html?file=%s", URLEncoder.encode(url));
                SimpleWebPage2Activity.invoke(mContext, pdfPageUrl);
            }
        }

        /**
         * Routes the page's title through the same client callback the chrome client uses for
         * document titles.
         */
        @JavascriptInterface
        public void setTitle(String title) {
            //这里需要注意的就是如果有复写了Title相关的UI交互事件，那么需要在相关事件中自行处理
            mWebPageClient.onReceivedTitle(CustomWebView.this, title);
        }

    }

    /**
     * Exposed as java_img; posts each image request so the presenter handles it on the view's
     * thread.
     */
    public final class InJavaScriptLocalImg {
        @JavascriptInterface
        public void showImg(final String img) {
            post(new Runnable() {
                @Override
                public void run() {
                    mPagePresenter.showImg(img);
                }
            });
        }
    }

    /**
     * Exposed as java_obj; posts each description so the presenter handles it on the view's
     * thread.
     */
    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showDescription(final String info) {
            post(new Runnable() {
                @Override
                public void run() {
                    mPagePresenter.showContent(info);
                }
            });
        }
    }

    /**
     * Collects configuration before construction. The name and version default from PackageUtils
     * and the main host has a default; setters that call requireNonNull throw at once on null,
     * while the rest accept null.
     */
    public static final class Builder {
        public Context context;

        public IWebPageClient webPageClient;

        public String appName;
        public String appVersion;
        public String appMainHost;
        public String token;
        public String wheatKey;
        public String deviceId;
        public String apiversion;

        public View closePageButton;
        public TextView topRightButton;
        public @Nullable WebCookie cookieCallBack;

        public boolean isDebug;

        public Builder(Context context) {
            this.context = context;
            this.appName = PackageUtils.getAppName();
            this.appVersion = PackageUtils.getVersionName();
            this.appMainHost = "www.mainhost.example";
        }

        public Builder closePageButton(View closePageButton) {
            this.closePageButton = closePageButton;
            return this;
        }

        public Builder topRightButton(TextView topRightButton) {
            Objects.requireNonNull(topRightButton,"topRightButton == null");
            this.topRightButton = topRightButton;
            return this;
        }

        public Builder appVersion(String versionName) {
            this.appVersion = versionName;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appMainHost(String appMainHost) {
            Objects.requireNonNull(appMainHost,"appMainHost == null");
            this.appMainHost = appMainHost;
            return this;
        }

        public Builder addCookieCallBack(WebCookie syncCookie) {
            this.cookieCallBack = syncCookie;
            return this;
        }

        public Builder token(String token) {
            Objects.requireNonNull(token,"token == null");
            this.token = token;
            return this;
        }

        public Builder wheatKey(String wheatKey) {
            this.wheatKey = wheatKey;
            return this;
        }

        public Builder deviceId(String deviceId) {
            Objects.requireNonNull(deviceId,"deviceId == null");
            this.deviceId = deviceId;
            return this;
        }

        public Builder apiversion(String apiversion) {
            Objects.requireNonNull(apiversion,"apiversion == null");
            this.apiversion = apiversion;
            return this;
        }

        public Builder webPageClient(IWebPageClient webPageClient) {
            Objects.requireNonNull(webPageClient,"webPageClient == null");
            this.webPageClient = webPageClient;
            return this;
        }

        public Builder isDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public CustomWebView build() {
            return new CustomWebView(this);
        }
    }

    /**
     * Chains to the context constructor, then copies every Builder field.
     */
    public CustomWebView(Builder builder) {
        this(builder.context);

        this.mWebPageClient = builder.webPageClient;

        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
        this.appMainHost = builder.appMainHost;
        this.token = builder.token;
        this.wheatKey = builder.wheatKey;
        this.deviceId = builder.deviceId;
        this.apiversion = builder.apiversion;
        this.cookieCallBack = builder.cookieCallBack;
        this.isDebug = builder.isDebug;

        this.closePageButton = builder.closePageButton;
        this.topRightButton = builder.topRightButton;

        // Registration and the field copies must come before initParams, which builds the user
        // agent from appName and appVersion and installs clients that call mWebPageClient.
        this.mWebPageClient.setCustomWebView(this);
        initParams();
    }
}
