/*
 * The contract a web page view uses to report page loading, JavaScript dialogs, custom views,
 * activity and permission results, and sharing events to its host. SimpleWebPageClient gives
 * default answers that hosts can override one by one.
 */
package com.lanbelio.view.webpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.Map;

public interface IWebPageClient {
    // web page

    /***
     * 自定义请求 Headers
     *
     * @return Map 数据
     */

    Map<String, String> getRequestHeaders();

    View getVideoLoadingProgressView();

    boolean isShouldLoadingBySelf();

    /**
     * The link to open natively. Both implementations in this document leave this empty, so such
     * links are ignored.
     */
    void loadNativeLink(String link);

    void onAlertDialog(String content, String message, String sucessName, String errorName, String js);

    void onAlertToast(String message, int length);

    void onCloseLoading(Uri uri);

    void onFinish(String url);

    void onHideCustomView();

    void onJsAlert(WebPageContract.IView view, String url, String message, android.webkit.JsResult result);

    void onJsConfirm(WebPageContract.IView view, String url, String message, android.webkit.JsResult result);

    void onPageFinished(WebPageContract.IView view, String url);

    void onPageStarted(WebPageContract.IView view, String url, Bitmap favicon);

    /**
     * Returns whether the client handles the preview itself. The default in SimpleWebPageClient
     * returns false.
     */
    boolean onPreviewPdf(String blobHref);

    void onProgressChanged(WebPageContract.IView view, int progress);

    void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error);

    void onReceivedTitle(WebPageContract.IView view, String title);

    void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback);


    void onChangeCloseButtonEnabled();

    /**
     * Hosts forward their Activity results here. SimpleWebPageClient uses them to answer a file
     * upload that the web view is still waiting on.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onOpenNewWebPage(Context context, String link);

    void onShowLoading(String link);

    void onShowSharePopupWindow();

    void refreshPage(WebPageContract.IView view, String url);

    /**
     * Gives the client its view. SimpleWebPageClient casts it to CustomWebView, and the client
     * methods that reach into the view need this call first.
     */
    void setCustomWebView(WebPageContract.IView view);

    void shouldOverrideUrlLoading(WebPageContract.IView view, String url);

    // share
    void shareCancel(Platform platform);

    void shareDot(ShareInfo info);

    void shareFailure(Platform platform, Throwable t);

    void shareSuccess(Platform platform);

    // share info
    void onReceiveShareInfo(ShareInfo info);
    void onReceiveSharePic(String link);

    // 调用系统权限回调
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
