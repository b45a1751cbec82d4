package unnamed;

/**
 * Remembers whether this launch came through a link (a valid schema): set by the launch flow,
 * cleared when the app comes back to the front later in the same process.
 */
public class PolicyHelper {
    private static volatile boolean launchedBySchema;

    public static void setLaunchedBySchema(boolean bySchema) {
        launchedBySchema = bySchema;
    }

    public static void setAllowed(boolean bySchema) {
        setLaunchedBySchema(bySchema);
    }

    public static boolean isLaunchedBySchema() {
        return launchedBySchema;
    }

    /**
     * The app came to the front. A return from the background is no longer the link launch.
     */
    public static void onForeground(boolean justCreated) {
        if (!justCreated) {
            launchedBySchema = false;
        }
    }
}
