// Stand-in for the Tingyun (networkbench) APM web-page monitor. No script is put into the page.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {

    public static void initJSMonitor(WebView webView, int progress) {
    }
}
