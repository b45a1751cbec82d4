package unnamed;

/**
 * Starts the SDKs that may run only after the privacy terms were agreed: the performance monitor
 * (TingyunAgentInitializer).
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private static volatile boolean initialized;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public static void init() {
        if (initialized || AppContextHolder.getContext() == null) {
            return;
        }
        initialized = true;
        TingyunAgentInitializer.initAgent(AppContextHolder.getContext());
    }
}
