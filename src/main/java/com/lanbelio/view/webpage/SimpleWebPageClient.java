/*
 * Implements IWebPageClient with empty or default answers, so subclasses override only what they
 * need. It keeps the CustomWebView passed to setCustomWebView. onActivityResult, onPageFinished
 * and onRequestPermissionsResult reach into that view, so setCustomWebView must be called before
 * them. File-chooser and video-capture results go to whichever upload callback the view left
 * pending. Granted permissions resume the file chooser or the geolocation request.
 */
package com.lanbelio.view.webpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.PermissionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class SimpleWebPageClient implements IWebPageClient {

    // 保存 WebView
    private CustomWebView mCustomWebView;

    /**
     * Handles only the file-chooser and video request codes, and any other code is ignored. Each
     * branch returns early when neither upload callback is pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        CustomWebView mSimpleWebPageContract = mCustomWebView;
        if (requestCode == CustomWebView.FILE_CHOOSER_RESULT_CODE) {
            if (mSimpleWebPageContract.uploadFileValueCallback == null && mSimpleWebPageContract.uploadFilePathCallbackAboveL == null) {
                return;
            }
            // A cancel or an empty intent gives null.
            if (data == null || resultCode != Activity.RESULT_OK) {
                result = null;
            } else {
                result = data.getData();
            }
            // The array callback takes precedence and is answered by the view's
            // onActivityResultAboveL with the raw values. Otherwise the single-Uri callback gets
            // result and is cleared.
            if (mCustomWebView.uploadFilePathCallbackAboveL != null) {
                mCustomWebView.onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mCustomWebView.uploadFileValueCallback != null) {
                mCustomWebView.uploadFileValueCallback.onReceiveValue(result);
                mCustomWebView.uploadFileValueCallback = null;
            }

        } else if (requestCode == CustomWebView.RECORD_VIDEO_RESULT_CODE) {
            if (mSimpleWebPageContract.uploadFileValueCallback == null && mSimpleWebPageContract.uploadFilePathCallbackAboveL == null) {
                return;
            }
            // Example: RESULT_OK with a null intent leaves result2 null, so the single-Uri
            // callback receives null rather than Uri.EMPTY.
            Uri result2 = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result2 = data.getData();
            }
            if (mCustomWebView.uploadFilePathCallbackAboveL != null) {
                // OK with no data, like a cancel, sends an empty array, or Uri.EMPTY on the other
                // path for a cancel. Each callback is cleared after use so it answers only once.
                if (resultCode == Activity.RESULT_OK && result2 != null) {
                    mCustomWebView.uploadFilePathCallbackAboveL.onReceiveValue(new Uri[]{result2});
                    mCustomWebView.uploadFilePathCallbackAboveL = null;
                } else {
                    mCustomWebView.uploadFilePathCallbackAboveL.onReceiveValue(new Uri[]{});
                    mCustomWebView.uploadFilePathCallbackAboveL = null;
                }
            } else if (mCustomWebView.uploadFileValueCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mCustomWebView.uploadFileValueCallback.onReceiveValue(result2);
                    mCustomWebView.uploadFileValueCallback = null;
                } else {
                    mCustomWebView.uploadFileValueCallback.onReceiveValue(Uri.EMPTY);
                    mCustomWebView.uploadFileValueCallback = null;
                }
            }
        }
    }

    /**
     * Returns no extra headers, no video progress view, and false for loading by itself.
     */
    @Override
    public Map<String, String> getRequestHeaders() {
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public boolean isShouldLoadingBySelf() {
        return false;
    }


    /**
     * Dialogs, toasts, loading, custom views and page events are no-ops here.
     */
    @Override
    public void onAlertDialog(String title, String content, String sure, String cancel, String js) {

    }

    @Override
    public void onAlertToast(String message, int length) {

    }

    @Override
    public void onCloseLoading(Uri uri) {

    }

    @Override
    public void onFinish(String url) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onJsAlert(WebPageContract.IView view, String url, String message, android.webkit.JsResult result) {

    }

    @Override
    public void onJsConfirm(WebPageContract.IView view, String url, String message, android.webkit.JsResult result) {

    }

    @Override
    public void onPageStarted(WebPageContract.IView view, String url, Bitmap favicon) {

    }

    /**
     * Returns false, so by default the client does not handle the PDF preview itself.
     */
    @Override
    public boolean onPreviewPdf(String blobHref) {
        return false;
    }

    @Override
    public void onProgressChanged(WebPageContract.IView view, int progress) {

    }

    @Override
    public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }


    @Override
    public void onChangeCloseButtonEnabled() {

    }

    /**
     * Starts a new instance of the caller's own Activity class, with the URL in the "baseUrl"
     * extra. A context that is not an Activity opens nothing.
     */
    @Override
    public void onOpenNewWebPage(Context context, String url) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, context.getClass());
            intent.putExtra("baseUrl", url);
            context.startActivity(intent);
        }
    }

    @Override
    public void onShowLoading(String message) {

    }

    @Override
    public void onShowSharePopupWindow() {

    }

    /**
     * Reloads the current page, and url is not used.
     */
    @Override
    public void refreshPage(WebPageContract.IView view, String url) {
        view.reload();
    }

    @Override
    public void setCustomWebView(WebPageContract.IView view) {
        // A view that is not a CustomWebView makes this cast throw ClassCastException.
        mCustomWebView = (CustomWebView) view;
    }

    @Override
    public void shareCancel(Platform platform) {

    }

    @Override
    public void shareDot(ShareInfo info) {

    }

    @Override
    public void shareFailure(Platform platform, Throwable t) {

    }

    @Override
    public void shareSuccess(Platform platform) {

    }

    @Override
    public void onPageFinished(WebPageContract.IView view, String url) {
        // Passes the finished URL to the view's presenter.
        mCustomWebView.mPagePresenter.setAppDeviceInfo(url);
    }

    @Override
    public void onReceiveShareInfo(ShareInfo info) {
        // Null info or an empty picture link stops here.
        if (info == null || TextUtils.isEmpty(info.getPic())) {
            return;
        }
        onReceiveSharePic(info.getPic());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, does nothing.
        if(grantResults.length <= 0){
            return;
        }
        List<String> permissionsList = Arrays.asList(permissions);
        boolean isPermissionGranted = true;
        // Stops at the first denial. Example: results [GRANTED, DENIED] log success for the first
        // permission and failure for the second, and leave isPermissionGranted false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("PERMISSION", "授权失败: " + permissions[i]);
                isPermissionGranted = false;
                break;
            }
            Log.d("PERMISSION", "授权成功: " + permissions[i]);
        }
        // The two request codes are checked on their own, so a granted result with any other code
        // does nothing.
        if (isPermissionGranted) {
            if (requestCode == PermissionUtils.REQUEST_PERMISSION_CODE) {
                // With permission now granted, the file chooser is opened again.
                mCustomWebView.openFileChooser(null, null);
            }
            if (requestCode == PermissionUtils.REQUEST_PERMISSION_LOCATION) {
                mCustomWebView.callBackGeolocation(true);
            }
        } else {
            // If either location permission was asked for, the geolocation request is answered
            // false, even when another permission was the one denied. Otherwise the user is told
            // to grant access in system settings.
            if (permissionsList.contains("android.permission.ACCESS_FINE_LOCATION") || permissionsList.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                mCustomWebView.callBackGeolocation(false);
            } else {
                Toast.makeText(AndroidBaseLibrary.getContext(), "请进入系统权限设置页面完成授权!", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Empty by default, so subclasses decide what to do with a share picture link.
     */
    @Override
    public void onReceiveSharePic(String link) {
    }


}
