package com.dalsavel.mobad.cache.file;

import android.os.Environment;

/**
 * Whether the shared storage the ad SDK keeps its downloads on can be used.
 */
public class StorageState {

    private static final StorageState INSTANCE = new StorageState();

    public static StorageState getInstance() {
        return INSTANCE;
    }

    public boolean isMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }
}
