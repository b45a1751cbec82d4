/*
 * Decides once, when the class loads, whether the device counts as low-end: the process's maximum
 * heap is below 128 MB.
 */
package com.torlebex.qmres.utils;

/**
 * 设备性能配置：低配设备上关掉或简化动画等耗资源的效果。
 */
public class PerformanceConfig {
    /**
     * 低配设备的判断线：进程可用的最大堆小于此值（字节）
     */
    private static final long LOW_MAX_HEAP = 128L * 1024 * 1024;

    /**
     * 是否低配设备，类加载时按进程可用的最大堆判定
     */
    public static boolean isLowConfig = Runtime.getRuntime().maxMemory() < LOW_MAX_HEAP;

    private PerformanceConfig() {
    }
}
