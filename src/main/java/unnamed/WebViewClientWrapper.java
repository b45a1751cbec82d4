/*
 * Hands WebView callbacks to a wrapped WebViewClient while this class, an instrumented
 * NBSWebViewClient subclass, is what the WebView is given. Most overrides call the delegate when
 * one is set and the inherited implementation otherwise. onPageStarted and onPageFinished run both
 * the delegate and the superclass, so the parent's page-load hooks still fire. onRenderProcessGone
 * adds its own handling: it may show a long toast and, after a renderer crash, reports the event
 * as handled without asking the delegate. The delegate is a public field, so it can be replaced
 * between callbacks.
 */
package unnamed;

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

/**
 * This class delegates {@link WebViewClient}'s calls to a delegate while
 * allowing sub classes to intercept them or add extra functionality.
 */

@NBSInstrumented
public class WebViewClientWrapper extends NBSWebViewClient {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;

    /**
     * int webviewClient类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebViewClientType {
    }

    /**
     * May be null; the overrides then use the inherited WebViewClient behavior instead.
     */
    public WebViewClient delegate;


    public WebViewClientWrapper(WebViewClient delegate) {
        this.delegate = delegate;
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Whoever handles this must send one of the two messages; the inherited default sends
     * dontResend, so the form is not posted again.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Limited to API 23 and up; fires when the new page's content is about to become visible.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    /**
     * Delegate first, then superclass, so the inherited hook sees each finished page after the
     * delegate has handled it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(view, url);
            super.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Same order as onPageFinished: the delegate handles the start, then the superclass.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The request must be proceeded, cancelled or ignored by whoever handles it; the inherited
     * default cancels it.
     */
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (delegate != null) {
            delegate.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    /**
     * Legacy error callback that older WebView versions call; newer ones use the request-based
     * overload below.
     */
    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The handler must be proceeded or cancelled; the inherited default cancels, leaving the page
     * unauthenticated.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                          String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * Whatever the delegate does with the handler decides whether the load continues; the
     * inherited default cancels it.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Returning true tells the WebView the app has dealt with the lost renderer; returning false
     * lets the system end the app process.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail paramRenderProcessGoneDetail) {
        Rect rect = new Rect();
        // The toast is shown only when some of the view is on screen and taller than one pixel: a
        // visible rect from top 100 to bottom 900 gives height 800 and shows it, while an
        // off-screen view makes getLocalVisibleRect return false.
        if (view != null && view.getLocalVisibleRect(rect)) {
            int height = rect.bottom - rect.top;
            if (height > 1) {
                SetToast.setToastStrLong(AppContextHolder.getContext(), "浏览器错误，请退出重试！");
            }
        }
        if (delegate != null) {
            // The delegate, or the superclass below, decides only when the detail is missing or
            // reports no crash; after a crash true is returned directly, so the process is not
            // ended.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || paramRenderProcessGoneDetail == null || !paramRenderProcessGoneDetail.didCrash()) {
                return delegate.onRenderProcessGone(view, paramRenderProcessGoneDetail);
            }
            return true;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || paramRenderProcessGoneDetail == null || !paramRenderProcessGoneDetail.didCrash()) {
                return super.onRenderProcessGone(view, paramRenderProcessGoneDetail);
            }
            return true;
        }
    }

    /**
     * The SafeBrowsingResponse must be answered with show-warning, proceed or back-to-safety by
     * whoever handles this.
     */
    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
                                  SafeBrowsingResponse callback) {
        if (delegate != null) {
            delegate.onSafeBrowsingHit(view, request, threatType, callback);
        } else {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    /**
     * Informs the handler of zoom changes; no return value, so nothing here alters the scale.
     */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onFormResubmission(view, cancelMsg, continueMsg);
        }
    }

    /**
     * Gives the handler keys the WebView did not consume.
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    /**
     * Legacy overload; a null response lets the WebView load the resource itself, and a non-null
     * one is used instead. The WebView calls this off the main thread.
     */
    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * True means the host app takes the key and the WebView does not process it.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Legacy overload; returning true stops the WebView from loading the URL itself.
     */
    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Request-based error callback for API 23 and up; it also reports subresource errors, not just
     * the main frame.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Request-based form of the interception hook, with the same null-means-load-normally rule,
     * and also called off the main thread.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * API 24 and up overload; its return value has the same meaning as the legacy URL version.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
