package unnamed;

/**
 * The bridge between a web page and the app's handlers of its links.
 */
public interface JsBridge {

    /**
     * The web page's callbacks ({@link WebViewBridgeCallbacks.WebViewCallback}), and the action a
     * link handler hands back to the page: an action code and its parameter (action 0: a link for
     * the page to open, e.g. the year rank's share link), which is the page's
     * {@link WebViewBridgeCallbacks.WebViewCallback#onResultCode} under another name.
     */
    interface JsControlListener extends WebViewBridgeCallbacks.WebViewCallback {

        default void onAction(int action, String param) {
            onResultCode(action, param);
        }
    }
}
