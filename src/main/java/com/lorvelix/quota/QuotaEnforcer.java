/*
 * Caps the row count of three local stores: it reads each store's log count, trims the oldest rows
 * from any store above that store's own fixed ceiling, and returns the combined count measured
 * before trimming.
 */
package com.lorvelix.quota;

import com.lorvelix.storage.LocalStore;

public class QuotaEnforcer implements StorageQuota {
    /**
     * Equals 6 × 1024 × 1024; it is only handed out by getMaxSizeBytes and enforceLimits never
     * consults it.
     */
    private static final long MAX_SIZE_BYTES = 6291456L;
    private LocalStore primaryStore;
    private LocalStore secondaryStore;
    private LocalStore tertiaryStore;

    public QuotaEnforcer(LocalStore primary, LocalStore secondary, LocalStore tertiary) {
        primaryStore = primary;
        secondaryStore = secondary;
        tertiaryStore = tertiary;
    }

    @Override
    public int enforceLimits() {
        int primaryCount = primaryStore.getLogCount();
        int secondaryCount = secondaryStore.getLogCount();
        int tertiaryCount = tertiaryStore.getLogCount();
        int totalCount = primaryCount + secondaryCount + tertiaryCount;
        if (primaryCount <= 0 && secondaryCount <= 0 && tertiaryCount <= 0) return 0;
        // Each store has its own ceiling; e.g. 12500 rows in the primary store deletes its 500
        // oldest, leaving 12000.
        if (primaryCount > 12000) primaryStore.deleteOldestLogs(primaryCount - 12000);
        if (secondaryCount > 31000) secondaryStore.deleteOldestLogs(secondaryCount - 31000);
        if (tertiaryCount > 2000) tertiaryStore.deleteOldestLogs(tertiaryCount - 2000);
        // The total reflects counts taken before any deletion, so it can exceed the sum of the
        // ceilings.
        return totalCount;
    }

    @Override
    public long getMaxSizeBytes() {
        return MAX_SIZE_BYTES;
    }
}
