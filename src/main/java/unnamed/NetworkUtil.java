package unnamed;

import android.app.Application;
import android.content.Context;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.List;
import java.util.Map;

/**
 * The network checks under the name most screens use. The state and the rules behind it are
 * {@link NetworkStateManager}'s.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return NetworkStateManager.isNetworkAvailable();
    }

    public static boolean isConnected() {
        return NetworkStateManager.isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return NetworkStateManager.isNetworkAvailable();
    }

    /**
     * Asks the system directly instead of reading the cached state.
     */
    public static boolean isNetworkConnected(Application application) {
        return application != null && NetworkStateManager.isNetworkConnected(application);
    }

    /**
     * Asks the system directly instead of reading the cached state.
     */
    public static boolean isNetworkAvailable(Context context) {
        return context != null && NetworkStateManager.isNetworkConnected((Application) context.getApplicationContext());
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True when no connection can be had, e.g. the app is barred from the network.
     */
    public static boolean isNetworkRestricted() {
        return !NetworkStateManager.isNetworkAvailable();
    }

    public static boolean isWifi() {
        return NetworkStateManager.isWifi();
    }

    public static boolean isWifiConnected() {
        return NetworkStateManager.isWifiConnected();
    }

    public static boolean isMobile() {
        return NetworkStateManager.isMobileNetwork();
    }

    public static boolean isMobileNetwork() {
        return NetworkStateManager.isMobileNetwork();
    }

    public static boolean isMobileConnected() {
        return NetworkStateManager.isMobileNetwork();
    }

    /**
     * The type as a code: 1 Wi-Fi, 2 to 5 the mobile generation, 999 none.
     */
    public static int getNetworkType() {
        NetworkStateManager.checkNetwork();
        return NetworkStateManager.getNetworkTypeCode();
    }

    public static int getNetworkTypeCode() {
        return NetworkStateManager.getNetworkTypeCode();
    }

    public static int getAccessType() {
        return getNetworkType();
    }

    /**
     * Keeps the current type as the previous one and reads the connection again.
     */
    public static void updateState() {
        NetworkStateManager.saveLastNetworkType();
        NetworkStateManager.updateNetworkState();
    }

    public static NetworkType getCachedNetworkType() {
        return NetworkStateManager.getLastNetworkType();
    }

    public static void notifyListeners(Map<Object, List<NetworkChangeMethod>> listeners, NetworkType networkType) {
        NetworkStateManager.notifyObservers(listeners, networkType);
    }

    public static List<NetworkChangeMethod> findListenerMethods(Object o) {
        return NetworkStateManager.findCallbacks(o);
    }

    public static void logState() {
        LogCat.d("netlog", String.format("network=%1s, previous=%2s, apn=%3s",
                NetworkStateManager.getCurrentNetworkType(), NetworkStateManager.getLastNetworkType(),
                NetworkStateManager.getApn()));
    }
}
