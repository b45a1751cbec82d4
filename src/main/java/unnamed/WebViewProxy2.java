package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.torlebex.qmsdk.webview.NativeWebView;
import com.torlebex.qmsdk.webview.X5WebView;

import java.util.Map;

/**
 * The web page's view behind one interface: the platform's web view or the X5 one, created by
 * createWebView; every call goes to it (nothing happens before it is made or after destroy).
 */
public class WebViewProxy2 {
    public WebView webView;
    public boolean destroyed;

    /**
     * Creates the web view (X5 when asked) and tells the listener.
     */
    public View createWebView(Activity activity, boolean x5, WebClientListener listener) {
        webView = x5 ? new X5WebView(activity, listener) : new NativeWebView(activity, listener);
        destroyed = false;
        if (listener != null) {
            listener.onWebViewCreated(x5, webView);
        }
        return webView;
    }

    /**
     * The listener the web view reports its page events to from now on (instead of the one
     * createWebView got).
     */
    public void setWebViewListener(WebClientListener listener) {
        if (webView instanceof NativeWebView) {
            ((NativeWebView) webView).setWebViewListener(listener);
        } else if (webView instanceof X5WebView) {
            ((X5WebView) webView).setWebViewListener(listener);
        }
    }

    /**
     * The web view itself (a NativeWebView or an X5WebView), or null.
     */
    public WebView getWebViewProxy() {
        return webView;
    }

    public boolean isActive() {
        return webView != null && !destroyed;
    }

    public void loadUrl(String url) {
        if (isActive() && url != null) {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (isActive() && url != null) {
            webView.loadUrl(url, headers);
        }
    }

    public String getUrl() {
        return isActive() ? webView.getUrl() : null;
    }

    public boolean canGoBack() {
        return isActive() && webView.canGoBack();
    }

    public void goBack() {
        if (isActive()) {
            webView.goBack();
        }
    }

    public void clearHistory() {
        if (isActive()) {
            webView.clearHistory();
        }
    }

    /**
     * A page is still loading.
     */
    public boolean isBusy() {
        if (!isActive()) {
            return false;
        }
        int progress = webView instanceof NativeWebView ? ((NativeWebView) webView).getProgressValue()
                : ((X5WebView) webView).getProgressValue();
        return progress < 100;
    }

    public int getWebScrollY() {
        return isActive() ? webView.getScrollY() : 0;
    }

    public void onResume() {
        if (isActive()) {
            webView.onResume();
        }
    }

    public void onWebPause() {
        if (isActive()) {
            webView.onPause();
        }
    }

    public void destroy() {
        if (isActive()) {
            destroyed = true;
            if (webView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }
}
