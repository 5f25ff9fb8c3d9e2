package com.tencent.tmgp.shanshanzipai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import java.net.URISyntaxException;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class OpenUrlActivity extends Activity {

	/**
	 * Assigned only in initView, so it stays null when onCreate finishes early for lack of a URL;
	 * onDestroy checks for that.
	 */
	WebView webView;
	RelativeLayout rl = null;
	/**
	 * Starts as "" so a missing extra and an empty extra both take the same finish() path in
	 * onCreate.
	 */
	String url ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openur);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Together with the translucent pixel format, the transparent background stops the window
		// from painting its own backdrop behind the page.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if (getIntent() != null) {
			Log.e("sshd", "-----------------------");
			if (getIntent().getStringExtra("openurl")!=null){
				url = getIntent().getStringExtra("openurl");
			}
			
			Log.e("sshd", "-------url----" + url);
			// A value of 1 selects sensor portrait; any other value, including the default 0 when
			// the extra is absent, selects sensor landscape.
			int orientation=getIntent().getIntExtra("orientation",0);
			if(orientation==1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			Log.e("sshd", "-------orientation----" + orientation);

		}
		// url is still "" when there is no intent or no extra, so the activity ends without
		// initView and webView stays null.
		if (url == null || url.equals("")) {
			finish();
		} else {
			initView();
		}
	}
	

	private void initView() {
		rl = findViewById(R.id.rl_html);
		webView = findViewById(R.id.webview);

		webView.loadUrl(url);
		webView.addJavascriptInterface(this, "android");
		webView.setWebViewClient(webViewClient);
		initDownloadListener();
		// js交互
		webView.addJavascriptInterface(new JavaScriptinterface(), "android");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);// 启用或禁止使用本地存储API
		settings.setDatabaseEnabled(true);// 启用或禁止WebSQL数据库API
		settings.setUseWideViewPort(true);
	}
	
	@Override
	protected void onRestart() {
		Log.i("sshd", "OpenUrl onRestart");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		Log.i("sshd", "OpenUrl onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("sshd", "OpenUrl onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("sshd", "OpenUrl onDestroy");
		if (webView != null) {
			// Releases the web view's resources; this runs only when initView has created it.
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so that no closing animation plays, whichever path led to
		// finish().
		overridePendingTransition(0, 0);
	}

	private void initDownloadListener() {
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Download links are not fetched here; the URL is handed to whatever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				// 交给系统打开下载链接
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * JS交互
	 */
	final class JavaScriptinterface {
		@JavascriptInterface
		public void CloseActivity() {
			// Reached from page script as android.CloseActivity(); it ends the activity the same
			// way as the confirm button.
			closePage();
		}
	}

	/**
	 * 自定义WebViewClient，拦截关闭页面及第三方应用跳转的链接
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			super.onPageStarted(webView, url, bitmap);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("sshd", "加载的url:" + url);
			// Returning true stops the web view from trying to load the custom close scheme
			// itself.
			if (url.startsWith("sshddtc://")) {
				finish();
				return true;
			} else if (url.startsWith("intent://")) {
				// intent跳转
				Intent intent;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					Log.e("sshd", "intent url: " + e.getMessage());
					return true;
				}
				// Adding BROWSABLE and clearing the component and selector means the link cannot
				// name an explicit component; the target is resolved from the parsed action, data
				// and categories.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivity(intent);
				return true;
			} else if (url.startsWith("weixin://") || // 微信
					url.startsWith("alipay://") || url.startsWith("alipays://")) {
				// 支付宝
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			}
			// Returning false lets the web view load http(s) and every other unlisted scheme in
			// place.
			return false;
		}
	};

	public void closePage() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(OpenUrlActivity.this)
					.setTitle("提示")// 设置对话框的标题

					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setMessage("确定要退出吗?")// 设置对话框的内容

					// 设置确定按钮
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					})

					// 设置取消按钮,null是什么都不做，并关闭对话框
					.setNegativeButton("取消", null)

					.create().show();
			// super.onKeyDown is skipped for back, so the key does not close the page on its own;
			// only the dialog's confirm button calls finish().
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so a new intent leaves the page and the url read in onCreate
		// unchanged.
		super.onNewIntent(intent);
	}

}
