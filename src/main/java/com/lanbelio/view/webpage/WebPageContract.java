/*
 * Pairs two interfaces for a web page screen. The view side accepts URL loads, share and menu
 * callbacks and reload or finish requests, and supplies the context, WebView, client and app,
 * device and session strings. The presenter side inspects hosts and URLs, reacts to user actions,
 * and parses menu and share data.
 */
package com.lanbelio.view.webpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

import java.util.Map;

public interface WebPageContract {
    interface IView {
        void loadUrl(String url);

        /**
         * Overload that also carries request headers as name-to-value pairs.
         */
        void loadUrl(String url, Map<String, String> headers);

        void onReceiveShareInfo(ShareInfo shareInfo);

        void onReceiveSharePic(String url); // 设置分享图

        void onChangTopRightButton(String title, String info, String url, boolean loading);

        void reload();

        void onFinish(String title);

        void showPopWindow();

        void setMenuRightIcon(Bitmap bitmap);

        boolean isDebug();

        Context getAppContext();

        WebView getWebView();

        IWebPageClient getWebPageClient();

        String getAppVersion();

        String getAppName();

        String getAppMainHost();

        String getWheatKey();

        String getToken();

        String getDeviceId();

        String getApiVersion();
    }

    interface IPresenter {
        /**
         * Takes the existing user agent and a name, and returns the agent string to use.
         */
        String appendCustomInfoToUA(String userAgent, String realName);

        String getHost(String url);

        boolean isAldatorHost(String host);

        boolean canCurrentWebViewLoad(Context ctxt, String intentUrl);

        void jumpExternalExplorer(Context ctxt, String url);

        void showImg(String url);

        void showContent(String content);

        void onRightAction();
        
        void onClose();

        // return 值为 true 表示被处理
        boolean processUrlAction(String url);

        void onConfirm(String data);

        void onCancel(String data);

        void openFileChooserPage(Context ctxt, int requestCode);

        void onReturn();

        // 当前页面的一些信息设置
        void setAppDeviceInfo(String url);

        /**
         * Two overloads: one takes a DataInfo with the tag, the other only the tag.
         */
        void cutOutMenuData(DataInfo dataInfo, String tag);

        void cutOutMenuData(String tag);

        void loadMenuShareData(String url, DataInfo dataInfo);

        void loadMenuData();

        /**
         * Both parsers take a raw JSON string, one for menu data and one for share data.
         */
        void analysisMenuData(String json);

        void analysisShareData(String json);

        /**
         * Maps a URL to a DataInfo, the type that cutOutMenuData and loadMenuShareData accept.
         */
        DataInfo getExternalShare(String url);

        void analysisDesData();

        void analysisBase64Data(String url);

        void loadShareData();

        void processShare(String url);

        /**
         * Returns a Drawable chosen by URL, while the view's setMenuRightIcon takes a Bitmap.
         */
        Drawable getRightIcon(String url);

        void openMiniProgram(String url);
    }
}
