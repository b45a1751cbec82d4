package unnamed;

/**
 * The bookshelf's ad slot as BookShelfAdManager drives it.
 */
public interface BookShelfAdController {

    /**
     * The shelf's layout module (list or grid) the ad is shown in.
     */
    void setModule(int module);

    /**
     * Asks for an ad for the slot again.
     */
    void refresh();

    void onActive();

    void onInactive();

    void onDestroy();

    /**
     * The user closed the slot: its ad is taken away.
     */
    void close();

    /**
     * Whether the slot takes taps (not while the shelf is being edited).
     */
    void setEditMode(boolean enabled);
}
