package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * A request that opens the launch screen (qmread://main/loading). When its link is changed to
 * another one (a deep link wrapped in param=, as a push hands it on), the launch screen gets that
 * link as its intent's data and leads there once the app is up.
 */
public class LoadingRouterRequest extends RouteBuilder {

    public static final String LOADING_URL = "qmread://main/loading";

    public LoadingRouterRequest(Context context, String url) {
        super(context, url);
    }

    /**
     * Opens the launch screen; false when it can't be opened.
     */
    public boolean open() {
        Uri loading = Uri.parse(LOADING_URL);
        RouteRegistry.Route route = RouteRegistry.getInstance().find(loading);
        if (route == null) {
            Log.w(TAG, "no route for " + loading);
            return false;
        }
        Intent intent;
        try {
            intent = RouteRegistry.createIntent(this, route);
        } catch (RuntimeException e) {
            Log.w(TAG, "route " + route + " failed", e);
            return false;
        }
        if (intent == null) {
            return false;
        }
        if (uri != null && !loading.equals(uri) && !Uri.EMPTY.equals(uri)) {
            intent.setData(uri);
        }
        intent.putExtras(extras);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "can't open " + loading, e);
            return false;
        }
        return true;
    }
}
