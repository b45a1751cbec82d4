package unnamed;

/**
 * The shelf's switches, kept in the reader's store (ReaderStorage) under KEY_SHELF_CONFIG_*; a
 * switch that was never stored is on.
 */
public class ShelfConfigManager {
    private static final ShelfConfigManager INSTANCE = new ShelfConfigManager();

    public static ShelfConfigManager getInstance() {
        return INSTANCE;
    }

    public ShelfConfig getShelfConfig() {
        return new ShelfConfig();
    }

    public static class ShelfConfig {

        /**
         * Whether the first grid-mode tip may show.
         */
        public boolean isGridModeTipEnabled() {
            return ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_CONFIG_GRID_TIP", true);
        }

        public void setGridModeTipEnabled(boolean enabled) {
            ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_CONFIG_GRID_TIP", enabled);
        }

        /**
         * Whether the banner of the shelf's top view shows.
         */
        public boolean isBannerEnabled() {
            return ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_CONFIG_BANNER", true);
        }

        public void setBannerEnabled(boolean enabled) {
            ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_CONFIG_BANNER", enabled);
        }
    }
}
