/*
 * Creates, then fronts, a single web view, either an X5WebView or a NativeWebView, and forwards
 * WebContract calls to it. createWebView must run first: until then webViewProxy is null, and
 * every forwarding method does nothing or returns false, 0 or null. The same object is kept twice,
 * as a View in webView and as a WebContract in webViewProxy. Two helpers check the current URL for
 * marker substrings.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.torlebex.qmsdk.webview.NativeWebView;
import com.torlebex.qmsdk.webview.X5WebView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

public class WebViewWrapper implements WebContract {

    public WebContract  webViewProxy;
    public View     webView;
    public static final String FORCE_AUTO_FINISH_QUERY = "force_auto_finish=true";
    public static final String EXPERIENCE_NO_AD_PATH = "experience-no-ad";

    public boolean isExperienceNoAd() {
        // Substring match: a URL such as .../experience-no-ad?x=1 counts, wherever the marker
        // appears.
        return webViewProxy != null && !TextUtils.isEmpty(webViewProxy.getUrl()) && webViewProxy.getUrl().contains(EXPERIENCE_NO_AD_PATH);
    }

    public boolean isForceAutoFinish(){
        // Matches force_auto_finish=true anywhere in the URL; force_auto_finish=false does not
        // match.
        return webViewProxy != null && !TextUtils.isEmpty(webViewProxy.getUrl()) && webViewProxy.getUrl().contains(FORCE_AUTO_FINISH_QUERY);
    }

    /**
     * Repeat calls return the existing view and ignore the new context, flag and listener.
     */
    public View createWebView(Context context, boolean isX5, WebViewListener webViewListener) {
        if (webView != null) {
            return webView;
        }

        if (isX5) {
            // Any exception from the X5 checks or setup is swallowed, and control falls through to
            // building the native view.
            try {
                if (QbSdk.canLoadX5(context.getApplicationContext())) {
                    X5WebView x5WebView = new X5WebView(context);
                    x5WebView.setWebViewListener(webViewListener);
                    webViewProxy = x5WebView;
                    webView = x5WebView;
                    if (webViewListener != null) {
                        // true tells the listener it got the X5 view; the native path reports
                        // false.
                        webViewListener.onWebViewCreated(true, x5WebView);
                    }
                    return x5WebView;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    HashMap<String, Object> map = new HashMap<>(3);
                    map.put("use_speedy_classloader", true);
                    map.put("use_dexloader_service", true);
                    QbSdk.initTbsSettings(map);
                    QbSdk.initX5Environment(context.getApplicationContext(), null);
                }
            } catch (Exception e) {
            }
        }

        NativeWebView nativeWebView = new NativeWebView(context);
        nativeWebView.setWebViewListener(webViewListener);
        webViewProxy = nativeWebView;
        webView = nativeWebView;
        if (webViewListener != null) {
            webViewListener.onWebViewCreated(false, nativeWebView);
        }
        return nativeWebView;
    }

    @Override
    public boolean canGoBack() {
        if (webViewProxy != null) {
            return webViewProxy.canGoBack();
        }
        return false;
    }

    @Override
    public void clearHistory() {
        if (webViewProxy != null) {
            try {
                webViewProxy.clearHistory();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void destroy() {
        if (webViewProxy != null) {
            // The fields are not cleared, so a later createWebView returns this same destroyed
            // view.
            webViewProxy.destroy();
        }
    }

    @Override
    public String getUrl() {
        if (webViewProxy != null) {
            return webViewProxy.getUrl();
        }
        return null;
    }

    @Override
    public int getWebScrollY() {
        if (webViewProxy != null) {
            return webViewProxy.getWebScrollY();
        }
        return 0;
    }

    @Override
    public View getWebView() {
        if (webViewProxy != null) {
            return webViewProxy.getWebView();
        }
        return null;
    }

    @Override
    public void goBack() {
        if (webViewProxy != null) {
            webViewProxy.goBack();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (webViewProxy != null) {
            webViewProxy.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void onResume() {
        if (webViewProxy != null) {
            webViewProxy.onResume();
        }
    }

    @Override
    public void onWebPause() {
        if (webViewProxy != null) {
            webViewProxy.onWebPause();
        }
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener) {
        // Affects only an existing view; createWebView sets its own listener separately.
        if (webViewProxy != null) {
            webViewProxy.setWebViewListener(webViewListener);
        }
    }

    @Override
    public void stopLoading() {
        if (webViewProxy != null) {
            webViewProxy.stopLoading();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webViewProxy != null) {
            webViewProxy.loadUrl(url);
        }
    }

    @Override
    public WebContract getWebViewProxy() {
        // Null before createWebView has run.
        return webViewProxy;
    }
}
