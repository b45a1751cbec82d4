package unnamed;

import com.torlebex.network.core.NetResponseMonitorInterceptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who watches which responses: NetResponseMonitorInterceptor hands the body of every response
 * whose URL path has callbacks in {@link Config#callbacks} to each of them.
 */
public class MonitorManager {

    private static final MonitorManager INSTANCE = new MonitorManager();

    private final Config config = new Config();

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {

        /**
         * The callbacks of each URL path (their {@code path()}).
         */
        public final Map<String, List<NetResponseMonitorInterceptor.ResponseCallback>> callbacks = new ConcurrentHashMap<>();

        public void addCallback(NetResponseMonitorInterceptor.ResponseCallback callback) {
            List<NetResponseMonitorInterceptor.ResponseCallback> list = callbacks.get(callback.path());
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                callbacks.put(callback.path(), list);
            }
            list.add(callback);
        }

        public void removeCallback(NetResponseMonitorInterceptor.ResponseCallback callback) {
            List<NetResponseMonitorInterceptor.ResponseCallback> list = callbacks.get(callback.path());
            if (list != null) {
                list.remove(callback);
            }
        }
    }
}
