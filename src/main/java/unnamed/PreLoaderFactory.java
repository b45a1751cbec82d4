package unnamed;

/**
 * Takes back the loader the page's route posted to EventBus3 (see {@link EventBus3#take(Class)}).
 */
public class PreLoaderFactory {

    /**
     * The posted object of the class, used once; null when none was posted.
     */
    public static <T> T create(Class<T> cls) {
        return EventBus3.take(cls);
    }
}
