package unnamed;

/**
 * What a timer of RxTimers / RxTimerUtil calls when it fires: the timer takes the value from
 * {@link #createDefault()} and hands it to {@link #onTick(Object)}.
 */
public class TimerObserver<T> {

    /**
     * Called when the timer fires, with the value {@link #createDefault()} made. This base does
     * nothing with the value.
     */
    public void onTick(T value) {
    }

    /**
     * The value the timer hands to {@link #onTick(Object)}; the base gives no value.
     */
    public T createDefault() {
        return null;
    }
}
