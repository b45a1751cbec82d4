/*
 * A WebView that reports page, title, error, history, download and URL-loading events to one
 * optional WebViewListener and also serves as its own IWebView proxy. Default settings and a
 * progress bar come from WebViewConfig during init; the bar is a child that tracks scrolling and
 * hides at 100 percent. The view remembers whether the user has touched it since the last real
 * page load: a touch-down sets the flag, and each load method clears it after the load starts,
 * except for javascript: URLs. With no listener set, page events are dropped and downloads are
 * ignored.
 */
package com.dalsavel.mobad.core.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LifecycleObserver;

import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class KMWebView
        extends WebView
        implements IWebView, LifecycleObserver {

    private Context mContext;
    private ProgressBar mWebViewProgressBar;
    private WebViewListener mWebViewListener;
    /**
     * Set by any touch-down and cleared by resetAllState, which every non-javascript load runs.
     */
    private boolean mTouchByUser;
    /**
     * The progress bar is checked for null here, so progress updates are skipped if no bar was
     * provided.
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (KMWebView.this.mWebViewProgressBar != null) {
                if (newProgress >= 100) {
                    KMWebView.this.mWebViewProgressBar.setVisibility(View.GONE);
                } else {
                    if (KMWebView.this.mWebViewProgressBar.getVisibility() == View.GONE) {
                        KMWebView.this.mWebViewProgressBar.setVisibility(View.VISIBLE);
                    }
                    KMWebView.this.mWebViewProgressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mWebViewListener != null) {
                mWebViewListener.onSetTitle(title);
            }
        }

        /**
         * 定位的回调
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every geolocation request is denied without prompting and without being remembered.
            callback.invoke(origin, false, false);
        }
    };

    /**
     * Each callback runs the base behaviour first, then forwards to the listener when one is set.
     */
    private WebViewClient mWebViewClient = new NBSWebViewClient() {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (mWebViewListener != null) {
                mWebViewListener.doUpdateVisitedHistory(url, isReload);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebViewListener != null) {
                mWebViewListener.onPageFinished();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebViewListener != null) {
                mWebViewListener.onPageStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewListener != null) {
                mWebViewListener.onError(errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a listener, its answer alone decides whether the WebView skips the load;
            // without one, the default handling applies.
            if (mWebViewListener != null) {
                boolean result = mWebViewListener.overrideUrlLoading(url);
                return result;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };


    public KMWebView(Context context) {
        super(context);
        init(context);
    }

    public KMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KMWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Clients are attached before the shared default settings are applied, and the progress bar
     * from WebViewConfig is added as a child.
     */
    private void init(Context context) {
        this.mContext = context;
        this.requestFocus();
        setWebChromeClient(mWebChromeClient);
        setWebViewClient(mWebViewClient);
        WebViewConfig.setDefaultWebSettings(this);
        mWebViewProgressBar = WebViewConfig.provideProgressBar(context);
        addView(mWebViewProgressBar);

        // Downloads are only forwarded; without a listener nothing happens.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (mWebViewListener != null) {
                    mWebViewListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    private void resetAllStateInternal(String url) {
        //忽略因为执行js 掉用 load相关方法情况
        if (TextUtils.isEmpty(url) || !url.startsWith("javascript:")) {
            resetAllState();
        }
    }

    public boolean isTouchByUser() {
        return mTouchByUser;
    }

    public void resetAllState() {
        mTouchByUser = false;
    }


    @Override
    public int getWebScrollY() {
        return getScrollY();
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener) {
        this.mWebViewListener = webViewListener;
    }

    @Override
    public View getWebView() {
        return this;
    }

    @Override
    public IWebView getWebViewProxy() {
        return this;
    }

    /**
     * Loading stops and the page is swapped for about:blank before the cache is cleared, with
     * false keeping files on disk, and the platform destroy runs last.
     */
    @Override
    public void destroy() {
        stopLoading();
        super.loadUrl("about:blank");
        super.clearCache(false);
        super.destroy();
    }

    /**
     * On devices whose brand equals "xiaomi", ignoring case, the platform pause is skipped and the
     * page keeps running.
     */
    @Override
    public void onWebPause() {
        if (!"xiaomi".equalsIgnoreCase(Build.BRAND)) {
            super.onPause();
        }
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // Uses getUrl after loading, so the decision to reset rests on the URL the view reports,
        // not on the data passed in.
        resetAllStateInternal(getUrl());
    }

    @Override
    public void reload() {
        super.reload();
        resetAllStateInternal(getUrl());
    }


    @Override
    public void loadData(String data, @Nullable String mimeType, @Nullable String encoding) {
        super.loadData(data, mimeType, encoding);
        resetAllStateInternal(getUrl());
    }


    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
        resetAllStateInternal(url);
    }

    /**
     * The requested URL decides the reset, so running script through loadUrl keeps the touch flag.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);

        resetAllStateInternal(url);
    }

    /**
     * A redraw is requested on every measure pass before the normal measuring.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the down event sets the flag; moves and releases do not change it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchByUser = true;
        }
        return super.onTouchEvent(event);
    }

    // 进度条随页面滚动保持在可见区域顶部
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast relies on WebViewConfig.provideProgressBar supplying AbsoluteLayout params, and
        // the bar must not be null here. Setting x and y to the scroll offset keeps it at the top
        // of the visible area.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mWebViewProgressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        mWebViewProgressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
