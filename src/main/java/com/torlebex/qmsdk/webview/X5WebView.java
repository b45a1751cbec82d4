package com.torlebex.qmsdk.webview;

import android.content.Context;

import unnamed.WebClientListener;

/**
 * The app's web view on the X5 engine: JavaScript and storage on, its page events handed to the
 * screen's listener.
 */
public class X5WebView extends com.tencent.smtt.sdk.WebView {
    public int progress = 100;

    public X5WebView(Context context, final WebClientListener listener) {
        super(context);
        setWebViewListener(listener);
    }

    /**
     * Hands the page's events to listener from now on.
     */
    public void setWebViewListener(final WebClientListener listener) {
        WebViewSetup.setup(this, listener, new WebViewSetup.ProgressSink() {
            @Override
            public void onProgress(int newProgress) {
                progress = newProgress;
                if (listener != null) {
                    listener.onX5ProgressChanged(X5WebView.this, newProgress);
                }
            }
        });
    }

    public int getProgressValue() {
        return progress;
    }
}
