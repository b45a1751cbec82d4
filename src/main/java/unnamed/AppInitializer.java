package unnamed;

/**
 * The device id service's first step: it records once per process that the service was set up
 * (DeviceIdentity.init), so later steps can tell.
 */
public class AppInitializer {
    private static volatile boolean initialized;
    private static volatile long initTime;

    public void init() {
        if (!initialized) {
            initialized = true;
            initTime = System.currentTimeMillis();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static long getInitTime() {
        return initTime;
    }
}
