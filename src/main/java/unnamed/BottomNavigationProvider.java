package unnamed;

/**
 * What a bottom navigation bar shows: per tab its state, title and icons (same order, same
 * length).
 */
public interface BottomNavigationProvider {

    NavTab[] getNavTabs();

    String[] getTitles();

    int[] getSelectedIcons();

    int[] getDefaultIcons();

    /**
     * The colour (a colour resource) of each tab's title while it is selected; null keeps the
     * bar's own.
     */
    default int[] getTabColors() {
        return null;
    }
}
