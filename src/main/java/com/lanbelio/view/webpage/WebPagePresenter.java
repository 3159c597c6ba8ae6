/*
 * Acts as the presenter behind a web page view. It sorts each URL the page tries to open into one
 * of four outcomes: open it in another app, open a new page, run a native action chosen by the URL
 * host, or let the WebView load it. It also keeps the share data and the top-right menu button in
 * step with the page. Calls into the page go through loadJs as javascript: URLs that read hooks on
 * window.lcgc and answer through jsInvoker, java_obj or java_img. State is shared between calls:
 * processShare must run before analysisBase64Data, and cutOutMenuShareData must run before showImg
 * and showContent.
 */
package com.lanbelio.view.webpage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.algorithm.base64.Base64Utils;
import com.lanbelio.feedback.CustService;
import com.lanbelio.share.ShareUtils;
import com.lanbelio.view.WebViewUtils;
import com.lanbelio.view.activitymanager.ActivityManager;
import com.lanbelio.wxapi.WXLauchMiniProgram;

import java.util.Set;

import org.json.JSONObject;

public class WebPagePresenter implements WebPageContract.IPresenter {
    /**
     * Host prefix that routes a URL to the customer-service short-link handler in
     * processUrlAction.
     */
    public static final String LINK_CUSTOMER_SERVICE = "customer_service";

    /**
     * Only setAppDeviceInfo and loadJs check this for null; every other method dereferences it
     * directly, so they need a non-null view.
     */
    private WebPageContract.IView mView;

    /**
     * Built by either cutOutMenuShareData overload; showImg and showContent write into it later,
     * so one of those must have run first.
     */
    private ShareInfo shareInfo;
    /**
     * Last share URL given to processShare; analysisBase64Data parses it again once the page
     * returns the image data.
     */
    private String webUrl;
    /**
     * Assigned only when the share URL has query parameters, and kept for later calls; when
     * non-empty, setShareInfo shares directly instead of showing the popup.
     */
    private String to;

    public WebPagePresenter(WebPageContract.IView view) {
        mView = view;
    }

    @Override
    public void setAppDeviceInfo(final String webUrl) {
        if (mView == null) {
            return;
        }
        // The view is cast to WebView, so the IView implementation must also be a WebView.
        WebViewUtils.finishLoad((WebView) mView, webUrl, mView.getToken(), mView.getDeviceId(), mView.getApiVersion(), mView.isDebug());
    }

    @Override
    public boolean canCurrentWebViewLoad(Context context, String url) {
        // A relative URL yields a null host; equalsIgnoreCase(null) is false, so such URLs load
        // normally.
        String host = Uri.parse(url).getHost();
        if ("lkme.cc".equalsIgnoreCase(host)
                || "growingio.com".equalsIgnoreCase(host)) {
            jumpExternalExplorer(context, url);
            return false;
        }
        return true;
    }

    @Override
    public boolean isAldatorHost(String host) {
        // Exact, case-sensitive match, so the bare domain without the www prefix returns false.
        return "www.aldator.com".equals(host);
    }

    @Override
    public String appendCustomInfoToUA(String userAgent, String str) {
        // A null user agent becomes an empty string, so (null, "X/1") gives " X/1" with a leading
        // space.
        return String.format("%s %s", userAgent == null ? "" : userAgent, str);
    }

    /**
     * Returns true when the URL was handled natively and false when the WebView should load it
     * itself.
     */
    @Override
    public boolean processUrlAction(String url) {
        IWebPageClient webPageClient = mView.getWebPageClient();
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:a@b" must leave here, because getQueryParameter throws
        // UnsupportedOperationException on them.
        if (!uri.isHierarchical()) {
            webPageClient.shouldOverrideUrlLoading(mView, url);
            return true;
        }

        // An open=new or open=external parameter takes precedence over every host-based action
        // below.
        String open = uri.getQueryParameter("open");
        if (!TextUtils.isEmpty(open)) {
            if (open.equals("new")) {
                webPageClient.onOpenNewWebPage(mView.getAppContext(), url);
                return true;
            } else if (open.equals("external")) {
                jumpExternalExplorer(mView.getAppContext(), url);
                return true;
            }
        }

        // These are plain substring checks on the whole URL, so any link with "download" anywhere
        // in its path or query goes to an outside app.
        if (url.contains(".apk") || url.contains("download") || url.contains("lkme.cc") || url.startsWith("weixin")) {
            jumpExternalExplorer(mView.getAppContext(), url);
            return true;
        }

        // A hierarchical URL without an authority, such as "x:/p", has a null host; using "" keeps
        // the startsWith chain from throwing and sends it to the final else.
        String host = uri.getHost();
        if (host == null) {
            host = "";
        }
        // Matching is by prefix and the first match wins, so a host "sharefoo" counts as share.
        // The dismiss branch also fires for any URL containing "web/close".
        if (host.startsWith("share")) {
            processShare(url);

        } else if (host.startsWith("dismiss") || url.contains("web/close")) {
            // 关闭本页 手动触发
            mView.onFinish(url);

        } else if (host.startsWith("back")) {
            // 返回. step: 返回的页面数，默认 1，返回到前一页
            String stepParam = uri.getQueryParameter("step");
            // A missing or empty step means 1, and "abc" fails to parse, so step stays 1.
            String stepText = TextUtils.isEmpty(stepParam) ? "1" : stepParam;
            int step = 1;
            try {
                step = Integer.parseInt(stepText);
            } catch (NumberFormatException ignored) {
            }
            ActivityManager.getInstance().finishActivityByStep(step);

        } else if (host.startsWith(LINK_CUSTOMER_SERVICE)) {
            // 客服
            CustService.getInstance(AndroidBaseLibrary.getContext()).openFeedbackShortLink(url);

        } else if (host.startsWith("wechat")) {
            // 打开微信
            onLaunchAction("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

        } else if (host.startsWith("miniprogram")) {
            openMiniProgram(url);
        } else if (host.startsWith("web_onload")) {
            // Injects token, device id and API version into the page, using this callback URL.
            setAppDeviceInfo(url);
        } else if (host.startsWith("loading")) {
            // "hide" is searched for anywhere in the URL, so a msg value that contains it also
            // closes the loading view.
            if (url.contains("hide")) {
                mView.getWebPageClient().onCloseLoading(uri);
            } else {
                mView.getWebPageClient().onShowLoading(uri.getQueryParameter("msg"));
            }
        } else if (host.startsWith("toast")) {
            String msg = uri.getQueryParameter("msg");
            String time = uri.getQueryParameter("t");
            // Default of 3. Integer.valueOf(null) throws NumberFormatException, so both a missing
            // t and t=abc keep 3; t=5 gives 5.
            int t = 3;
            try {
                t = Integer.valueOf(time);
            } catch (Exception ex) {
            }
            mView.getWebPageClient().onAlertToast(msg, t);
        } else if (host.startsWith("title")) {
            String title = uri.getQueryParameter("t");
            // An empty or absent title is ignored, leaving the current title in place.
            if (!TextUtils.isEmpty(title)) {
                mView.getWebPageClient().onReceivedTitle(mView, title);
            }
        } else if (host.startsWith("dialog")) {
            // 自定义dialog提示
            String tag = uri.getQueryParameter("tag");
            String title = uri.getQueryParameter("title");
            String msg = uri.getQueryParameter("content");
            String cancel = uri.getQueryParameter("cancel");
            String confirm = uri.getQueryParameter("confirm");
            // Each parameter is passed as it is and is null when absent.
            mView.getWebPageClient().onAlertDialog(tag, title, msg, cancel, confirm);
        } else if (host.startsWith("menu_changed")) {
            // The page reports a changed menu, so the menu is fetched from the page again.
            loadMenuData();
        } else {
            if (!url.startsWith("http")) {
                // 自定义scheme
                webPageClient.shouldOverrideUrlLoading(mView, url);
            } else if (url.endsWith(".pdf") && !url.contains("viewer.html")) {
                url = String.format("file:///android_asset/pdf/web/viewer.html?file=%s", url);
                webPageClient.onOpenNewWebPage(mView.getAppContext(), url);
            } else {
                // This applies only when the app's main host is the exact www host; the post,
                // group and topic paths then go to the client instead of this WebView.
                if (isAldatorHost(mView.getAppMainHost()) && (url.contains("aldator.com/post/") || url.contains("aldator.com/group/") || url.contains("aldator.com/topic/"))) {
                    webPageClient.shouldOverrideUrlLoading(mView, url);
                } else {
                    if (webPageClient.isShouldLoadingBySelf()) {
                        webPageClient.shouldOverrideUrlLoading(mView, url);
                        // After the client has acted, false still lets the WebView load the URL.
                        return false;
                    } else {
                        // 普通链接，记录当前链接作为分享链接
                        ShareInfo info = new ShareInfo();
                        info.setLink(url);
                        mView.onReceiveShareInfo(info);
                        // Extra request headers are applied by reloading with loadUrl only on API
                        // 25 and below; otherwise false lets the WebView load the URL without
                        // them.
                        if (webPageClient.getRequestHeaders() != null && webPageClient.getRequestHeaders().size() > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            mView.loadUrl(url, webPageClient.getRequestHeaders());
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        // Every native action path reaches here, so the WebView does not navigate to the action
        // URL.
        return true;
    }

    @Override
    public void analysisBase64Data(String imgBase64) {
        // 设置分享参数
        if (!TextUtils.isEmpty(imgBase64)) {
            // Rebuilds the share info from the URL that processShare saved, then swaps in the
            // decoded image; empty data does nothing.
            ShareInfo info = ShareInfo.parse(webUrl, mView.getAppContext());
            info.setPicBitmap(Base64Utils.base64ToBitmap(imgBase64));
            setShareInfo(info);
        }
    }

    @Override
    public void onClose() {
        // Asks the page's lcgc.onClose hook for back info and returns it as JSON through
        // jsInvoker.onBackInfo, or false when the hook is absent.
        loadJs("javascript:function loadClose(){if(window && window.lcgc && window.lcgc.onClose){var backInfo = window.lcgc.onClose();jsInvoker.onBackInfo(JSON.stringify(backInfo));}else{jsInvoker.onBackInfo(false)}};loadClose()");
    }

    @Override
    public void onCancel(String prefix) {
        // For prefix "Pay" this runs onCancelPay() in the page; an empty prefix runs onCancel().
        loadJs(String.format("javascript:onCancel%s()", prefix));
    }

    @Override
    public void onConfirm(String prefix) {
        loadJs(String.format("javascript:onConfirm%s()", prefix));
    }

    @Override
    public void onReturn() {
        // Same flow as onClose, but through the page's onReturn hook.
        loadJs("javascript:function loadReturn(){if(window && window.lcgc && window.lcgc.onReturn){var backInfo = window.lcgc.onReturn();jsInvoker.onBackInfo(JSON.stringify(backInfo));}else{jsInvoker.onBackInfo(false)}};loadReturn()");
    }

    public void loadBase64Data() {
        // Sends nothing back when the page has no getPicBase64 hook.
        String url = "javascript:function loadPicBase64(){if(window && window.lcgc && window.lcgc.getPicBase64){var base64DataInfo = window.lcgc.getPicBase64();jsInvoker.onBase64Data(JSON.stringify(base64DataInfo));}};loadPicBase64()";
        loadJs(url);
    }

    @Override
    public void loadShareData() {
        // Like loadBase64Data, it sends nothing back when the getShareData hook is missing.
        String url = "javascript:function loadShareMsg(){if(window && window.lcgc && window.lcgc.getShareData){var shareInfo = window.lcgc.getShareData();jsInvoker.onReceiveShareInfo(JSON.stringify(shareInfo));}};loadShareMsg();";
        loadJs(url);
    }

    @Override
    public void loadMenuData() {
        // Unlike the share and image scripts, it still reports the JSON "null" when the hook is
        // missing.
        String url = "javascript:function loadMenuData(){if(window && window.lcgc && window.lcgc.getMenuData){var menuInfo = window.lcgc.getMenuData();jsInvoker.onReceiveMenuInfo(JSON.stringify(menuInfo));}else{jsInvoker.onReceiveMenuInfo(JSON.stringify(null))}};loadMenuData();";
        loadJs(url);
    }

    @Override
    public void loadMenuShareData(String url, DataInfo info) {
        Uri uri = Uri.parse(url);
        String show = "";
        // The opaque check avoids the exception getQueryParameter throws on opaque URIs; show
        // stays "" in that case.
        if (uri != null && !uri.isOpaque()) {
            show = Uri.parse(url).getQueryParameter("menu_show");
        }
        // A menu_show of "1" in info wins over the URL's own parameter.
        if (info != null && "1".equals(info.getMenu_show())) {
            cutOutMenuData(info, url);
            return;
        }
        // "0" hides the button and then asks the page for its menu; "1" builds both menu and share
        // data from the URL; any other value asks the page for both.
        if ("0".equals(show)) {//隐藏菜单
            mView.onChangTopRightButton(null, null, null, false);
            loadMenuData();
        } else if ("1".equals(show)) {//展示菜单和分享
            cutOutMenuData(url);
        } else {
            loadShareData();
            loadMenuData();
        }
    }

    @Override
    public void processShare(String url) {
        // Saved for analysisBase64Data, which runs after the page returns the image.
        webUrl = url;
        Uri uri = Uri.parse(webUrl);
        Set<String> parameters = uri.getQueryParameterNames();
        // Without parameters the popup opens right away, while the page's share data is fetched in
        // parallel.
        if (parameters == null || parameters.isEmpty()) {
            // 获取分享信息（从html中获取）
            loadShareData();
            mView.getWebPageClient().onShowSharePopupWindow();
        } else {
            to = uri.getQueryParameter("to");
            // With pic=base64 the share waits for the page's image; analysisBase64Data completes
            // it through setShareInfo.
            if ("base64".equals(uri.getQueryParameter("pic"))) {
                loadBase64Data();
            } else {
                setShareInfo(ShareInfo.parse(webUrl, mView.getAppContext()));
            }
        }
    }

    @Override
    public DataInfo getExternalShare(String url) {
        // Copies eight query parameters into a DataInfo; an absent parameter becomes null.
        Uri uri = Uri.parse(url);
        String menuShow = uri.getQueryParameter("menu_show");
        String menuLink = uri.getQueryParameter("menu_link");
        String menuTitle = uri.getQueryParameter("menu_title");
        String menuIcon = uri.getQueryParameter("menu_icon");
        String link = uri.getQueryParameter("link");
        String title = uri.getQueryParameter("title");
        String desc = uri.getQueryParameter("desc");
        String icon = uri.getQueryParameter("icon");

        DataInfo info = new DataInfo();
        info.setMenu_show(menuShow);
        info.setMenu_icon(menuIcon);
        info.setMenu_link(menuLink);
        info.setMenu_title(menuTitle);
        info.setLink(link);
        info.setDesc(desc);
        info.setIcon(icon);
        info.setTitle(title);

        return info;
    }

    @Override
    public void onRightAction() {
        // The guarded chain does nothing when the page has no menuAction hook.
        loadJs("javascript:window && window.lcgc && window.lcgc.menuAction && window.lcgc.menuAction()");
    }

    @Override
    public void cutOutMenuData(DataInfo info, String url) {
        // Same decision as the URL overload below, but read from DataInfo.
        if (info != null && "1".equals(info.getMenu_show())) {
            cutOutMenuShareData(info, url);
        } else {
            mView.onChangTopRightButton(null, null, null, false);
            loadMenuData();
        }
    }

    @Override
    public void cutOutMenuData(String url) {
        // Any value other than "1", including absent, hides the button and asks the page for its
        // menu.
        String show = Uri.parse(url).getQueryParameter("menu_show");
        if ("1".equals(show)) {//展示菜单和分享
            cutOutMenuShareData(url);
        } else {
            mView.onChangTopRightButton(null, null, null, false);
            loadMenuData();
        }
    }

    @Override
    public void analysisMenuData(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString returns "" for missing keys, so the button shows only when show is
                // "1". The JSON "null" from loadMenuData is not an object; it throws, is printed,
                // and leaves the button unchanged.
                mView.onChangTopRightButton(object.optString("link"), object.optString("icon"), object.optString("title"),
                        "1".equals(object.optString("show")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void analysisShareData(String json) {
        if (!TextUtils.isEmpty(json)) {
            // An empty answer from the page is ignored.
            ShareInfo info = ShareInfo.parseFromJson(mView.getAppContext(), json);
            mView.onReceiveShareInfo(info);
        }
    }

    /**
     * Starts the given package's launcher activity by explicit component. NEW_TASK is needed
     * because the start uses the app context. A missing app throws, which shows a long toast.
     */
    private void onLaunchAction(String appWechat, String launcherAct) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(appWechat, launcherAct);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            mView.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mView.getAppContext(), "请安装微信客户端", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void openMiniProgram(String url) {
        Uri uri = Uri.parse(url);
        String appId = uri.getQueryParameter("app_id");
        String path = uri.getQueryParameter("path");
        String miniProgramType = uri.getQueryParameter("mini_type");
        String type = uri.getQueryParameter("type");
        String payExtra = uri.getQueryParameter("extra");
        if (TextUtils.equals(type, "alipay")) {
            // Example: app_id=1, path=p, extra="a=b" gives ...appId=1&page=p&query=a%3Db. Only
            // extra is encoded, and an absent appId or path is inserted as "null".
            String alipayUrl = String.format("alipays://platformapi/startapp?appId=%s&page=%s&query=%s", appId, path, Uri.encode(payExtra));
            jumpExternalExplorer(mView.getAppContext(), alipayUrl);
        } else {
            // Any type other than "alipay" opens the mini program through the helper, using the
            // key that the view supplies.
            WXLauchMiniProgram.openWXLauchMiniProgram(mView.getWheatKey(), mView.getAppContext(), appId, path, miniProgramType);
        }
    }

    @Override
    public void openFileChooserPage(Context context, int requestCode) {

    }

    @Override
    public String getHost(String url) {
        // Only empty input is mapped to ""; a non-empty URL without an authority still returns
        // null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Uri.parse(url).getHost();
    }

    @Override
    public void jumpExternalExplorer(Context context, String url) {
        // Failures such as no app handling the URI are printed and swallowed, and processUrlAction
        // still returns true.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void analysisDesData() {
        // Sends the page's meta description to java_obj.showDescription; with no such meta tag,
        // querySelector returns null, the script throws, and no callback arrives.
        loadJs("javascript:window.java_obj.showDescription(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");
    }

    private void analysisImgData() {
        // Sends the src of the first img whose inline style is not display none to
        // java_img.showImg. Only inline style is checked, not computed style.
        loadJs("javascript:(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){if(imgs[i].style.display != 'none'){window.java_img.showImg(imgs[i].src);return;}}})();");
    }

    /**
     * Every page call passes through here, and it is silently dropped when there is no view.
     */
    private void loadJs(String url) {
        if (mView == null) {
            return;
        }
        mView.loadUrl(url);
    }

    @Override
    public Drawable getRightIcon(String right_icon) {
        // Loads the icon asynchronously at 35x35 and delivers it through setMenuRightIcon, so
        // callers get null and must wait for the callback.
        Glide.with(mView.getAppContext())
                .asBitmap()
                .load(right_icon)
                .into(new SimpleTarget<Bitmap>(35, 35) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        mView.setMenuRightIcon(bitmap);
                    }
                });
        return null;
    }

    @Override
    public void showImg(String url) {
        // Needs shareInfo already built by cutOutMenuShareData.
        shareInfo.setIcon(url);
    }

    @Override
    public void showContent(String content) {
        // Needs shareInfo already built by cutOutMenuShareData.
        shareInfo.setDesc(content);
    }

    private void setShareInfo(ShareInfo info) {
        // No "to" target means the user picks a channel in the popup; otherwise the share is sent
        // directly and then reported through shareDot.
        if (TextUtils.isEmpty(to)) {
            mView.onReceiveShareInfo(info);
            mView.getWebPageClient().onShowSharePopupWindow();
        } else {
            ShareUtils.share(mView.getAppContext(), info, mView.getWebPageClient());
            mView.getWebPageClient().shareDot(info);
        }
    }

    /**
     * 根据 DataInfo 设置右上角菜单及分享信息
     */
    private void cutOutMenuShareData(DataInfo info, String url) {
        // A null info returns before the button update, so the menu button is left as it was.
        if (info == null) {
            return;
        }
        // Share data is built only when the menu link is empty or has host "share". Empty fields
        // fall back in turn: the title to the WebView title, the description and icon to
        // asynchronous page reads, and the link to url.
        if (TextUtils.isEmpty(info.getMenu_link()) || "share".equals(getHost(info.getMenu_link()))) {
            shareInfo = new ShareInfo();
            if (TextUtils.isEmpty(info.getTitle())) {
                shareInfo.setTitle(mView.getWebView().getTitle());
            } else {
                shareInfo.setTitle(info.getTitle());
            }

            if (TextUtils.isEmpty(info.getDesc())) {
                analysisDesData();
            } else {
                shareInfo.setDesc(info.getDesc());
            }

            if (TextUtils.isEmpty(info.getLink())) {
                shareInfo.setLink(url);
            } else {
                shareInfo.setLink(info.getLink());
            }

            if (TextUtils.isEmpty(info.getIcon())) {
                analysisImgData();
            } else {
                shareInfo.setIcon(info.getIcon());
            }

            mView.onReceiveShareInfo(shareInfo);
        }
        //设置右上角菜单按钮
        mView.onChangTopRightButton(info.getMenu_link(), info.getMenu_icon(), info.getMenu_title(), true);
    }

    /**
     * 根据链接参数设置右上角菜单及分享信息
     */
    private void cutOutMenuShareData(String url) {
        // The URL is parsed three times; each parse reads one parameter.
        String menuLink = Uri.parse(url).getQueryParameter("menu_link");
        String menuTitile = Uri.parse(url).getQueryParameter("menu_title");
        String menuIcon = Uri.parse(url).getQueryParameter("menu_icon");
        if (TextUtils.isEmpty(menuLink) || "share".equals(getHost(menuLink))) {
            ShareInfo info = ShareInfo.parse(url, mView.getAppContext());
            shareInfo = info;
            if (TextUtils.isEmpty(info.getTitle())) {
                info.setTitle(mView.getWebView().getTitle());
            }

            // The description is set to "" while the page's meta description is requested; unlike
            // the DataInfo overload, the icon is not fetched from the page.
            if (TextUtils.isEmpty(info.getDesc())) {
                analysisDesData();
                info.setDesc("");
            }

            if (TextUtils.isEmpty(info.getLink())) {
                info.setLink(url);
            }
            mView.onReceiveShareInfo(info);
        }
        //设置右上角菜单按钮
        mView.onChangTopRightButton(menuLink, menuIcon, menuTitile, true);
    }

}
