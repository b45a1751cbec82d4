package unnamed;

import com.torlebex.qmad.entity.ReadActionInfo;

/**
 * The reader's reading times as the ad reports and strategies read them (from the reader
 * service): how long the current stretch lasts, and how long the reader read today.
 */
public class AdTimeTracker {

    /**
     * How long the reader has read the current stretch (milliseconds); 0 when it cannot tell.
     */
    public static long getSingleDuration() {
        try {
            return new ReadActionInfo().getSingleDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getDuration() {
        return getSingleDuration();
    }

    public static long getReadDuration() {
        return getSingleDuration();
    }

    /**
     * How long the reader read today; 0 when it cannot tell.
     */
    public static long getDayReadingTime() {
        try {
            return new ReadActionInfo().getTodayDuration();
        } catch (Exception e) {
            return 0;
        }
    }
}
