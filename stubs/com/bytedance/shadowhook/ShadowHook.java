// Stand-in for ByteDance's ShadowHook (native inline-hook library), which no registry serves. No
// hook is installed: init keeps the config and reports failure, as the native library is absent.
package com.bytedance.shadowhook;

public class ShadowHook {

    /**
     * Returned by init when the native library could not be loaded.
     */
    public static final int ERRNO_LOAD_LIBRARY_EXCEPTION = 1;

    private static Config config;

    public enum Mode {
        SHARED,
        UNIQUE
    }

    public static class Config {
        private final Mode mode;

        Config(Mode mode) {
            this.mode = mode;
        }

        public Mode getMode() {
            return mode;
        }
    }

    public static class ConfigBuilder {
        private Mode mode = Mode.SHARED;

        public ConfigBuilder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Config build() {
            return new Config(mode);
        }
    }

    public static int init(Config config) {
        ShadowHook.config = config;
        return ERRNO_LOAD_LIBRARY_EXCEPTION;
    }
}
