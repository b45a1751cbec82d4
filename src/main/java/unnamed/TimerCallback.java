package unnamed;

/**
 * Work a TimerScheduler runs once its delay has passed; the value is what the timer emits.
 */
public interface TimerCallback<T> {

    T onTimerTick();
}
