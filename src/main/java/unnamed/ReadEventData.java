package unnamed;

/**
 * The reader's reading as the ad reports read it: where the reader is, how long it read the
 * current stretch and today, and how fast it turns pages.
 */
public interface ReadEventData {

    int[] getProgress();

    long getSingleDuration();

    float getSpeed();

    long getTodayDuration();
}
