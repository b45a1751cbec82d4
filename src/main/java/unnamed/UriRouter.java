package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * The app's router and service hub under its other name: the modules' services and calls are
 * AdManager2's (the getters and the instance's calls are inherited), and handUri opens a link
 * through the app's own link navigation (LinkNavigator).
 */
public class UriRouter extends AdManager2 {
    private static final UriRouter INSTANCE = new UriRouter();

    public static UriRouter getInstance() {
        return INSTANCE;
    }

    public static <T> T getService(Class<T> type) {
        return RouterRegistry.getService(type);
    }

    /**
     * The router itself, for its link handling (handUri).
     */
    public static UriRouter getService() {
        return INSTANCE;
    }

    /**
     * Opens a link of the app (qmread://, a web link...); false when nothing opened it. From a
     * context that is no activity the screen opens in a new task.
     */
    @Override
    public boolean handUri(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return LinkNavigator.create(context, true, !(context instanceof Activity)).handle(url);
    }
}
