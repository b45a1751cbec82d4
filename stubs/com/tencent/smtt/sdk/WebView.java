// Stand-in for the Tencent X5 browser SDK's WebView, which this build does not have: a web view
// that hands everything on to the platform's android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The X5 core's extension; this web view runs on the platform core, which has none.
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    /**
     * The view the web page is drawn in: this web view itself.
     */
    public View getView() {
        return this;
    }
}
