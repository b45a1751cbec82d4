package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import java.util.Map;

/**
 * What an ad web page (QMBaseWebActivity) adds to its QMAdWebView: extra user agent parts and
 * request headers, the links it handles itself, downloads, and the host's lifecycle. The base
 * proxy adds nothing, loads every link in the view and hands downloads to the system.
 */
public class QMAdWebClientProxy implements DownloadListener {

    /**
     * Parts appended to the user agent as " key/value".
     */
    public Map<String, String> concatUserAgentString() {
        return null;
    }

    /**
     * Headers sent with the page's original url.
     */
    public Map<String, String> additionalHttpHeaders() {
        return null;
    }

    /**
     * True when the proxy handles the link and the view must not load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * True when the page is to be loaded again on the host's resume.
     */
    public boolean refreshWhenResume(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * A download link: the system opens it (its browser or store downloads the file).
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            // No app on the device opens the link.
        }
    }

    public void onAny() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
