// Stand-in for the Kuaishou (kwad) ad SDK's guard against repeated clicks: a click within a short
// time of the last counted one is blocked.
package com.kwad.components.core.click.kwai;

import android.os.SystemClock;

public final class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500L;
    private static volatile long lastClickTime;

    private ClickGuard() {
    }

    public static boolean isBlocked() {
        long last = lastClickTime;
        return last != 0L && SystemClock.elapsedRealtime() - last < MIN_INTERVAL_MS;
    }

    /** Counts a click now. */
    public static void recordClick() {
        lastClickTime = SystemClock.elapsedRealtime();
    }
}
