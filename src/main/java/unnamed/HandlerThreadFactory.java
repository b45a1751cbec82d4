package unnamed;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Makes the reader database's worker thread (not started).
 */
public class HandlerThreadFactory {

    public static HandlerThread create() {
        return new HandlerThread("reader-db-worker", Process.THREAD_PRIORITY_BACKGROUND);
    }
}
