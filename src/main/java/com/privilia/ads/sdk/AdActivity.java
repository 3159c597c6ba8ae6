/*
 * Shows an ad's landing page in a WebView built in code, loading the intent's data URI and keeping
 * the ad JSON from the "data" extra for downloads. Static settings are shared by every instance
 * and choose immersive mode, the action bar, page animations and a fixed orientation. They are
 * read in onCreate, onResume and the WebView callbacks, so a change reaches later pages or
 * activities. The clients route page events to the animation and full-screen helpers and hand
 * non-web links to other apps, while the options menu and back key move through the WebView's
 * history.
 */
package com.privilia.ads.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import com.aldator.timiclient.R;

public class AdActivity extends Activity {

    /**
     * -1 means no fixed orientation; onResume only applies landscape or portrait, so any other
     * value leaves the requested orientation unchanged.
     */
    private static int orientation = -1;
    private static boolean animationEnabled = false;
    private static boolean fullScreenEnabled = true;
    private static boolean actionBarEnabled = false;

    public static boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public static void setAnimationEnabled(boolean animationEnabled) {
        AdActivity.animationEnabled = animationEnabled;
    }

    public static boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public static void setFullScreenEnabled(boolean fullScreenEnabled) {
        AdActivity.fullScreenEnabled = fullScreenEnabled;
    }

    public static boolean isDisplayActionBarEnabled() {
        return actionBarEnabled;
    }

    public static void setDisplayActionBarEnabled(boolean actionBarEnabled) {
        AdActivity.actionBarEnabled = actionBarEnabled;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        AdActivity.orientation = orientation;
    }

    private final AnimationHelper animationHelper = new AnimationHelper();
    private FullScreenHelper fullScreenHelper;
    private WebView webView;
    /**
     * Stays null when the "data" extra fails to parse as JSON, and the download listener then
     * passes null on.
     */
    private AdResponse response;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes first; the
        // overlay lets the action bar sit over the page instead of pushing it down.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        if (fullScreenEnabled) {
            // With the action bar shown, sticky immersive mode also hides the navigation bar and
            // lays content out beneath it; otherwise only the status bar is hidden.
            decorView.setSystemUiVisibility(actionBarEnabled ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // ADJUST_RESIZE resizes the window when the soft keyboard opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Bar colours can only be set from Lollipop on; transparent bars let the page show
            // beneath them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // The WebView goes straight into the window's content frame instead of through
        // setContentView.
        ViewGroup content = (ViewGroup) getWindow().findViewById(android.R.id.content);

        Intent intent = getIntent();

        try {
            response = new AdResponse(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Uri uri = intent.getData();

        webView = new WebView(this);

        content.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fullScreenHelper = new FullScreenHelper(webView);
        // Both the view and its settings are configured before the clients are set and the first
        // URL is loaded.
        WebViewHelper.setup(webView);
        WebViewHelper.setup(webView.getSettings());

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        webView.setDownloadListener(downloadListener);

        // resumeTimers acts on all WebViews in the process, so timers paused elsewhere are
        // restarted before loading.
        webView.resumeTimers();

        webView.loadUrl(uri.toString());

        // getActionBar is null when the theme has no action bar, and all bar setup is then
        // skipped.
        ActionBar bar = getActionBar();

        if (bar != null) {
            bar.setTitle("");
            bar.setBackgroundDrawable(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                bar.setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor("#66666666")));
            }
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowCustomEnabled(false);
            if (actionBarEnabled) {
                bar.show();
            } else {
                bar.hide();
            }
        }

        ActivityTracker.track(this);
    }

    /**
     * Tracks the last overridden URL so the animation helper knows whether a navigation moved to a
     * different page.
     */
    @SuppressWarnings("deprecation")
    private class AdActivityWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, since proceed is never called.
            handler.cancel();
        }

        private String lastUrl = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Clearing the flag lets the next onPageFinished count as this page's first finish.
            impressed.set(false);
            if (animationEnabled && webView != null && animationHelper.isEnabled()) {
                animationHelper.prepare(webView, AdActivity.this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Re-runs onPrepareOptionsMenu so back and forward reflect the updated history.
            invalidateOptionsMenu();
            // compareAndSet lets only the first finish after each start play the animation; a
            // second onPageFinished for the same page finds the flag already true.
            if (impressed.compareAndSet(false, true)) {
                if (animationEnabled && webView != null && animationHelper.isEnabled()) {
                    animationHelper.play(webView, AdActivity.this);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: links to A, then A again, then B are marked changed, unchanged, changed, as
            // lastUrl moves from null to A to B.
            if (animationEnabled) {
                if (!url.equals(lastUrl)) {
                    animationHelper.setUrlChanged(true);
                    lastUrl = url;
                } else {
                    animationHelper.setUrlChanged(false);
                }
            }
            // Non-web schemes are handed to whichever app can open them
            if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") ||
                    url.toLowerCase().startsWith("javascript:"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // The activity closes only when the WebView reports no hit-test result after
                    // the handoff.
                    if (webView.getHitTestResult() == null) {
                        finish();
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.error("AdActivity.shouldOverrideUrlLoading", e);
                }
                // Returned whether or not an app was found, so the WebView never loads the non-web
                // URL itself; a missing app is only logged.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }

    private final WebViewClient webViewClient = new AdActivityWebViewClient();

    /**
     * Closes the activity when the page closes its window, and passes custom views to the
     * full-screen helper before the default handling.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView w) {
            finish();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            fullScreenHelper.enter(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullScreenHelper.exit();
            super.onHideCustomView();
        }

    };

    private AtomicBoolean impressed = new AtomicBoolean(false);

    /**
     * Downloads started by the page go to FileDownloader along with the ad response rather than to
     * the WebView.
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) ->
            FileDownloader.download(Uri.parse(url), response);

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_back).setEnabled(webView.canGoBack());
        menu.findItem(R.id.action_forward).setEnabled(webView.canGoForward());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (item.getItemId() == R.id.action_forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (item.getItemId() == R.id.action_refresh) {
            webView.reload();
        } else if (item.getItemId() == R.id.action_close) {
            finish();
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Marks the coming load as a backward navigation to a changed URL for the animation
            // helper.
            if (animationEnabled) {
                animationHelper.setBackNavigation(true);
                animationHelper.setUrlChanged(true);
            }
            webView.goBack();
        } else {
            // With no history left, back falls through to the default behaviour and closes the
            // activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared after destroy, so onDestroy releases the WebView only when detach
        // has not yet run.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            WebViewHelper.release(webView);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause and resumed after super.onResume.
        WebViewHelper.pause(webView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewHelper.resume(webView);

        try {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The orientation is requested only when it differs from the current request, and
                // any exception from the request is ignored.
                if (getRequestedOrientation() != orientation) {
                    setRequestedOrientation(orientation);
                }
            }
        } catch (Exception ignored) {

        }
    }

}
