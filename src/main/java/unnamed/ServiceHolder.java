/*
 * Holds a shared ReaderConfig, AppConfig and initialized flag in static fields. init replaces all
 * three together, and each getter creates a default instance whenever its field is null, including
 * after init was given null.
 */
package unnamed;

/**
 * 业务接口
 */

public class ServiceHolder {
    public static ReaderConfig readerConfig;
    public static AppConfig appConfig;
    public static boolean initialized;

    public static AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    public static ReaderConfig getReaderConfig() {
        if (readerConfig == null) {
            readerConfig = new ReaderConfig();
        }
        return readerConfig;
    }

    /**
     * isInitialized reports only this flag; getters that create defaults do not change it.
     */
    public static void init(ReaderConfig readerConfig, AppConfig appConfig, boolean initialized) {
        ServiceHolder.readerConfig = readerConfig;
        ServiceHolder.appConfig = appConfig;
        ServiceHolder.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
