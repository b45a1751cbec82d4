package unnamed;

/**
 * Starts the SDKs that may run only after the privacy terms were agreed: the performance monitor
 * (TingyunAgentInitializer) and push (the push service's Umeng set-up with the app's message and
 * click handlers).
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
        PushService push = UriRouter.getPushService();
        if (push != null) {
            push.initUmengCommon(AppContextHolder.getContext(), AppContextHolder.channel);
            push.init(AppContextHolder.getContext());
        }
    }
}
