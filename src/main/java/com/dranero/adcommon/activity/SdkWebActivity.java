/*
 * Shows an ad's click-through page full screen in portrait. onCreate reads an
 * AdEmarNativeInfoDataImp parcelable stored under "toWebViewDataKey". When its click URL is not
 * blank, it builds a blue title bar with back and close icons above a WebView and loads that URL.
 * Links with a scheme other than http or https, and all downloads, are handed to other apps
 * through ACTION_VIEW intents. Each way of closing the page (no URL, close icon, back icon or Back
 * key with no history left) first calls the listener held by SdkWebActivityCloseListenerManager,
 * if one is set, then finishes.
 */
package com.dranero.adcommon.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StreamUtils;

/**
 * 详情页面<br/>
 */
public class SdkWebActivity extends Activity {

	private final String TAG = "SdkWebActivity";

	/**
	 * Assigned only inside getWallLayout, so it stays null when onCreate closes the page early;
	 * onDestroy checks for that.
	 */
	private WebView webview;
	private String startUrl;

	//页面启动条件
	private AdEmarNativeInfoDataImp info;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise the platform throws,
		// so this runs before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		info = getIntent().getParcelableExtra("toWebViewDataKey");
		// A URL made only of spaces, such as "  ", trims to "" and is treated the same as a
		// missing one, so the page closes without showing anything.
		if(info != null && info.getClick_url() != null && !info.getClick_url().trim().equals("")){
			//设置滑动组件
            startUrl = info.getClick_url();
			// setContentView(getWallLayout()) is what creates webview, so the load can only follow
			// it.
			setContentView(getWallLayout());
			if (null != webview) {
				webview.loadUrl(info.getClick_url());
			}

		} else {
			// The listener is told before finish so the caller learns that the page closed without
			// loading anything.
			if (SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster() != null) {
				SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster().webActivityClose();
			}
			finish();
		}

	}

	/**
	 * 返回自定义操作栏控件<br/>
	 */
	private LinearLayout getWallLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		//操作栏区域
		RelativeLayout operateRelativeLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams operateRelativeParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 50));
		operateRelativeLayout.setBackgroundColor(Color.rgb(98, 177, 255));
		layout.addView(operateRelativeLayout, operateRelativeParms);

		//操作栏返回按钮
		ImageView backImageView = new ImageView(this);
		RelativeLayout.LayoutParams backImageParms = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 25), ScreenUtil.dip2px(this, 25));
		backImageParms.setMargins(ScreenUtil.dip2px(this, 10), 0, 0, 0);
		backImageParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImageParms.addRule(RelativeLayout.CENTER_VERTICAL);
		backImageView.setImageDrawable(StreamUtils.getImageFromAssetsFile("sdk_web_back.png", this));
		backImageView.setScaleType(ScaleType.FIT_XY);
		operateRelativeLayout.addView(backImageView, backImageParms);
		// 通过给返回按钮设置监听事件点击事件达到返回上页效果
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBack();
			}
		});

		//操作栏关闭按钮
		ImageView closeImageView = new ImageView(this);
		RelativeLayout.LayoutParams closeImageParms = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 25), ScreenUtil.dip2px(this, 25));
		// There is no left-align rule, so the margin alone places the icon: the back icon spans 10
		// to 35 (margin 10 plus width 25), and a margin of 40 leaves a gap of 5 between the two.
		closeImageParms.setMargins(ScreenUtil.dip2px(this, 40), 0, 0, 0);
		closeImageParms.addRule(RelativeLayout.CENTER_VERTICAL);
		closeImageView.setLayoutParams(closeImageParms);
		closeImageView.setImageDrawable(StreamUtils.getImageFromAssetsFile("sdk_web_close.png", this));
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster() != null) {
					SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster().webActivityClose();
				}
				finish();
			}
		});
		// No params are passed here, so the closeImageParms set through setLayoutParams above are
		// kept.
		operateRelativeLayout.addView(closeImageView);

		//操作栏文案
		TextView titleTextView = new TextView(this);
		titleTextView.setTextColor(Color.rgb(255, 255, 255));


		RelativeLayout.LayoutParams textViewParms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置标题文本居中显示
		textViewParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewParms.addRule(RelativeLayout.CENTER_VERTICAL);

		Spannable spannable = new SpannableStringBuilder("查看详情");
		// 设置标题字体大小
		spannable.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 18)),
				0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		titleTextView.setText(spannable);
		operateRelativeLayout.addView(titleTextView, textViewParms);

		//填充入web内容
		webview = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(params);
		initWebViewProperty(webview);
		SdkWebViewClient webViewClient = new SdkWebViewClient();
		webview.setWebViewClient(webViewClient);
		// The WebView saves nothing itself. The URL goes to any app that handles ACTION_VIEW, and
		// if none exists the download is dropped without a message.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 没有可处理该链接的应用
				}
			}
		});

		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(webview, webParams);
		return layout;
	}

	/**
	 * 返回键监听<br/>
	 */
	private void onClickBack() {
		// Same rule as the Back key in onKeyDown: step back through the WebView history first, and
		// close only when no history is left.
		if (webview.canGoBack()) {
			// 如果webview可以执行返回上一个界面操作
			webview.goBack();
		} else {
			// 没法再继续返回上页则关闭页面
			if (SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster() != null) {
				SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster().webActivityClose();
			}
			finish();

		}
	}

	private class SdkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For example "tel:123" or a custom scheme is not http(s) and so counts as a deep
			// link. If an activity resolves it, that app opens and true stops the WebView.
			// Otherwise false lets the WebView try to load the URL itself.
			if (isDeepLink(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (deviceCanHandleIntent(getApplicationContext(), intent)) {
					startActivity(intent);
					return true;
				}
			}
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the page from loading whenever its certificate fails to check,
			// instead of going on.
			handler.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 监听返回键<br/>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the system does not also finish the activity on its own.
		// Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				// 如果webview可以执行返回上一个界面操作
				webview.goBack();
			} else {
				// 没法再继续返回上页则关闭页面
				if (SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster() != null) {
					SdkWebActivityCloseListenerManager.getInstance().getSdkWebActivityCloseLinster().webActivityClose();
				}
				finish();
			}
			return true;
		}
		return false;
	}

	private void initWebViewProperty(WebView pCutWebView) {
		WebSettings webSettings = pCutWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);   //支持js
		webSettings.setSupportZoom(true);          //支持缩放
		webSettings.setBuiltInZoomControls(true);  //启用内置缩放控件
		// Together with the overview mode below, a wide page is scaled out to fit the screen
		// width.
		webSettings.setUseWideViewPort(true);      //使用宽视口
		webSettings.setLoadWithOverviewMode(true); //自适应屏幕
		webSettings.setAppCacheEnabled(true);      //设置缓存
		webSettings.setDomStorageEnabled(true);    //dom缓存
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != webview){
			// Loading is stopped, JavaScript turned off and history cleared while the WebView is
			// still usable. destroy comes last because the WebView must not be used after it.
			webview.stopLoading();
			webview.getSettings().setJavaScriptEnabled(false);
			webview.clearHistory();
			webview.destroy();
		}
	}

	/**
	 * Any value not starting with "http:" or "https:" counts, including null, because
	 * isHttpUrl(null) is false.
	 */
	public boolean isDeepLink(String url) {
		return !isHttpUrl(url);
	}

	public boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			PackageManager pm = context.getPackageManager();
			// An empty result means no installed activity accepts the intent, so starting it would
			// fail.
			if(pm.queryIntentActivities(intent, 0).isEmpty()) {
				return false;
			}
		}catch( NullPointerException e) {
			return false;
		}
		return true;
	}

	public boolean isHttpUrl(String url) {
		return null != url && (url.startsWith("http:") || url.startsWith("https:"));
	}

}
