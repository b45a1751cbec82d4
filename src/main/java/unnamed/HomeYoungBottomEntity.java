/*
 * Holds the young mode home's bottom navigation tabs as four arrays passed in at construction and
 * returned unchanged through the BottomNavigationProvider getters; nothing is copied, so a change
 * a caller makes to one of these arrays later shows through the getters.
 */
package unnamed;

/**
 * The tabs of the young mode home's bottom navigation.
 */
public class HomeYoungBottomEntity implements BottomNavigationProvider {
    public final String[] titles;
    public final int[] defaultIcons;
    public final int[] selectedIcons;
    public final NavTab[] navTabs;

    public HomeYoungBottomEntity(String[] titles, int[] defaultIcons, int[] selectedIcons, NavTab[] navTabs) {
        this.titles = titles;
        this.defaultIcons = defaultIcons;
        this.selectedIcons = selectedIcons;
        this.navTabs = navTabs;
    }

    @Override
    public NavTab[] getNavTabs() {
        return navTabs;
    }

    @Override
    public String[] getTitles() {
        return titles;
    }

    @Override
    public int[] getSelectedIcons() {
        return selectedIcons;
    }

    @Override
    public int[] getDefaultIcons() {
        return defaultIcons;
    }
}
