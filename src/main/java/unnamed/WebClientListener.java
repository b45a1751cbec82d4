package unnamed;

/**
 * What a web page tells its screen: the web view made, progress, page start and end, errors, the
 * title, links to intercept and downloads.
 */
public interface WebClientListener {

    void onWebViewCreated(boolean isLoadByX5, Object webView);

    void onNativeProgressChanged(android.webkit.WebView webView, int newProgress);

    void onX5ProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress);

    void onPageStart();

    void onPageFinished();

    void onError(int errorCode, String description, String failingUrl);

    void onSetTitle(String title);

    /**
     * True when the link was handled and the page must not load it.
     */
    boolean overrideUrlLoading(String url);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    /**
     * The page's history changed (a new page, or isReload for the same one again).
     */
    void doUpdateVisitedHistory(String url, boolean isReload);
}
