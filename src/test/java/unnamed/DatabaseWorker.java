package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import java.lang.reflect.Field;

/**
 * The reader database's worker thread runs in real time beside the tests' paused main clock; a
 * loaded machine may run it late. The tests' waits let it finish what is queued first.
 */
public final class DatabaseWorker {

    private DatabaseWorker() {
    }

    /** Runs the worker's queued queries to the end, so that their results are on the main looper. */
    public static void finish() {
        try {
            Field field = WorkerScheduler.class.getDeclaredField("workerThread");
            field.setAccessible(true);
            HandlerThread thread = (HandlerThread) field.get(WorkerScheduler.getInstance());
            if (thread.isAlive()) {
                shadowOf(thread.getLooper()).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
