package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Whether the reader's book database is open (ReaderInitTask), so the cloud shelf may read it;
 * work that needs it before then waits as an InitCallback.
 */
public class CloudInitManager {
    private static final CloudInitManager INSTANCE = new CloudInitManager();

    private volatile boolean initialized;
    private final List<InitCallback> callbacks = new ArrayList<>();

    public static CloudInitManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addInitCallback(InitCallback callback) {
        synchronized (callbacks) {
            if (!initialized) {
                callbacks.add(callback);
                return;
            }
        }
        callback.onInitialized();
    }

    /**
     * Marks the database open and runs the waiting callbacks; one that answers false stays to be
     * run on the next call.
     */
    public void setInitialized() {
        List<InitCallback> toRun;
        synchronized (callbacks) {
            initialized = true;
            toRun = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        Iterator<InitCallback> iterator = toRun.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onInitialized()) {
                iterator.remove();
            }
        }
        if (!toRun.isEmpty()) {
            synchronized (callbacks) {
                callbacks.addAll(toRun);
            }
        }
    }

    public interface InitCallback {
        /**
         * @return true when done
         */
        boolean onInitialized();
    }
}
