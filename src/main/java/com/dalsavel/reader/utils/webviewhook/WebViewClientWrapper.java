/*
 * Routes each WebView callback it overrides to a wrapped WebViewClient when one is set, and falls
 * back to the superclass otherwise, so an existing client can sit behind the instrumented base
 * class. The wrapped client is read on every callback, and a null one makes the wrapper behave as
 * the plain base class. Page start and page finish are the exceptions: they reach both the wrapped
 * client and the superclass. Render-process loss gets its own handling, with a toast while the
 * view is visible and the crash case reported as handled before any delegation.
 */
package com.dalsavel.reader.utils.webviewhook;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.torlebex.qmsdk.tools.SetToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AppContext;

@NBSInstrumented
public class WebViewClientWrapper extends NBSWebViewClient {


    /**
     * Target of all delegation. It may be null, in which case each callback takes its superclass
     * branch. It is public and non-final, so code holding the wrapper can swap it between
     * callbacks.
     */
    public WebViewClient wrappedClient;

    /**
     * Null is accepted and selects the superclass path until the field is reassigned.
     */
    public WebViewClientWrapper(WebViewClient realWebViewClient){
        wrappedClient = realWebViewClient;
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Most overrides below repeat this pattern: the wrapped client's call replaces the
        // superclass call entirely, so the base class does not see the callback while a wrapped
        // client exists.
        if (wrappedClient != null){
            wrappedClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }


    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (wrappedClient != null){
            wrappedClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        if (wrappedClient != null){
            wrappedClient.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }

    }

    /**
     * The API 23 annotation is for lint checks on callers; it adds no runtime guard of its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (wrappedClient != null){
            wrappedClient.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (wrappedClient != null){
            wrappedClient.onPageFinished(view, url);
            // Unlike most overrides, the superclass still runs after the wrapped client, so its
            // page-finished handling happens in both branches. Dropping this line would skip that
            // handling whenever a client is wrapped.
            super.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (wrappedClient != null){
            wrappedClient.onPageStarted(view, url, favicon);
            // Same dual dispatch as page finish: the wrapped client sees the start first, then the
            // superclass.
            super.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (wrappedClient != null){
            wrappedClient.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }


    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (wrappedClient != null){
            wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (wrappedClient != null){
            wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (wrappedClient != null){
            wrappedClient.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }


    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (wrappedClient != null){
            wrappedClient.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The decision to proceed or cancel on the handler is left entirely to the wrapped client
        // or the superclass. The wrapper adds no policy of its own.
        if (wrappedClient != null){
            wrappedClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail paramRenderProcessGoneDetail) {
        //webview 可见时才进行提示
        Rect visibileRect = new Rect();
        // The toast asking the user to exit and retry appears only when part of the view is on
        // screen. getLocalVisibleRect returns false when the view is fully clipped, and a null
        // view skips the check.
        if(view != null && view.getLocalVisibleRect(visibileRect)){
            int height = visibileRect.bottom - visibileRect.top;
            // At least 2 px of visible height is required. For example, top 0 and bottom 1 gives a
            // height of 1 and shows nothing, while bottom 300 gives 300 and shows the toast.
            if(height > 1){
                SetToast.setToastStrLong(AppContext.getContext(), "浏览器错误，请退出重试！");
            }
        }
        // Both branches make the same decision. A detail reporting a crash returns true, which
        // tells the platform the app handled it and should not be killed, without consulting the
        // wrapped client or superclass. Otherwise delegation decides; for example, a renderer
        // killed by the system has didCrash false and is forwarded.
        if (wrappedClient != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && paramRenderProcessGoneDetail != null && paramRenderProcessGoneDetail.didCrash()) {
                return true;
            } else {
                return wrappedClient.onRenderProcessGone(view, paramRenderProcessGoneDetail);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && paramRenderProcessGoneDetail != null && paramRenderProcessGoneDetail.didCrash()) {
                return true;
            } else {
                return super.onRenderProcessGone(view, paramRenderProcessGoneDetail);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        if (wrappedClient != null){
            wrappedClient.onSafeBrowsingHit(view, request, threatType, callback);
        } else {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (wrappedClient != null){
            wrappedClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (wrappedClient != null){
            wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onFormResubmission(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (wrappedClient != null){
            wrappedClient.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (wrappedClient != null){
            // A null return leaves the request to the WebView's normal loading, and any non-null
            // response from the wrapped client is served as it is.
            return wrappedClient.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (wrappedClient != null){
            return wrappedClient.shouldOverrideKeyEvent(view, event);
        } else {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Deprecated
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (wrappedClient != null){
            // Returning true cancels the navigation, so the wrapped client's answer alone decides
            // whether the URL loads.
            return wrappedClient.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (wrappedClient != null){
            wrappedClient.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (wrappedClient != null){
            return wrappedClient.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (wrappedClient != null){
            return wrappedClient.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }



    /**
     * Source-retention marker for threat codes. It is absent from compiled classes and only aids
     * static checking.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SafeBrowsingThreat {}

    /**
     * These values match the threatType codes the platform passes to onSafeBrowsingHit, from 0 for
     * unknown up to 4 for billing.
     */
    public static final int THREAT_UNKNOWN = 0;
    public static final int THREAT_MALWARE = 1;
    public static final int THREAT_PHISHING = 2;
    public static final int THREAT_UNWANTED_SOFTWARE = 3;
    public static final int THREAT_BILLING = 4;
}
