package unnamed;

/**
 * Writes one line of the app's tracking log (the JSON text {@link JsonLogger} builds); the log
 * itself is {@link EventTracker4}'s, so the line and its type hand on to its writeLog.
 */
public class LogPrinter {

    /**
     * @param text the line
     * @param type 1 for a log line, -1 for an error text
     */
    public static void print(String text, int type) {
        EventTracker4.writeLog(text, type);
    }
}
