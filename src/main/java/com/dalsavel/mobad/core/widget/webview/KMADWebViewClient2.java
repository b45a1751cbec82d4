package com.dalsavel.mobad.core.widget.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad web view's client: hands the page's links, load ends and errors to the web view's load
 * listener. Without a listener, the web view opens links itself.
 */
public class KMADWebViewClient2 extends WebViewClient {

    private IKMADWebViewLoadListener htmlLoadListener;

    /**
     * The client of the given web view (it sets the client on itself).
     */
    public KMADWebViewClient2(KMADWebView2 webView) {
        super();
    }

    public IKMADWebViewLoadListener getmHtmlLoadListener() {
        return htmlLoadListener;
    }

    public void setmHtmlLoadListener(IKMADWebViewLoadListener listener) {
        this.htmlLoadListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (htmlLoadListener != null) {
            return htmlLoadListener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (htmlLoadListener != null) {
            htmlLoadListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (htmlLoadListener != null) {
            htmlLoadListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
