package unnamed;

/**
 * What a timer of RxTimers / RxTimerUtil calls when it fires: the timer takes the value from
 * {@link #createDefault()} and hands it to {@link #onTick(Object)}. Older callers override the
 * short names {@link #a(Object)} and {@link #d()} instead; each pair leads to the other, so a
 * subclass may override either.
 */
public class TimerObserver<T> {

    /**
     * Called when the timer fires, with the value {@link #createDefault()} made.
     */
    public void onTick(T value) {
        a(value);
    }

    /**
     * The value the timer hands to {@link #onTick(Object)}.
     */
    public T createDefault() {
        return d();
    }

    /**
     * The short name of {@link #onTick(Object)}; a subclass that overrides it gets the ticks.
     * This base does nothing more with the value.
     */
    public void a(T value) {
    }

    /**
     * The short name of {@link #createDefault()}; the base gives no value.
     */
    public T d() {
        return null;
    }
}
