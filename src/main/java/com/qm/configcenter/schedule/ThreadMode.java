package com.qm.configcenter.schedule;

/**
 * The thread a config listener is called on.
 */
public enum ThreadMode {
    /**
     * The thread that delivers the config.
     */
    POSTING,
    /**
     * The main thread.
     */
    MAIN,
    /**
     * A background thread; the delivering thread when that is not the main thread.
     */
    BACKGROUND,
    /**
     * Always a separate background thread.
     */
    ASYNC
}
