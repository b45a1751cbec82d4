/*
 * A WebView subclass that routes its client, chrome-client and download callbacks through a single
 * QMAdWebClientProxy, installed with setWebViewClient(QMAdWebClientProxy); the standard setters
 * throw. It observes the LifecycleOwner given to bindLifecycle, forwards each lifecycle event to
 * the proxy, and destroys itself on ON_DESTROY. Scripts run through evaluateJavascript are tracked
 * in pendingJs, so runWhenJsDone can hold back an action, such as the reload on resume, until
 * every outstanding script has returned. loadUrl adds the proxy's extra HTTP headers when loading
 * the original URL, and reloadPage falls back to that URL when the current one is empty or an
 * about: URL.
 */
package com.torlebex.qmad.qmsdk.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.QMAdWebChromeClient;
import unnamed.WebViewHelper;
import unnamed.QMAdWebViewClient;
import unnamed.QMAdWebClientProxy;
import unnamed.WebViewListener;

public class QMAdWebView extends WebView implements LifecycleObserver {

    /**
     * A static set, so it is shared by all instances and lives as long as the class. Adding an
     * equal listener twice keeps a single entry.
     */
    public static final HashSet<WebViewListener> callbacks = new HashSet<>();
    public LifecycleOwner lifecycleOwner;
    public QMAdWebClientProxy clientProxy;
    public QMAdWebViewClient webViewClient;
    public QMAdWebChromeClient chromeClient;
    public boolean debug;
    public QMAdWebContainer viewParent;
    /**
     * Only one deferred action is held. A later runWhenJsDone made while scripts are still
     * outstanding replaces the earlier action.
     */
    public Runnable pendingAction;
    /**
     * Entries are keyed by the script text. Two identical scripts in flight share one entry, so
     * the first to return removes it, and the pending action can run while the second is still
     * running.
     */
    public HashSet<String> pendingJs = new HashSet<>();
    public String originalUrl;

    public QMAdWebView(Context context) {
        super(context);
        init();
    }

    public QMAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static void addCallback(WebViewListener callback) {
        callbacks.add(callback);
    }

    /**
     * The view detaches from its parent and loads an empty page, and its history is cleared,
     * before super.destroy frees the native view.
     */
    public void destroy() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
        super.destroy();
    }

    /**
     * A null owner is stored but nothing is registered. A previously bound owner is not
     * unregistered here.
     */
    public void bindLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void evaluateJavascript(final String script, @Nullable final ValueCallback<String> resultCallback) {
        if (debug) {
            Log.d("QMADWebView", "执行js = " + script);
        }
        // The script is added before the super call so that it counts as pending before any result
        // can arrive. The wrapped callback runs the caller's callback first, then removes the
        // script, and once the set is empty it runs pendingAction and clears it.
        pendingJs.add(script);
        super.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (debug) {
                    Log.d("QMADWebView", "js：" + script + ", 返回值=" + value);
                }
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(value);
                }
                pendingJs.remove(script);
                if (pendingJs.size() < 1 && pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }
        });
    }

    /**
     * Appends " key/value" to the current user agent for each proxy entry, in the map's iteration
     * order. Example: "UA" with {"App": "1.0"} becomes "UA App/1.0". Each call appends to the
     * string already set, so calling it again adds the entries a second time. With no proxy, or a
     * null or empty map, it does nothing.
     */
    public final void applyUserAgent() {
        if (clientProxy != null) {
            Map<String, String> agentMap = clientProxy.concatUserAgentString();
            if (agentMap != null && agentMap.size() > 0) {
                WebSettings settings = getSettings();
                String userAgent = settings.getUserAgentString();
                Set<String> keys = agentMap.keySet();
                for (String key : keys) {
                    userAgent = userAgent.concat(" ").concat(key).concat("/").concat(agentMap.get(key));
                }
                settings.setUserAgentString(userAgent);
            }
        }
    }


    /**
     * Builds "javascript:fn(a,b)" and skips null or empty params. Params are inserted verbatim, so
     * string arguments must already be quoted. Example: callJs("f", "1", "", "'x'") evaluates
     * "javascript:f(1,'x')". An empty function name does nothing.
     */
    public void callJsWithCallback(String function, ValueCallback<String> callback, String... params) {
        if (!TextUtils.isEmpty(function)) {
            String s = "javascript:" + function + "(";
            if (params != null && params.length > 0) {
                boolean before = true;
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        if (before) {
                            before = false;
                            s = s.concat(param);
                        } else {
                            s = s.concat(",").concat(param);
                        }
                    }
                }
            }
            s = s.concat(")");
            if (!TextUtils.isEmpty(s)) {
                evaluateJavascript(s, callback);
            }
        }
    }

    /**
     * A value set through setOriginalUrl takes precedence over the one WebView reports.
     */
    @Override
    public String getOriginalUrl() {
        return TextUtils.isEmpty(originalUrl) ? super.getOriginalUrl() : originalUrl;
    }

    public void callJs(String function, String... params) {
        callJsWithCallback(function, null, params);
    }

    public void init() {
        setupWebView();
    }

    public void setupWebView() {
        requestFocus();
        WebViewHelper.attach(this);
    }

    // Defers the action until all pending scripts have returned.
    public final void runWhenJsDone(Runnable runnable) {
        // Runs the action at once when no script is pending. Otherwise it is stored and run by the
        // callback of the last script to return.
        if (pendingJs != null && pendingJs.size() > 0) {
            pendingAction = runnable;
        } else {
            runnable.run();
        }
    }

    /**
     * When the current URL is empty or an about: URL, such as a blank page, the original URL is
     * loaded instead.
     */
    public void reloadPage() {
        String url = getUrl();
        loadUrl(TextUtils.isEmpty(url) || URLUtil.isAboutUrl(url) ? getOriginalUrl() : url);
    }

    @Override
    public void loadUrl(String url) {
        // Headers are added only when the URL equals the original URL and the proxy returns a
        // non-empty header map. Every other load goes through super.loadUrl unchanged.
        if (Objects.equals(getOriginalUrl(), url)
                && clientProxy != null
                && clientProxy.additionalHttpHeaders() != null
                && clientProxy != null) {
            Map<String, String> headers = clientProxy.additionalHttpHeaders();
            if (headers != null && !headers.isEmpty()) {
                loadUrl(url, headers);
                return;
            }
        }

        super.loadUrl(url);
    }

    public void loadOriginalUrl() {
        final String url = getOriginalUrl();
        loadUrl(url);
    }

    public void clearClient() {
        clientProxy = null;
    }

    public void unbindLifecycle() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny() {
        if (clientProxy != null) {
            clientProxy.onAny();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (clientProxy != null) {
            clientProxy.onCreate();
        }
    }

    /**
     * The observer is removed first, then the proxy is notified, and only after that is the view
     * destroyed, so the proxy still sees a live view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unbindLifecycle();
        if (clientProxy != null) {
            clientProxy.onDestroy();
        }
        destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed to step back through web history while any remains. Otherwise
        // the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        super.onPause();
        if (clientProxy != null) {
            clientProxy.onPause();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        super.onResume();
        if (clientProxy != null) {
            clientProxy.onResume();
            // The proxy decides whether to reload for the current URL. The reload waits until all
            // pending scripts have returned.
            if (clientProxy.refreshWhenResume(this, getUrl())) {
                runWhenJsDone(new Runnable() {
                    @Override
                    public void run() {
                        reloadPage();
                    }
                });
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (clientProxy != null) {
            clientProxy.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (clientProxy != null) {
            clientProxy.onStart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (clientProxy != null) {
            clientProxy.onStop();
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * This setter and the two client setters below throw, so that every callback goes through the
     * proxy-based setWebViewClient overload.
     */
    @Override
    public void setDownloadListener(@Nullable DownloadListener listener) {
        throw new UnsupportedOperationException("Please invoke setWebViewClient(QMAdWebClientProxy client) method。");
    }

    public void setOriginalUrl(String url) {
        this.originalUrl = url;
    }

    public void setViewParent(QMAdWebContainer parent) {
        viewParent = parent;
    }

    @Override
    public void setWebChromeClient(@Nullable WebChromeClient client) {
        throw new UnsupportedOperationException("Please invoke setWebViewClient(QMAdWebClientProxy client) method。");
    }

    @Override
    public void setWebViewClient(@NonNull WebViewClient client) {
        throw new UnsupportedOperationException("Please invoke setWebViewClient(QMAdWebClientProxy client) method。");
    }

    /**
     * Both clients receive viewParent, so the container must already have called setViewParent;
     * initView does this. The proxy also becomes the download listener. A null proxy, which
     * QMBaseWebActivity supplies by default, still installs both clients but clears the download
     * listener, and applyUserAgent then does nothing.
     */
    public void setWebViewClient(QMAdWebClientProxy client) {
        clientProxy = client;
        super.setWebChromeClient(chromeClient = new QMAdWebChromeClient(clientProxy, viewParent));
        super.setWebViewClient(webViewClient = new QMAdWebViewClient(clientProxy, viewParent));
        webViewClient.setClientProxy(clientProxy);
        webViewClient.setViewContainer(viewParent);
        super.setDownloadListener(clientProxy);
        applyUserAgent();
    }


}
