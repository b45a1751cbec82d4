package unnamed;

/**
 * Decides for a web page whether a link it opens is the app's to handle (true: handled, the page
 * does not load it).
 */
public interface UrlInterceptor {

    boolean intercept(String url);

    /**
     * Opens a link the page hands over (a button of the page): as intercept does.
     */
    default boolean handleScheme(String url) {
        return intercept(url);
    }
}
