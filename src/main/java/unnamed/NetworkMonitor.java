package unnamed;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.torlebex.qmsdk.net.networkmonitor.NetworkStateReceiver;

/**
 * Owns the connectivity receiver and the objects listening to it. register(Application) starts
 * the receiver; register(Object) adds a listener whose OnNetworkChange or EventSubscribe methods
 * hear type changes.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final NetworkStateReceiver receiver = new NetworkStateReceiver();
    private volatile boolean registered;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public NetworkStateReceiver getReceiver() {
        return receiver;
    }

    /**
     * Registers the receiver for connectivity broadcasts once.
     */
    public synchronized void register(Application application) {
        if (registered || application == null) {
            return;
        }
        ConnectivityHelper.getInstance().obtainConnectivityManager(application);
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void register(Object listener) {
        if (listener != null) {
            receiver.addListener(listener);
        }
    }

    public void unregister(Object listener) {
        if (listener != null) {
            receiver.removeListener(listener);
        }
    }

    public void removeObserver(Object listener) {
        unregister(listener);
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * True once the receiver tracks the connection, so the cached state can be trusted.
     */
    public boolean isReady() {
        return registered;
    }
}
