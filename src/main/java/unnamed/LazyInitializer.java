/*
 * Runs a subclass's doInit until it completes once, behind a double-checked lock on the instance;
 * initIfNeeded and prepare both lead to initOnce. When DebugLogger is enabled, the time taken is
 * logged with the tag.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 延迟初始化
 */
public abstract class LazyInitializer {
    /**
     * volatile, so the unlocked first check in initOnce sees a value written by another thread.
     */
    public volatile boolean initialized = false;
    public final String tag;

    public LazyInitializer(String tag) {
        super();
        this.tag = tag;
    }

    /**
     * 初始化操作
     */
    public abstract void doInit();

    /**
     * 仅在没有初始化时初始化
     */
    public void initIfNeeded() {
        initOnce();
    }

    /**
     * 准备初始化操作
     */
    public void prepare() {
        initOnce();
    }

    public final void initOnce() {
        if (!initialized) {
            synchronized (this) { // 双重检查，保证只初始化一次
                if (!initialized) {
                    long startTime = 0;
                    boolean traceEnabled = DebugLogger.isEnabled();
                    if (traceEnabled) {
                        startTime = SystemClock.uptimeMillis();
                    }
                    try {
                        doInit();
                        // Set only after doInit returns. If doInit throws, the error is logged,
                        // the flag stays false and a later call tries again.
                        initialized = true;
                    } catch (Throwable throwable) {
                        DebugLogger.error(throwable);
                    }
                    if (traceEnabled) {
                        // The time is logged whether doInit succeeded or failed.
                        long costTime = SystemClock.uptimeMillis() - startTime;
                        DebugLogger.info("%s init cost %s ms", tag, costTime);
                    }
                }
            }
        }
    }
}
