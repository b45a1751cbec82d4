package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torlebex.qmad.qmsdk.webview.QMAdWebContainer;

/**
 * The WebChromeClient of a QMAdWebView: the container's progress bar follows the load and its
 * title bar shows the page's title (the page's own title, when it set one, stays); both go on to
 * the page's proxy.
 */
public class QMAdWebChromeClient extends WebChromeClient {

    private final QMAdWebClientProxy clientProxy;
    private final QMAdWebContainer viewContainer;

    public QMAdWebChromeClient(QMAdWebClientProxy clientProxy, QMAdWebContainer viewContainer) {
        this.clientProxy = clientProxy;
        this.viewContainer = viewContainer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (viewContainer != null && viewContainer.getProgressBar() != null) {
            viewContainer.getProgressBar().setProgress(newProgress);
            viewContainer.getProgressBar().setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        if (clientProxy != null) {
            clientProxy.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (viewContainer != null && viewContainer.getTitleTextView() != null
                && viewContainer.getTitleTextView().getText().length() == 0) {
            viewContainer.getTitleTextView().setText(title);
        }
        if (clientProxy != null) {
            clientProxy.onReceivedTitle(view, title);
        }
    }
}
