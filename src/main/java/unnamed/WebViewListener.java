package unnamed;

/**
 * What an ad web view tells its page: page start and end, errors, the title, the history, links to
 * intercept and downloads.
 */
public interface WebViewListener {

    void onPageStart();

    void onPageFinished();

    void onError(int errorCode, String description, String failingUrl);

    void onSetTitle(String title);

    void doUpdateVisitedHistory(String url, boolean isReload);

    /**
     * True when the page handles the link itself and the web view must not load it.
     */
    boolean overrideUrlLoading(String url);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
