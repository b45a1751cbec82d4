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
}
