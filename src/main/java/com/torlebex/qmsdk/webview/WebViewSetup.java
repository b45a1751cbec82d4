/*
 * Configures a web view and forwards its events to a WebClientListener. setup turns on JavaScript,
 * DOM storage and wide-viewport layout, then installs a page client, a chrome client and a
 * download listener. Each forwarded event is dropped when the listener is null, except progress,
 * which always goes to the ProgressSink so the calling view can store it and pick its own listener
 * method. Calling setup again replaces all three handlers, so only the latest listener hears
 * events.
 */
package com.torlebex.qmsdk.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.WebClientListener;

/**
 * The settings and the page, progress, title and download callbacks shared by the app's two web
 * views; progress reaches the listener through the view's own hook.
 */
final class WebViewSetup {

    /**
     * Lets each calling view handle progress its own way; setup never null-checks it, so callers
     * must pass one.
     */
    interface ProgressSink {
        void onProgress(int newProgress);
    }

    private WebViewSetup() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void setup(final WebView webView, final WebClientListener listener, final ProgressSink progressSink) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays pages out at their viewport width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the view from loading the URL itself; with no listener,
                // every navigation stays inside the view.
                return listener != null && listener.overrideUrlLoading(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each override calls super before forwarding, so the platform's default handling
                // still runs.
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (listener != null) {
                    listener.doUpdateVisitedHistory(url, isReload);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing counts; a missing image does not.
                if (listener != null && request.isForMainFrame()) {
                    // getDescription returns a CharSequence, hence String.valueOf, which turns a
                    // null description into "null".
                    listener.onError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reached whether or not a listener is set, so the view's stored progress stays
                // current.
                progressSink.onProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onSetTitle(title);
                }
            }
        });
        webView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Without a listener the download request is dropped.
                if (listener != null) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }
}
