/*
 * Opens a web page inside the plugin, chosen by the integer extra webViewCode; only code 100, a
 * coupon detail page, loads anything. onCreate sets up the back button and WebView settings, then
 * builds the coupon URL from the URL-encoded couponNo and a host picked from PayUtils: a
 * configured server address first, then the test host when serverUrl equals the test mode name,
 * else the production host.
 */
package com.chinaums.pppay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.StringFormatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Webview页面 
 * 目前处理优惠券页面
 */
public class WebViewActivity extends BasicActivity {
	//标题
	TextView titleView;
	//返回按钮
	ImageView returnButton;
	//webview页面
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		//返回按钮
		returnButton = (ImageView)findViewById(R.id.uptl_return);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView = (TextView)findViewById(R.id.uptl_title);
		webView = (WebView)findViewById(R.id.web_view);
		
		WebSettings settings = webView.getSettings();
	    settings.setAllowFileAccess(false);//设置是否允许webview使用File协议
		settings.setBuiltInZoomControls(false); // 不显示缩放按钮
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存内容
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setJavaScriptEnabled(true);//设置是否支持JavaScript
		settings.setSavePassword(false);//不保存控件中的密码
		
		// Returning true for URLs that StringFormatUtil.shouldInterceptUrl flags stops the WebView
		// from loading them; all other links follow the default handling.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    return StringFormatUtil.shouldInterceptUrl(url) ? true : super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		// A missing webViewCode reads as 0 and falls to the default branch, leaving the page
		// blank.
		int webViewCode = getIntent().getIntExtra("webViewCode", 0);
		//处理各种不同wap页面
		switch (webViewCode) {
		case 100: // 优惠券页面
			titleView.setText(getResources().getString(R.string.ppplugin_webview_title_coupon));
			String couponNo = "";
			if (getIntent().hasExtra("couponNo")) { 
				couponNo = getIntent().getStringExtra("couponNo");
			} 
			if(!PayUtils.isEmpty(couponNo)){
				// Encoding keeps characters such as spaces or & from breaking the cno query, e.g.
				// A B&C becomes A+B%26C.
				couponNo = encodeQueryValue(couponNo);
				//正式生产的URL
				String proCouponWapUrl = "http://m.coupons.example/index.php/mp/eventdetail?cno="+ couponNo;
				// The test host is chosen only when serverUrl equals testMode. UAT and every other
				// value get the production host.
				// When the property pppay.server.url names a server (the local stand-in), the
				// page comes from there instead.
				String finalCouponWapUrl = !PayUtils.isEmpty(PayUtils.getServerAddress())
						? PayUtils.getServerAddress() + "/index.php/mp/eventdetail?cno=" + couponNo
						: AppEnvironment.EnvironmentNames.testMode.equals(PayUtils.serverUrl)?
						"http://203.0.113.10:25614/index.php/mp/eventdetail?cno=" + couponNo : proCouponWapUrl;
				webView.loadUrl(finalCouponWapUrl);
			}else{
				DialogUtil.showToast(WebViewActivity.this, "优惠券信息缺失！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Java requires every platform to support UTF-8, so the exception is not expected; it is
	 * rethrown unchecked rather than returning an unencoded value.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
