/*
 * Samples the Java heap through Runtime and decides when usage has stayed high long enough to
 * trigger. start sets the threshold percentages, the required count and the first poll delay. A
 * caller then calls checkTrigger repeatedly, waiting getPollInterval between calls. Each check
 * reports each threshold once to MonitorManager, counts consecutive samples above the last
 * threshold, and recomputes the delay from how much the heap grew since lastStatus.
 */
package com.torlebex.qmapp.monitor;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class HeapMonitor {
    public List<String> memoryBlocks = new ArrayList<>();
    public HeapStatus lastStatus;
    public int pollInterval;
    public float maxThresholdRatio;
    public static final String TAG = "OOMMonitor:HeapMonitor";
    public int overTimes;
    public int[] thresholds;
    public int overCount = 0;
    /**
     * Volatile because stop may run on a different thread from checkTrigger; once false,
     * checkTrigger returns false without sampling.
     */
    public volatile boolean running = false;
    public int thresholdIndex = 0;

    public HeapMonitor() {
    }

    /**
     * thresholds must be non-empty, since its last element becomes maxThresholdRatio: {80, 90, 95}
     * gives 95. overCount and lastStatus are not reset here.
     */
    public void start(int overTimes, int period, int[] thresholds) {
        this.running = true;
        maxThresholdRatio = thresholds[thresholds.length - 1];
        this.thresholds = thresholds;
        this.thresholdIndex = 0;
        this.overTimes = overTimes;
        this.pollInterval = period;
        LogCat.d(TAG, "start HeapMonitor, HeapThreshold max ratio:"
                + maxThresholdRatio + "   threshold:" + thresholds[thresholdIndex] + ", max over times: " + overTimes);
    }

    public final void startAllocating() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    byte[] block = new byte[2097152];
                    memoryBlocks.add(new String(block));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void stop() {
        LogCat.d(TAG, "stop");
        this.running = false;
    }

    /**
     * Returns true once overTimes consecutive samples are above maxThresholdRatio without used
     * bytes dropping; a drop, or a sample at or below the ratio, resets the count. With overTimes
     * 3, samples of 96%, 97% and 97% return false, false, true.
     */
    public boolean checkTrigger() {
        if (!running) {
            return false;
        }
        HeapStatus heapStatus = sampleHeapStatus();
        if (heapStatus.overThreshold) {
            if (lastStatus != null && heapStatus.usedMemory < lastStatus.usedMemory) {
                LogCat.d(TAG, "heap status used is not ascending, and over times reset to 0");
                overCount = 0;
            } else {
                overCount++;
            }
        } else {
            overCount = 0;
        }
        // Must run before lastStatus is replaced, so calPollInterval compares this sample with the
        // previous one.
        calPollInterval(heapStatus);
        lastStatus = heapStatus;
        return overCount >= overTimes;
    }


    /**
     * usedMemory is allocated heap bytes (total minus free), and usedPercent is its share of
     * maxMemory: 192 MB used of 256 MB gives 75.
     */
    public final HeapStatus sampleHeapStatus() {
        HeapStatus heapStatus = new HeapStatus();
        heapStatus.maxMemory = Runtime.getRuntime().maxMemory();
        heapStatus.usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        heapStatus.usedPercent = heapStatus.usedMemory * 100f / heapStatus.maxMemory;
        heapStatus.overThreshold = heapStatus.usedPercent > maxThresholdRatio;
        checkThreshold(heapStatus);
        LogCat.d(TAG, heapStatus.usedMemory / MonitorConfig.SizeConfig.BYTES_PER_MB + "MB " +
                heapStatus.usedPercent + "% " + maxThresholdRatio + "% ");
        return heapStatus;
    }

    /**
     * Advances at most one threshold per sample. At 92% with index 0, it reports 80 now and 90 on
     * the next sample; after the last threshold it does nothing.
     */
    public final void checkThreshold(HeapStatus heapStatus) {
        if (thresholds == null || thresholdIndex >= thresholds.length || heapStatus == null) {
            return;
        }
        if (heapStatus.usedPercent > thresholds[thresholdIndex]) {
            MonitorManager.getInstance().reportMemoryEvent(thresholds[thresholdIndex], heapStatus);
            thresholdIndex++;
            String info = "max:" + heapStatus.maxMemory + "  used:" + heapStatus.usedMemory +
                    "  usedPercent:" + heapStatus.usedPercent;
            LogCat.d(TAG, "HeapReachedThreshold:" + info);
        }
    }

    /**
     * Only a growing heap changes the delay, so the first sample keeps the start period. Between
     * 50% and the max ratio, the long delay shrinks linearly: with max 95 and 72.5% used it is
     * LONG_DELAY_MS times 0.5, floored at SHORT_DELAY_MS.
     */
    public void calPollInterval(HeapStatus heapStatus) {
        if (lastStatus != null && heapStatus.usedMemory > lastStatus.usedMemory) {
            if (heapStatus.usedPercent < 50) {
                pollInterval = MonitorConfig.MonitorConstants.LONG_DELAY_MS;
            } else if (heapStatus.usedPercent >= maxThresholdRatio) {
                pollInterval = MonitorConfig.MonitorConstants.SHORT_DELAY_MS;
            } else {
                pollInterval = (int) (MonitorConfig.MonitorConstants.LONG_DELAY_MS * (1 - (heapStatus.usedPercent - 50) / (maxThresholdRatio - 50)));
                pollInterval = pollInterval > MonitorConfig.MonitorConstants.SHORT_DELAY_MS ? pollInterval : MonitorConfig.MonitorConstants.SHORT_DELAY_MS;
            }
        }
        LogCat.d(TAG, "calPollInterval:" + pollInterval);
    }

    public HeapStatus getLastStatus() {
        return lastStatus;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    /**
     * One heap sample; overThreshold is judged against the largest threshold only.
     */
    public static class HeapStatus {
        public long usedMemory;
        public long maxMemory;
        public float usedPercent;
        public boolean overThreshold;
    }

}
