/*
 * Forwards the WebView's page events to the page's QMAdWebClientProxy after the platform's own
 * handling, and ends the container's pull-to-refresh spinner once a load finishes or fails. Proxy
 * and container may each be null or be swapped later through the setters, and every call checks
 * them first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlebex.qmad.qmsdk.webview.QMAdWebContainer;

/**
 * The WebViewClient of a QMAdWebView: page events go to the page's proxy; the container's pull to
 * refresh stops when a page ends or fails.
 */
public class QMAdWebViewClient extends WebViewClient {

    private QMAdWebClientProxy clientProxy;
    private QMAdWebContainer viewContainer;

    public QMAdWebViewClient(QMAdWebClientProxy clientProxy, QMAdWebContainer viewContainer) {
        this.clientProxy = clientProxy;
        this.viewContainer = viewContainer;
    }

    /**
     * Replaces the proxy. Later events go to the new one, and a null proxy makes every link load
     * in the view.
     */
    public void setClientProxy(QMAdWebClientProxy clientProxy) {
        this.clientProxy = clientProxy;
    }

    public void setViewContainer(QMAdWebContainer viewContainer) {
        this.viewContainer = viewContainer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a proxy this is false, so the WebView loads the link itself.
        return clientProxy != null && clientProxy.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (clientProxy != null) {
            clientProxy.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        stopRefreshing();
        if (clientProxy != null) {
            clientProxy.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        stopRefreshing();
        if (clientProxy != null) {
            clientProxy.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Called from both onPageFinished and onReceivedError, so a refresh that fails ends the
     * spinner just as a successful one does. With no container or no swipe layout it does nothing.
     */
    private void stopRefreshing() {
        if (viewContainer != null && viewContainer.getSwipeRefreshLayout() != null) {
            viewContainer.getSwipeRefreshLayout().setRefreshing(false);
        }
    }
}
