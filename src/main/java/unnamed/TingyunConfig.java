/*
 * Forwards web view events to TingyunAgentInitializer, with one hook for an X5 view's bridge setup
 * and two for page progress on platform and X5 views; each checks agentStarted first, so calls
 * made before the monitor starts do nothing.
 */
package unnamed;

import android.webkit.WebView;

/**
 * The performance monitor's hooks into web pages (TingyunAgentInitializer's): they act once the
 * monitor runs.
 */
public class TingyunConfig {

    public static void instrumentX5WebView(com.tencent.smtt.sdk.WebView webView) {
        if (TingyunAgentInitializer.agentStarted) {
            TingyunAgentInitializer.addX5WebViewBridge(webView);
        }
    }

    public static void onNativeProgress(WebView webView, int progress) {
        if (TingyunAgentInitializer.agentStarted) {
            TingyunAgentInitializer.initJsMonitor(webView, progress);
        }
    }

    public static void onX5Progress(com.tencent.smtt.sdk.WebView webView, int progress) {
        if (TingyunAgentInitializer.agentStarted) {
            TingyunAgentInitializer.initJsMonitorX5(webView, progress);
        }
    }
}
