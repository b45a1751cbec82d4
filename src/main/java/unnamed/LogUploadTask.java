/*
 * Uploads log files through LogFileUploader and re-enqueues failed ones on LogUploadManager until
 * a per-file retry limit or an overall attempt cap is hit. Every result reaches the synchronized
 * onUploadFinished, which counts completions, deletes '.copy' files, joins success URLs into a
 * comma-separated string and calls the listener's onAllComplete when the pending count reaches
 * zero. lastAttemptTimes stores each file's last attempt time and, under the name plus '_s', its
 * retry count; uploadFile reads that time to wait out the rest of the interval.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogUploadTask extends BaseLogRunnable {
    public static final String TAG = "QMLog.SendLogRunnable";
    public String[] fileNames;

    public int completedCount = 0;
    public int maxAttempts = 0;
    public int retryLimit = 3; // 最大重试次数
    public long retryIntervalMs = 2000L; // 每次重试间隔
    public Map<String, Long> lastAttemptTimes = new HashMap<>(); // key: fileName

    public int pendingCount;  // 平铺待上传的总文件数
    public StringBuilder resultBuilder = new StringBuilder();
    public boolean hasSuccess = false;
    public LogUploadListener listener;
    public String uploadBizType;

    public LogUploadTask(@NonNull String[] fileNames, int singleMaxRetries, long retryIntervalMs, String uploadBizType) {
        this.fileNames = fileNames;
        this.pendingCount = fileNames.length;
        this.retryLimit = singleMaxRetries;
        this.retryIntervalMs = retryIntervalMs;
        // Cap on total completions: each file gets one try plus singleMaxRetries retries, e.g. 2
        // files with 3 retries give 2 × 4 = 8.
        this.maxAttempts = pendingCount * (singleMaxRetries + 1); // 最大总重试次数
        this.uploadBizType = uploadBizType;
    }

    public void uploadFile(File file) {
        // Blocks the calling thread only when this file name was tried less than retryIntervalMs
        // ago.
        long delay = getRetryDelay(file.getName());
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogFileUploader.upload(uploadBizType, fileNames, getUploadKey(file.getName()), file, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                onUploadFinished(true, file, url);
            }

            @Override
            public void onFailure(String msg) {
                onUploadFinished(false, file, "");
            }
        });
        // Marks the runnable finished once the file is handed over; the upload result is handled
        // in the callback, not here.
        super.finish();
    }

    public final void deleteCopyFile(File file) {
        if (file.getName().contains(".copy")) {
            file.delete();
        }
    }

    /**
     * With a 2000 ms interval and a last attempt 500 ms ago this returns 1500; unknown names, or a
     * last time not before now, give 0.
     */
    public final long getRetryDelay(String filePath) {
        if (lastAttemptTimes.containsKey(filePath)) {
            long now = System.currentTimeMillis();
            long lastTime = lastAttemptTimes.get(filePath);
            if (now > lastTime && (now - lastTime) < retryIntervalMs) {
                return retryIntervalMs - (now - lastTime);
            }
        }
        return 0L;
    }

    /**
     * A '.copy' name keeps only its part before the first dot, e.g. '123.copy' becomes '123'; a
     * name that does not parse as a long yields an empty key.
     */
    public final String getUploadKey(String filePath) {
        if (filePath.contains(".copy")) {
            String[] strs = filePath.split("\\.");
            if (strs != null && strs.length > 1) {
                filePath = strs[0];
            }
        }
        String key = "";
        try {
            key = LogDateUtil.formatDate(Long.parseLong(filePath));
        } catch (Exception e) {
            // 文件名不是时间戳时返回空串
        }
        return key;
    }

    /**
     * Returns the retry count held before this call: the first call stores 0 and returns 0, the
     * second returns 1, the third 2, and so on.
     */
    public final long recordAttempt(String key) {
        long now = System.currentTimeMillis();
        long count = 0L;
        String countKey = key + "_s";
        if (lastAttemptTimes.containsKey(key) && lastAttemptTimes.containsKey(countKey)) {
            lastAttemptTimes.put(key, now);
            count = lastAttemptTimes.get(countKey);
            lastAttemptTimes.put(countKey, ++count);
        } else {
            lastAttemptTimes.put(key, now);
            lastAttemptTimes.put(countKey, 0L);
        }
        return count;
    }

    /**
     * Synchronized so that concurrent callbacks update the counters, flags and result string one
     * at a time.
     */
    public final synchronized void onUploadFinished(boolean success, File file, String url) {
        completedCount++;

        final String fileName = file.getName();
        deleteCopyFile(file);

        if (success) {
            hasSuccess = true;
            pendingCount--;
            resultBuilder.append(url).append(",");
            if (listener != null) {
                listener.onSuccess(file.getName());
                if (pendingCount == 0) {
                    listener.onAllComplete(true, resultBuilder.toString());
                }
            }
        }
        else {
            // Retries only while under both limits, re-enqueueing this same task with the file's
            // date key.
            if (shouldRetry(fileName) && (completedCount < maxAttempts)) {
                LogUploadManager.enqueue(new String[]{getUploadKey(fileName)}, this);
            }
            else {
                // A file that is given up on still counts as done, so the final report can still
                // carry hasSuccess from earlier files.
                pendingCount--;
                if (pendingCount == 0 && listener != null) {
                    listener.onAllComplete(hasSuccess, resultBuilder.toString());
                }
            }
        }

    }


    /**
     * Also records the attempt; with retryLimit 3 the first three failures return true (counts 0,
     * 1, 2) and the fourth returns false.
     */
    public final boolean shouldRetry(String path) {
        return recordAttempt(path) < retryLimit;
    }

    public void setListener(LogUploadListener listener) {
        this.listener = listener;
    }
}
