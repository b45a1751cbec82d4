package unnamed;

/**
 * Work that RxTimers runs once its delay has passed, off the main thread; its result is dropped.
 */
public interface DelayedTask<T> {

    T execute();
}
