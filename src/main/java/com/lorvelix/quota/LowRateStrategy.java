/*
 * Caps three local stores at fixed row counts. enforceLimits reads each store's count, deletes the
 * oldest rows above each cap, and returns the sum counted before trimming. getMaxSizeBytes gives 2
 * MiB (2097152 = 2 × 1024 × 1024).
 */
package com.lorvelix.quota;

import com.lorvelix.storage.LocalStore;

/**
 * Limits for devices with 2 GB of memory or less: a quarter of {@link QuotaEnforcer}'s rows.
 */
public class LowRateStrategy implements StorageQuota {
    private static final long MAX_SIZE_BYTES = 2097152L;
    private static final int PRIMARY_LIMIT = 3000;
    private static final int SECONDARY_LIMIT = 7750;
    private static final int TERTIARY_LIMIT = 500;
    private final LocalStore primaryStore;
    private final LocalStore secondaryStore;
    private final LocalStore tertiaryStore;

    public LowRateStrategy(LocalStore primary, LocalStore secondary, LocalStore tertiary) {
        primaryStore = primary;
        secondaryStore = secondary;
        tertiaryStore = tertiary;
    }

    @Override
    public int enforceLimits() {
        int primaryCount = primaryStore.getLogCount();
        int secondaryCount = secondaryStore.getLogCount();
        int tertiaryCount = tertiaryStore.getLogCount();
        // When every store reports zero or fewer rows, nothing is trimmed and 0 is returned.
        if (primaryCount <= 0 && secondaryCount <= 0 && tertiaryCount <= 0) return 0;
        // Example: 3200 primary rows gives deleteOldestLogs(200), leaving 3000. A count at or
        // under its cap is left alone.
        if (primaryCount > PRIMARY_LIMIT) primaryStore.deleteOldestLogs(primaryCount - PRIMARY_LIMIT);
        if (secondaryCount > SECONDARY_LIMIT) secondaryStore.deleteOldestLogs(secondaryCount - SECONDARY_LIMIT);
        if (tertiaryCount > TERTIARY_LIMIT) tertiaryStore.deleteOldestLogs(tertiaryCount - TERTIARY_LIMIT);
        // The total is taken from before trimming: 3200 + 100 + 0 returns 3300, though 3100 rows
        // remain.
        return primaryCount + secondaryCount + tertiaryCount;
    }

    @Override
    public long getMaxSizeBytes() {
        return MAX_SIZE_BYTES;
    }
}
