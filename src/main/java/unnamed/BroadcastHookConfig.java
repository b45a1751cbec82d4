package unnamed;

/**
 * Switches for the broadcast receiver hooks.
 */
public class BroadcastHookConfig {

    /**
     * When true, each wrapped broadcast is logged as it is forwarded.
     */
    public static volatile boolean logEnabled = false;
}
