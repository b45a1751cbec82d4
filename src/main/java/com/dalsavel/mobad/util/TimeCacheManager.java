package com.dalsavel.mobad.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a cache folder (the downloaded apps) under a size: after each download, the files are
 * counted and the oldest go until the rest fit.
 */
public class TimeCacheManager {

    private final File cacheDir;

    private final long maxSize;

    private long size;

    private int count;

    public TimeCacheManager(File cacheDir, long maxSize) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
    }

    /**
     * Counts the folder's files and their size, deleting the oldest while they are over the
     * limit.
     */
    public synchronized void computeSizeAndCount() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        size = 0;
        count = 0;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
                count++;
            }
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            if (file.isFile()) {
                long length = file.length();
                if (file.delete()) {
                    size -= length;
                    count--;
                }
            }
        }
    }
}
