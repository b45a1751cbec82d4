package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;

/**
 * The modules' services for the home screen's pop tasks and the bookshelf, as RouterRegistry gives
 * them: each static getter returns the service of one module, or null when that module is not in
 * the build. getInstance() hands each call on to the service that does it.
 */
public class PopupTaskManager {

    private static final PopupTaskManager INSTANCE = new PopupTaskManager();

    public static PopupTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * The main module's service (key "main/home-service").
     */
    public static HomeServiceApi getHomeServiceApi() {
        return RouterRegistry.getService(HomeServiceApi.class);
    }

    public static HomeServiceApi getHomeService() {
        return getHomeServiceApi();
    }

    public static HomeServiceApi getEventUploader() {
        return getHomeServiceApi();
    }

    /**
     * The push service (key "main/push-service"), told when a screen of the app starts.
     */
    public static PushService getAppStartService() {
        return RouterRegistry.getService(PushService.class);
    }

    /**
     * The ad module's service (key "ad/ad-service").
     */
    public static AdServiceApi getSplashAdService() {
        return RouterRegistry.getService(AdServiceApi.class);
    }

    public static AdServiceApi getAdManagerProvider() {
        return getSplashAdService();
    }

    public static AdServiceApi getPreferenceUploader() {
        return getSplashAdService();
    }

    /**
     * The book store module's service (key "book/bookstore-service").
     */
    public static BookStoreService getShelfTopViewProvider() {
        return RouterRegistry.getService(BookStoreService.class);
    }

    /**
     * The bookshelf tab's service (key "reader/bookshelf-service").
     */
    private static BookshelfService getBookshelfService() {
        return RouterRegistry.getService(BookshelfService.class);
    }

    public boolean handUri(Context context, String uri) {
        HomeServiceApi service = getHomeServiceApi();
        return service != null && service.handUri(context, uri);
    }

    /**
     * The tab the home screen shows, or -1 when none is open.
     */
    public int currentHomeTabIndex() {
        HomeServiceApi service = getHomeServiceApi();
        return service == null ? -1 : service.currentHomeTabIndex();
    }

    public int getMineTabShowCount(FragmentActivity activity) {
        HomeServiceApi service = getHomeServiceApi();
        return service == null ? 0 : service.getMineTabShowCount(activity);
    }

    public <T extends PopupTaskDialog<?>> T getPopTask(Class<T> clz) {
        HomeServiceApi service = getHomeServiceApi();
        return service == null ? null : service.getPopTask(clz);
    }

    /**
     * Drops the bookshelf tab the bookshelf service holds.
     */
    public void recycle() {
        BookshelfService service = getBookshelfService();
        if (service != null) {
            service.recycle();
        }
    }
}
