package com.dalsavel.mobad.core.widget.webview;

import android.webkit.WebView;

/**
 * Hears the ad web page's loading: a link the page opens, a file it downloads, the end of a load,
 * an error, and the page's scrolling.
 */
public interface IKMADWebViewLoadListener {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onPageFinished(String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
