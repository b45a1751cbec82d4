/*
 * Shows one web page in a KMADWebView2 that fills the whole screen, using the URL and title given
 * as extras in the launching intent. The web view reports navigation events back to this activity
 * through its listener callbacks. Links with http, https or no scheme stay in the view, links with
 * other schemes go to AppManagerUtils, and downloads go to the app download manager. One exact URL
 * makes the activity answer the page with the permission text from the intent. The title-bar back
 * button walks back through history before it closes the activity, and onDestroy tears the web
 * view down.
 */
package com.dalsavel.mobad.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.widget.webview.IKMADWebViewLoadListener;
import com.dalsavel.mobad.core.widget.webview.KMADWebView2;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class QMADWebViewActivity extends Activity implements IKMADWebViewLoadListener {
    /**
     * Key of the intent extra that holds the permission text, which shouldOverrideUrlLoading sends
     * back to the page.
     */
    public static final String INTENT_AD_PERMISSION_ACTION = "INTENT_PERMISSION_ACTION";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in onCreate and set to null at the end of onDestroy. onKeyDown, onSaveInstanceState,
     * onStop and both setTitle overloads dereference it directly, so they rely on onCreate having
     * run.
     */
    public KMADWebView2 mWebView;
    private String url;
    private String title;
    private String permissionInfo;

    /**
     * The window token comes from the focused view, so the keyboard is hidden only when some view
     * has focus. Both close paths call this just before finish.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The listener and rendering settings are applied before any of the load or restore calls
        // below.
        mWebView = new KMADWebView2(QMADWebViewActivity.this);
        mWebView.setHtmlLoadListener(this);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setVerticalScrollBarEnabled(false);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            permissionInfo = getIntent().getStringExtra(INTENT_AD_PERMISSION_ACTION);
        }
        KMAdLogCat.d(url);
        // Saved state wins over the intent URL, so a recreated activity keeps its history instead
        // of reloading. With neither, a javascript: URL replaces the body with a fixed message.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (url != null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("javascript:document.body.innerHTML=\"page not found!\"");
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The title-bar views looked up below must exist in the layout returned by
        // getWebViewLayout, or findViewById returns null.
        setContentView(mWebView.getWebViewLayout());
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The back arrow steps one page back in history and closes the activity only when
                // there is no history left.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    closeInput();
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The close button always leaves the activity, whatever the history holds.
        findViewById(R.id.tb_left_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                closeInput();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        try {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroying it. Any exception here is swallowed so that super.onDestroy still runs.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an HTML video is shown in the web view's temporary view, Back hides that view and
        // consumes the key instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.isPlayHtmlVideo()) {
            mWebView.hideTempHtmlVideoView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the web view's history into the same bundle that onCreate later passes to
        // restoreState.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        mWebView.stopLoading();
    }

    public WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            KMAdLogCat.d("onProgressChanged:" + newProgress + "  view:" + view);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
        }

    };

    /**
     * Both setTitle overloads, including the one onCreate calls with the intent title, put the
     * title into the web view wrapper rather than into the window title.
     */
    @Override
    public void setTitle(int titleId) {
        mWebView.setTitle(titleId);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        KMAdLogCat.d(url);
        // Matches only this exact string, and only when permission text was supplied. The page
        // then receives that text as the single-quoted argument of a javascript: call to
        // app_ad_permission_list_callback.
        if (mWebView != null && !TextUtils.isEmpty(permissionInfo) && !TextUtils.isEmpty(url) && "freereader://ad_permission_list?param={\"call_back\":\"app_ad_permission_list_callback\"}".equals(url)) {
            StringBuilder stringBuilder = new StringBuilder().append("javascript:app_ad_permission_list_callback('").append(escapeJsString(permissionInfo)).append("')");
            mWebView.loadUrl(stringBuilder.toString());
            return true;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return false;
            }
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme) || SCHEME_HTTP.equalsIgnoreCase(scheme)
                    || SCHEME_HTTPS.equalsIgnoreCase(scheme)) {
                if (TextUtils.isEmpty(scheme)) {

                }
                return false;
            } else {
                // Non-web schemes are handed over to the matching third-party app
                return AppManagerUtils.goThirdApp(this, url, uri);

            }
        } catch (Exception e) {
        }
        return false;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void setTitle(CharSequence title) {
        mWebView.setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AppDownloadManagerImpl.getInstance(AdContextManager.getContext()).startDownload(url, "", contentDisposition, "", null);

    }

    @Override
    public void onPageFinished(String url) {
        KMAdLogCat.d(url);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        KMAdLogCat.d();

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onScrollChanged(int scrollX, int t, int oldX, int oldY) {

    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


}
