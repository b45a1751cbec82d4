/*
 * Holds the size limits, hprof file names, status codes, memory thresholds and timing values that
 * the monitor code reads as static fields.
 */
package com.torlebex.qmapp.monitor;

import com.torlebex.qmsdk.tools.LogCat;

public class MonitorConfig {
    public static class SizeConfig {
        public static int BYTES_PER_KB = 1024;
        /**
         * 1024 * 1024 = 1048576 bytes. BYTES_PER_GB works out to 1073741824, which is still within
         * int range.
         */
        public static int BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
        public static int BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;
        /**
         * 3145728 bytes. It is the split part size and the largest file that uploadFiles will
         * send.
         */
        public static int MAX_UPLOAD_BYTES = BYTES_PER_MB * 3;
        /**
         * 31457280 bytes. A larger zip is reported as an error instead of being split.
         */
        public static int MAX_ZIP_BYTES = BYTES_PER_MB * 30;
    }

    public static class HprofConstants {
        public static final String HPROF_DIR = "qm_hprof";
        public static final String HPROF_FILE_NAME = "heap.hprof";
        public static final String ZIP_FILE_NAME = "heap.zip";//压缩文件名
        public static final String PART_SUFFIX = ".part";//分段文件后缀
        public static final String HPROF_STATUS_KEY = "KEY_HPROF_STATUS";//hprof生成状态
        public static final String HPROF_VERSION_KEY = "KEY_HPROF_VERSION";
        public static final String MONITOR_CONFIG_TMS_KEY = "KEY_MONITOR_CONFIG_TMS";
        public static final String MONITOR_STATUS_KEY = "KEY_MONITOR_STATUS";
        /**
         * Codes step by stage: 10s for init, 20s for zip, 30s for split and upload, and 40 for
         * finished. Within zip and split, the ones digit 0, 1 or 2 marks started, done or failed.
         */
        public static final int STATUS_INIT = 10;
        public static final int STATUS_INIT_DONE = 11;
        public static final int STATUS_ZIP = 20;
        public static final int STATUS_ZIP_DONE = 21;
        public static final int STATUS_ZIP_FAILED = 22;
        public static final int STATUS_SPLIT = 30;
        public static final int STATUS_SPLIT_DONE = 31;
        public static final int STATUS_SPLIT_FAILED = 32;
        public static final int STATUS_UPLOAD = 33;
        public static final int STATUS_FINISHED = 40;
    }

    public static class MonitorConstants {
        public static int HIGH_MEM_MB = 510;//高内存阈值 mb
        public static int MID_MEM_MB = 250;//中等内存阈值 mb
        public static int LOW_MEM_MB = 128;//低内存阈值 mb
        public static float HIGH_MEM_SCORE = 90.0f;
        public static float MID_MEM_SCORE = 90.0f;
        public static float LOW_MEM_SCORE = 90.0f;
        public static int RETRY_COUNT = 2;
        public static int SHORT_DELAY_MS = 5000;
        public static int LONG_DELAY_MS = 60000;

        /**
         * Picks a score from the heap limit in MB: at least 510 gives high, at least 250 mid, at
         * least 128 low, and below 128 high. A 256 MB limit takes the mid branch. All three scores
         * are 90.0, so each branch returns 90.0.
         */
        public static float getMemoryScore() {
            int maxMem = (int) (Runtime.getRuntime().maxMemory() / SizeConfig.BYTES_PER_MB);
            LogCat.d("MonitorManager:MonitorConstants", "max mem " + maxMem);
            if (maxMem >= HIGH_MEM_MB) {
                return HIGH_MEM_SCORE;
            } else if (maxMem >= MID_MEM_MB) {
                return MID_MEM_SCORE;
            } else if (maxMem >= LOW_MEM_MB) {
                return LOW_MEM_SCORE;
            } else {
                return HIGH_MEM_SCORE;
            }
        }
    }

    public static class TimeConfig {
        /**
         * 24 * 60 * 60 * 1000 = 86400000, computed in int arithmetic and within range.
         */
        public static long DAY_MILLIS = 24 * 60 * 60 * 1000;
    }

    public static class RatioConfig {
        public static float RATIO = 5.0f;
    }
}
