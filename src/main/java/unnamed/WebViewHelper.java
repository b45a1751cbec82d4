/*
 * Configures platform and X5 web views with a shared set of settings, and builds the user agent
 * and loading progress bar they use. A static extras object, set through setExtras, can supply a
 * custom progress bar and extra name/value pairs for the user agent; when it is null, both fall
 * back to defaults. The two setup methods differ mainly in mixed-content mode and in where the
 * scroll bar and drawing cache flags are applied.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.torlebex.qmsdk.qmwebview.R;

import java.util.HashMap;
import java.util.Set;

public class WebViewHelper {

	/**
	 * Process-wide hook; the last setExtras call applies to every web view set up afterwards.
	 */
	public static WebViewExtras extras;

	/**
	 * Appends space-separated key/value tokens to the existing agent: version code, package name,
	 * then each header with a non-empty value. For example, "Mozilla/5.0" with version 42 and
	 * package com.x becomes "Mozilla/5.0 webviewversion/42 webviewpackagename/com.x". Header order
	 * follows HashMap iteration and is not fixed.
	 */
	public static String buildUserAgent(Context context, String userAgent) {
		StringBuilder sb = new StringBuilder(userAgent);
		String versionCode = getVersionCode(context);
		if (!TextUtils.isEmpty(versionCode)) {
			sb.append(" ").append("webviewversion").append("/").append(versionCode);
		}
		String packageName = context.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			sb.append(" ").append("webviewpackagename").append("/").append(packageName);
		}
		if (extras != null) {
			HashMap<String, String> headers = extras.getHeaders();
			if (headers != null && headers.size() > 0) {
				Set<String> keys = headers.keySet();
				for (String key : keys) {
					String value = headers.get(key);
					if (!TextUtils.isEmpty(value)) {
						sb.append(" ").append(key).append("/").append(value);
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Get the current package version code.
	 *
	 * @return The current version code or "0" if it can't be read
	 */
	public static String getVersionCode(Context context) {
		// Reads the int versionCode widened to long; any lookup failure leaves 0, and "0" is still
		// appended to the agent.
		long verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode + "";
	}

	/**
	 * Extras may return null, which falls through to the default bar. That bar is horizontal and
	 * full width, 1 dp tall with gravity 0 (3 px at density 3.0, truncated by the int cast), and
	 * starts hidden with progress 0.
	 */
	public static ProgressBar createProgressBar(Context context) {
		ProgressBar progressBar = null;
		if (extras != null) {
			progressBar = extras.createLoadingBar(context);
		}

		if (progressBar == null) {
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

			float pixelDensity = context.getResources().getDisplayMetrics().density;
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (1 * pixelDensity), 0));
			progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.qmwebview_progress_load_bg));
			progressBar.setVisibility(View.GONE);
			progressBar.setProgress(0);
		}
		return progressBar;
	}

	/**
	 * Sets an ad web view (QMAdWebView) up with the default settings.
	 */
	public static void attach(WebView webView) {
		// Delegates to applyDefaultSettings alone.
		applyDefaultSettings(webView);
	}

	public static void applyDefaultSettings(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		// Mixed content is never allowed here, while applyX5Settings always allows it.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		//设置适应Html5 的一些方法
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 不显示缩放按钮
		webSettings.setDisplayZoomControls(false);
		// 关闭内置的缩放控件
		webSettings.setBuiltInZoomControls(false);
		webSettings.setTextZoom(100);

		// App cache limit is 1024 * 1024 * 10 = 10485760 bytes, stored in the app's private
		// "cache" directory from getDir.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(webView.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(false);
		// The agent is built from the view's current one, so applying these settings twice appends
		// the tokens twice.
		String oldagent = webSettings.getUserAgentString();
		webSettings.setUserAgentString(buildUserAgent(webView.getContext(), oldagent));
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setSaveFormData(true);
		// 是否允许缩放
		webSettings.setSupportZoom(false);
		// 禁止定位
		webSettings.setGeolocationEnabled(false);
		// The geolocation database path points to the app's private "database" directory.
		String dir = webView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		// 禁止文件 URL 跨域访问
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		//设置不显示滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		//设置不生成缓存
		webView.setDrawingCacheEnabled(false);
	}

	/**
	 * Applies the same settings as applyDefaultSettings, except that mixed content is always
	 * allowed and zoom support and form-data saving are left untouched.
	 */
	public static void applyX5Settings(com.tencent.smtt.sdk.WebView webView) {
		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		//设置适应Html5 的一些方法
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 不显示缩放按钮
		webSettings.setDisplayZoomControls(false);
		// 关闭内置的缩放控件
		webSettings.setBuiltInZoomControls(false);
		webSettings.setTextZoom(100);

		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(webView.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(false);
		String oldagent = webSettings.getUserAgentString();
		webSettings.setUserAgentString(buildUserAgent(webView.getContext(), oldagent));
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// 禁止定位
		webSettings.setGeolocationEnabled(false);
		String dir = webView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		// 禁止文件 URL 跨域访问
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Both null checks run independently, so scroll bars are turned off on the X5 extension,
		// the underlying view, or both, whichever exists; only the underlying view gets the
		// drawing cache flag.
		if (webView.getX5WebViewExtension() != null) {
			//设置不显示滚动条
			webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
			webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
		}

		if (webView.getView() != null) {
			//设置不显示滚动条
			webView.getView().setVerticalScrollBarEnabled(false);
			webView.getView().setHorizontalScrollBarEnabled(false);

			//设置不生成缓存
			webView.getView().setDrawingCacheEnabled(false);
		}
	}

	public static void setExtras(WebViewExtras extras) {
		WebViewHelper.extras = extras;
	}

	/**
	 * Subclasses must supply headers; null or an empty map adds no tokens, and the default
	 * createLoadingBar returns null so the built-in bar is used.
	 */
	public static abstract class WebViewExtras {
		public ProgressBar createLoadingBar(Context context) {
			return null;
		}

		public abstract HashMap<String, String> getHeaders();
	}
}
