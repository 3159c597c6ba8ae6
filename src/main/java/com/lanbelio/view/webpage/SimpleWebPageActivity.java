/*
 * Hosts a CustomWebView under a title bar. onCreate inflates the layout, and initView then wires
 * the title bar. It also builds the web view with an inline SimpleWebPageClient, loads a fixed
 * start URL and adds the view to its container. Title-bar clicks, activity results and permission
 * results are all passed to the web view or its client, so they depend on initView having set
 * mCustomWebView. Sharing outcomes from paListener show as toasts.
 */
package com.lanbelio.view.webpage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.lanbelio.library.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.HashMap;
import java.util.Map;

/***
 * Activity基础上使用
 */

public class SimpleWebPageActivity extends AppCompatActivity implements View.OnClickListener {

    /***
     * 体验 Activity, 带有标题栏
     */

    // 标题栏

    private Button mTitle_item_ibt_right;
    private TextView mTitle_item_back;
    private TextView mTitle_item_message;
    private View mNav_background;
    private ImageView mIv_back;

    // WebView
    private CustomWebView mCustomWebView;

    private FrameLayout mFl_webview_container;

    private ShareInfo mShareInfo;

    private String refresh;

    private String baseUrl;

    /**
     * Sends each sharing outcome to toastHere, which posts to the container view so the toast is
     * shown on the main thread whichever thread reports the result.
     */
    public PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int action) {

            toastHere("取消分享");
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {

            toastHere("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // A WechatClientNotExistException gets its own message, and every other error falls
            // back to a general failure toast.
            if (throwable instanceof WechatClientNotExistException) {
                toastHere("没有安装微信客户端");
            } else {
                toastHere("分享失败");
            }
        }

    };

    /**
     * findViewById needs setContentView to have run first. Only the nav background, the right
     * button and the back icon get click handling, while the back text and message views are only
     * looked up.
     */
    private void initTitleBar() {
        mNav_background = findViewById(R.id.nav_background);

        mIv_back = (ImageView) findViewById(R.id.iv_back);

        mTitle_item_back = (TextView) findViewById(R.id.title_item_back);//返回
        mTitle_item_message = (TextView) findViewById(R.id.title_item_message);//中间页面的
        mTitle_item_ibt_right = (Button) findViewById(R.id.title_item_ibt_right);

        // onClick has no branch for this id, so a click here is only tracked.
        mNav_background.setOnClickListener(this);
        mTitle_item_ibt_right.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
    }

    private void initView() {
        initTitleBar();
        mFl_webview_container = findViewById(R.id.fl_webview_container);

        // Overrides only what this screen needs, and every other callback keeps the
        // SimpleWebPageClient default.
        IWebPageClient client = new SimpleWebPageClient() {
            @Override
            public Map<String, String> getRequestHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Device-Info", "debug|Android|5.5.3|GSM-000000000000000|unknown-Google Nexus 5 - 5.0.0 - API 21 - 1080x1920|5.0|WIFI|<ANDROID_ID>|<DEVICE_UUID>|000000000000000|<PUSH_REGISTRATION_ID>");

                headers.put("Auth-Token", "<AUTH_TOKEN>");

                headers.put("Cookie", "uuid=<UUID>; athena-test-session=<SESSION_ID>");



                return headers;
            }

            // Left empty, so native link requests and share popup requests are dropped.
            @Override
            public void loadNativeLink(String link) {

            }

            @Override
            public void onShowSharePopupWindow() {

            }

            // Calls super first so the picture link still reaches onReceiveSharePic, then keeps
            // the info in mShareInfo.
            @Override
            public void onReceiveShareInfo(ShareInfo info) {
                super.onReceiveShareInfo(info);
                mShareInfo = info;
            }

            // Hands every URL to the system as an ACTION_VIEW intent in a new task. If no app
            // handles it, the exception is caught and nothing opens.
            @Override
            public void shouldOverrideUrlLoading(WebPageContract.IView view, String url) {
                Uri uri =  Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so it is not opened.
                }
            }

            // Empty, so page titles never reach mTitle_item_message.
            @Override
            public void onReceivedTitle(WebPageContract.IView view, String title) {

            }
        };

        // Token, device id and API version are passed as empty strings. The right button is handed
        // over so the view can drive it, and both cookie callbacks do nothing.
        CustomWebView webView = new CustomWebView.Builder(SimpleWebPageActivity.this)
                .webPageClient(client)
                .appName(getAppName())//是自己的
                .appVersion(getAppVersion())
                .appMainHost(getAppMainHost())
                .token("")
                .deviceId("")
                .apiversion("")
                .topRightButton(mTitle_item_ibt_right)
                .addCookieCallBack(new WebCookie(){

                    @Override
                    public void syncCookie() {
                    }

                    @Override
                    public void cleanCookie() {

                    }
                })
                .build();

        mCustomWebView = webView;

        // The page loaded at start-up.
        String testUrl = "https://www.insurance-demo.example/mobile/insurance/home/index.html";

        JSHookAop.loadUrl(webView, testUrl);
        webView.loadUrl(testUrl);
        // The view is attached to the container after loading has begun.
        mFl_webview_container.addView(mCustomWebView);

    }

    /**
     * Reads mFl_webview_container, so it works only after initView.
     */
    private void toastHere(final String content) {
        mFl_webview_container.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SimpleWebPageActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the result to the client, where a pending file upload is answered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCustomWebView.getWebPageClient().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back icon asks the web view to go back and the right button is passed to the web view.
     * Any other id does nothing here, and every click is then reported to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            mCustomWebView.onPageBack();
        } else if (id == R.id.title_item_ibt_right) {
            mCustomWebView.onTopRightButtonClick(v);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * setContentView must come before initView, because initView looks up views in the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_page);
        initView();
    }


    /**
     * The client resumes the file chooser or geolocation request, or reports a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCustomWebView.getWebPageClient().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * These fixed values are passed to the builder in initView.
     */
    public String getAppMainHost(){
        return "www.app-main.example";
    }

    public String getAppName() {
        return "demoapp";
    }

    public String getAppVersion() {
        return "5.13.0";
    }
}
