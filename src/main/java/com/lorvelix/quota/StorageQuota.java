package com.lorvelix.quota;

/**
 * A limit on how much the local statistics stores may hold.
 */
public interface StorageQuota {

    /**
     * Trims the stores to their row limits; returns the row total counted before trimming.
     */
    int enforceLimits();

    /**
     * The database size from which the stores count as too big.
     */
    long getMaxSizeBytes();
}
