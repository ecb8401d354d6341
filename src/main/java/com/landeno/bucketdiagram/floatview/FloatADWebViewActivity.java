/*
 * Shows a web page whose URL arrives in the intent extras under openUrl, and sends payment links
 * out of the page. onCreate reads the URL and creates the IWXAPI handle, and initWebView
 * configures and loads the WebView. MyWebViewClient then takes over every navigation: payment
 * schemes go to other apps by intent, other URLs matched by isWxPay are loaded with a Referer
 * header, and ordinary URLs are loaded in place. refererUrl and paySelectUrl carry state between
 * navigations, and onPageFinished copies the page title into the header text.
 */
package com.landeno.bucketdiagram.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class FloatADWebViewActivity extends Activity {
	public static final String TAG = FloatADWebViewActivity.class.getSimpleName();
	public static final String OPENURL = "openUrl";

	String openUrl;
	private WebView mWebView;
	private TextView tvFloatTitle;
	private IWXAPI api;

	/**
	 * Referer sent with pay-page loads. It is kept across navigations and only recomputed when a
	 * URL contains Wxpay, so other matched URLs reuse the last value, which starts out empty.
	 */
	private String refererUrl = "";
	/**
	 * Last URL containing a=pay; backtoPayUrl reloads it after the pay intent has been launched.
	 */
	private String paySelectUrl = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_webview);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		try {
			// If the extras bundle is missing, or reading it throws, the activity closes before
			// any WebView setup.
			Bundle bundle = getIntent().getExtras();
			if (null == bundle) {
				finish();
				return;
			} else {
				openUrl = bundle.getString(OPENURL);
				if (null == openUrl) {
					finish();
				}
			}
		} catch (Exception e) {
			finish();
			return;
		}
		initWebView();
	}

	private void initWebView() {
		mWebView = findViewById(R.id.webview_float_ad);
		tvFloatTitle = findViewById(R.id.tv_float_ad);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//有缓存时优先使用缓存
		}
		settings.setSavePassword(false);
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
		settings.setAllowFileAccess(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setSupportZoom(true);//支持缩放
		settings.setBuiltInZoomControls(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		Log.d(TAG, "initWebView: ");
		mWebView.loadUrl(openUrl);
	}

	/**
	 * A call with a String resolves to this overload rather than to
	 * Activity.setTitle(CharSequence), so the title lands in tvFloatTitle. A null or empty title
	 * leaves the current text unchanged.
	 */
	private void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			tvFloatTitle.setText("");
			tvFloatTitle.setText(title);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never follows a link by itself: each URL is either
		 * loaded explicitly with loadUrl or handed to another app. The a=pay check runs first so
		 * that the pay page is remembered before any branch leaves it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("a=pay")) {
				paySelectUrl = url;
			}
			if (isWxPay(url)) {
				// A link matching the prepay pattern is opened with ACTION_VIEW. If no app can
				// take it, startActivity throws and a toast is shown instead; on success the
				// WebView returns to paySelectUrl.
				if (url.contains("weixin://wap/pay?prepayid")) {
					try {
						Log.d(TAG, "intent pay");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						backtoPayUrl();
					} catch (Exception e) {
						Log.d(TAG, "START ACTIVITY FAILE ");
						Toast.makeText(FloatADWebViewActivity.this, "请下载安装最新版微信", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					if (url.contains("Wxpay")) {
						refererUrl = generRefererUrl(url);
					}
					extraHeaders.put("Referer", refererUrl);
					view.loadUrl(url, extraHeaders);
				}
			} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {//支付宝结算
				try {
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				} catch (Exception e) {
					// When no app handles the URL, the positive button opens a fixed https address
					// by ACTION_VIEW, and the negative button only dismisses the dialog.
					new AlertDialog.Builder(FloatADWebViewActivity.this)
							.setMessage("未检测到支付宝客户端，请安装后重试。")
							.setPositiveButton("立即安装",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Uri alipayUrl = Uri.parse("https://d.alipay.com");
											startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
										}
									}).setNegativeButton("取消", null).show();
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = mWebView.getTitle();
			// A title that begins with this prefix is replaced by a fixed in-progress text before
			// it is displayed.
			if (title.startsWith("https://o")) {
				title = "正在支付...";
			}
			setTitle(title);
		}
	}

	@Override
	public void onBackPressed() {
		// Walks back through the page history first, and closes only when there is no history
		// left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Matches substrings anywhere in the URL, so a query parameter containing one of these words
	 * also counts.
	 */
	private boolean isWxPay(String url) {
		return !TextUtils.isEmpty(url) && (url.contains("Wxpay") || url.contains("tenpay")
				|| url.contains("weixin"));
	}

	private void backtoPayUrl() {
		if (!TextUtils.isEmpty(paySelectUrl)) {
			mWebView.loadUrl(paySelectUrl);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are removed before destroy, any throw from destroy is swallowed, and the field is
		// cleared afterwards.
		if (mWebView != null) {
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable throwable) {
			}
			mWebView = null;
		}
	}

	//生成refer，把主机名第一段换成www
	private String generRefererUrl(String url) {
		String http = url.split("://")[0];
		String[] webs = url.split("://")[1].split("/")[0].split("\\.");
		if (!webs[0].equals("www")) {
			webs[0] = "www";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < webs.length; i++) {
			sb.append(webs[i]);
			if (i != webs.length - 1) {
				sb.append(".");
			}
		}
		return http + "://" + sb.toString();
	}


}
