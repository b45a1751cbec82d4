package unnamed;

/**
 * A category page shown by the category tab: it scrolls to its top and reloads its categories
 * when the tab asks.
 */
public interface ClassifyPage extends ScrollRefreshable {
}
