// Stand-in for ExoPlayer's Assertions: argument and state checks that throw when they fail.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

/**
 * Every check here always runs, unlike ExoPlayer's Assertions, which skip them when
 * ExoPlayerLibraryInfo.ASSERTIONS_ENABLED is false.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkStateNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }

    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
