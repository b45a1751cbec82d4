package unnamed;

/**
 * The shelf's ad slots as the ad module keeps them (BookShelfAdManager): the shelf's layout (list
 * or grid) changed, the shelf was hidden or shown, refreshed, or entered its edit mode. The shelf
 * tells them under its own names (BookshelfAdManager), which hand on to these.
 */
public interface BookShelfAdListener extends BookshelfAdManager {

    /**
     * The shelf's layout: 0 list, 1 grid.
     */
    void onModuleChanged(int module);

    void onHiddenChanged(boolean hidden);

    @Override
    default void setGridModeState(int gridMode) {
        onModuleChanged(gridMode);
    }

    @Override
    default void setHidden(boolean hidden) {
        onHiddenChanged(hidden);
    }
}
