package unnamed;

/**
 * The ad slots of the shelf, given by the ad module (AdServiceApi.getBookshelfAdManager).
 */
public interface BookshelfAdManager {

    void onRefresh();

    /**
     * 0 list, 1 grid.
     */
    void setGridModeState(int gridMode);

    void setHidden(boolean hidden);

    void setInEditMode(boolean inEditMode);
}
