package com.torlebex.qmutil;

/**
 * Initial HashMap capacities that hold a known number of entries without resizing at the default
 * load factor of 0.75.
 */
public class HashMapUtils {

    /**
     * The power of two that holds size entries, at least 16.
     */
    public static int getCapacity(int size) {
        int needed = getMinCapacity(size);
        int capacity = 16;
        while (capacity < needed && capacity < (1 << 30)) {
            capacity <<= 1;
        }
        return capacity;
    }

    /**
     * The smallest capacity that holds size entries.
     */
    public static int getMinCapacity(int size) {
        if (size <= 0) {
            return 1;
        }
        return (int) Math.ceil(size / 0.75d);
    }
}
