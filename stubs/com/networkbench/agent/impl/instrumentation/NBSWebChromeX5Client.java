// Stand-in for the Tingyun (networkbench) APM monitor for the X5 web view. No script or bridge is put
// into the page. The view is taken as Object so that it does not depend on the X5 stand-in.
package com.networkbench.agent.impl.instrumentation;

public class NBSWebChromeX5Client {

    public static void initJSMonitorX5(Object webView, int progress) {
    }

    public static void addWebViewBridge(Object webView) {
    }
}
