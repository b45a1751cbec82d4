// Stand-in for the Kuaishou (kwad) ad SDK's string helpers.
package com.kwad.sdk.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
