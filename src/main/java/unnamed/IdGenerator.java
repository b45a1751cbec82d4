package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids for books imported from local files: growing numbers from the clock, never the same twice in
 * one run.
 */
public class IdGenerator {
    private static final AtomicLong LAST = new AtomicLong();

    public static long nextId() {
        while (true) {
            long last = LAST.get();
            long next = Math.max(System.currentTimeMillis(), last + 1);
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static long generateId() {
        return nextId();
    }
}
