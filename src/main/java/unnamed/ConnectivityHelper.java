package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Holds the ConnectivityManager, taken from the first context that asks for it.
 */
public class ConnectivityHelper {

    private static final ConnectivityHelper INSTANCE = new ConnectivityHelper();

    private volatile ConnectivityManager connectivityManager;

    public static ConnectivityHelper getInstance() {
        return INSTANCE;
    }

    public ConnectivityManager obtainConnectivityManager(Context context) {
        if (connectivityManager == null && context != null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * The manager, taken from the application context when no caller has handed one yet.
     */
    public ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            return obtainConnectivityManager(AppContextHolder.getContext());
        }
        return connectivityManager;
    }
}
