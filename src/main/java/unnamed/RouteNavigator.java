package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Opens the app's screens from outside a screen (the home-screen widgets): the reader with a
 * book, the book store tab of home, or a link. A link to the launch screen ("/load", carrying the
 * link to open in param=) starts the app through its launch screen.
 */
public class RouteNavigator {

    public static final String LOAD_PATH = "/load";

    public static boolean openBookReader(Context context, KMBook book, String from, boolean newTask) {
        return PageRouter.startReader(context, book, from, newTask);
    }

    public static void openBookStore(Context context, boolean newTask, int tab) {
        PageRouter.startHomeActivity(context, newTask, tab);
    }

    public static boolean openUri(Context context, boolean newTask, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsed = Uri.parse(uri);
        if (SchemaParser.isAppLink(parsed) && LOAD_PATH.equals(parsed.getPath())) {
            LoadingRouterRequest request = new LoadingRouterRequest(context, LoadingRouterRequest.LOADING_URL);
            request.setUri(parsed);
            return request.open();
        }
        return AdManager2.getHomeService().handUri(context, uri, false, newTask);
    }
}
