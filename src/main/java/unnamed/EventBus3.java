package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data loaders from the route that opens a page to the page: {@link #post(Object)} keeps the
 * object under its class and starts its load when it is a BaseDataLoader; the page takes it back
 * once by class ({@link #take(Class)}, also reached as ModelFactory, PreloadManager, PreLoaderFactory
 * and InstanceProvider). A class has at most one waiting object; a newer post replaces it.
 */
public class EventBus3 {

    private static final Map<Class<?>, Object> WAITING = new HashMap<>();

    public static void post(Object loader) {
        if (loader == null) {
            return;
        }
        synchronized (WAITING) {
            WAITING.put(loader.getClass(), loader);
        }
        if (loader instanceof BaseDataLoader) {
            ((BaseDataLoader<?>) loader).preload();
        }
    }

    /**
     * The object posted for the class, removed so it is used once; null when none waits.
     */
    public static <T> T take(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        Object loader;
        synchronized (WAITING) {
            loader = WAITING.remove(cls);
        }
        return cls.isInstance(loader) ? cls.cast(loader) : null;
    }
}
