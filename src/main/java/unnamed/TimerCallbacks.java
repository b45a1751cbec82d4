/*
 * Groups two callback contracts: reading-timer start, tick, end and reset events, and an int speed
 * getter and setter.
 */
package unnamed;

public interface TimerCallbacks {
    public interface ReadingTimerListener {
        public void start(long startingTime);
        public void tick(long time);
        public void end(long endTime);
        public void reset();
    }

    public interface SpeedListener {
        public void setSpeed(int speed);
        public int getSpeed();
    }
}
