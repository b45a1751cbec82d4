package unnamed;

/**
 * The reading background the reader's screens were opened with (the app's bg_index), kept for the
 * screens of the reader while they run.
 */
public class BackgroundHelper {
    private static volatile int backgroundIndex;

    public static void setBackgroundIndex(int index) {
        backgroundIndex = index;
    }

    public static void setBgIndex(int index) {
        setBackgroundIndex(index);
    }
}
