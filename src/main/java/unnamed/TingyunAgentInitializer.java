/*
 * Wraps the NBSAppAgent monitoring library for app start-up and WebView pages.
 * instrumentBaseContext opens the application-create measurement and endApplicationCreate closes
 * it, so the two run in that order around start-up. initAgent starts the agent and sets the user
 * identifier. initAgent and the three WebView hooks return early while CommonMethod.isApmEnabled()
 * is false, but the two instrumentation methods run regardless.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.tencent.smtt.sdk.WebView;

public class TingyunAgentInitializer {
    /**
     * Set to true by initAgent only after start returns; nothing here sets it back.
     */
    public static boolean agentStarted = false;

    public static void initAgent(Context context) {
        if (!CommonMethod.isApmEnabled()) {
            return;
        }

        NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY")
                .isCustomAppStart(true)
                .setRedirectHost("wkrd.tingyun.com")
                .setStartOption(507)
                .withLocationServiceEnabled(false)
                .start(context);
        agentStarted = true;

        // Falls back to the device UUID when no user ID is stored, so the agent still gets an
        // identifier for users who have none.
        String userId = UserInfoManager.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            userId = DevicesUtil.getDeviceUUID(context);
        }
        NBSAppAgent.setUserIdentifier(userId);
    }

    public static void instrumentBaseContext(Context context) {
        NBSAppInstrumentation.attachBaseContextBeginIns(context);
        NBSAppInstrumentation.attachBaseContextEndIns();
        NBSAppInstrumentation.applicationCreateBeginIns();
    }

    public static void addX5WebViewBridge(WebView webView) {
        if (!CommonMethod.isApmEnabled()) {
            return;
        }
        NBSWebChromeX5Client.addWebViewBridge(webView);
    }

    /**
     * initJsMonitor takes the platform android.webkit.WebView, while initJsMonitorX5 and
     * addX5WebViewBridge take the imported X5 WebView class.
     */
    public static void initJsMonitor(android.webkit.WebView webView, int progress) {
        if (!CommonMethod.isApmEnabled()) {
            return;
        }
        NBSWebChromeClient.initJSMonitor(webView, progress);
    }

    public static void initJsMonitorX5(WebView webView, int progress) {
        if (!CommonMethod.isApmEnabled()) {
            return;
        }
        NBSWebChromeX5Client.initJSMonitorX5(webView, progress);
    }

    public static void endApplicationCreate() {
        NBSAppInstrumentation.applicationCreateEndIns();
    }
}
