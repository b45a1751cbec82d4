package unnamed;

/**
 * A page that scrolls back to its top when its tab is tapped again.
 */
public interface ClickToTopable {

    void clickToTop();
}
