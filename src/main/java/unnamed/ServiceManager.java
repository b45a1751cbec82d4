package unnamed;

/**
 * What the ad module reaches through one name: the app's default preference store, the ad store
 * that keeps the reader bottom ad's daily show count, and the other modules' services (the reader's
 * bookshelf, the bookshelf tab, push), each given by RouterRegistry through AdManager2, or null when
 * the module is not in the build.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * The app's default preference store.
     */
    public static PreferenceStore2 getPrefs() {
        return ServiceInstanceCache.getInstance().getDefaultInstance(AppContext.getContext());
    }

    public static PreferenceStore2 getPreferences() {
        return getPrefs();
    }

    public static PreferenceStore2 getDefaultStore() {
        return getPrefs();
    }

    public static PreferenceStore2 getGeneralCache() {
        return getPrefs();
    }

    /**
     * The holder of the ad store (getAdStore, getBottomStore).
     */
    public static ServiceManager getStoreProvider() {
        return INSTANCE;
    }

    public static ServiceManager getAdComponent() {
        return INSTANCE;
    }

    /**
     * The ad store: the reader bottom ad's show count and its date are written and read here.
     */
    public KeyValueStore getAdStore() {
        return PreferenceHelper.getInstance().getKeyValueStore(AppContext.getContext());
    }

    public KeyValueStore getBottomStore() {
        return getAdStore();
    }

    /**
     * The reader module's service: the books on the shelf, the reader's settings.
     */
    public static ReaderInitChecker getBookshelf() {
        return AdManager2.getReaderService();
    }

    public static ReaderInitChecker getReaderBookShelfService() {
        return AdManager2.getReaderService();
    }

    /**
     * The bookshelf tab's service.
     */
    public static BookshelfService getRouter() {
        return AdManager2.getBookshelfService();
    }

    /**
     * The push service (the Umeng device id).
     */
    public static PushService getUmengService() {
        return RouterRegistry.getService(PushService.class);
    }
}
