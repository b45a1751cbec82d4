package unnamed;

/**
 * The app's tracking log (qmlog): the factories start a line for one module
 * ({@link LogEventFactory}, which builds the JSON text through {@link JsonLogger}); the lines are
 * written into the app's log file kept by {@link LogBuilder}.
 */
public class EventTracker4 {

    public static final String LOG_MODULE = "qmlog";

    public static LogEventFactory of(String module) {
        return LogEventFactory.module(module);
    }

    public static LogEventFactory create(String module) {
        return LogEventFactory.module(module);
    }

    public static LogEventFactory createTracker(String module) {
        return LogEventFactory.module(module);
    }

    public static LogEventFactory module(String module) {
        return LogEventFactory.module(module);
    }

    public static LogEventFactory newEvent(String module) {
        return LogEventFactory.module(module);
    }

    /**
     * Lines are written only once the app is there to give the log file's folder.
     */
    public static boolean isEnabled() {
        return AppContextHolder.getContext() != null;
    }

    /**
     * Writes one line of the log.
     *
     * @param text the line
     * @param type 1 for a log line, -1 for an error text
     */
    public static void writeLog(String text, int type) {
        LogBuilder builder = LogBuilder.module(LOG_MODULE);
        if (type < 0) {
            builder.level = "E";
        }
        builder.log(text);
    }

    /**
     * Appends the lines written so far to the log file.
     */
    public static void flush() {
        LogBuilder.flush();
    }
}
