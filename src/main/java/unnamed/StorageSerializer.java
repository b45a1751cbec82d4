package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs background work one job at a time, in order, on its own thread (used where the work must
 * not race: storage writes, the start notice on slow devices).
 */
public class StorageSerializer {
    private static final StorageSerializer INSTANCE = new StorageSerializer();

    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "storage-serial");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static StorageSerializer getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
