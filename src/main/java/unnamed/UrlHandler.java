package unnamed;

/**
 * Opens a link given as text; true when it was handled.
 */
public interface UrlHandler {
    boolean handleUrl(String url);
}
