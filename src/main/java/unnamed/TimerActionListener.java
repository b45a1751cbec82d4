package unnamed;

/**
 * Told when the listener picks a sleep timer: the countdown in seconds and the timer type (0 turns
 * the timer off, 1 stops at the end of the chapter, 6 is a custom time).
 */
public interface TimerActionListener {

    void onTimerSet(int countdownSeconds, int type);
}
