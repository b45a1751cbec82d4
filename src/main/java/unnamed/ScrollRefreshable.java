package unnamed;

/**
 * A category page that scrolls back to its top and reloads its list in the given way.
 */
public interface ScrollRefreshable {

    void scrollToTop();

    void refresh(int refreshType);
}
