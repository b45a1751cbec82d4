package unnamed;

import com.torlebex.qmsdk.net.networkmonitor.NetworkStateReceiver;

/**
 * The network monitor under the name the receiver checks against; it hands out
 * {@link NetworkMonitor}'s receiver.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public NetworkStateReceiver getReceiver() {
        return NetworkMonitor.getInstance().getReceiver();
    }
}
