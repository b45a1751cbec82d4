/*
 * Holds the settings of a log upload client: file limits, retry policy, key and iv bytes, the
 * upload address, and pluggable providers for user data, extras, uploading and progress. Setters
 * return this so a config can be chained, and build copies the app id, address, key, iv and the
 * three file limits into a LogUploadRequest. Calls that depend on a provider check it for null
 * first and fall back to a no-op or a default value instead of failing.
 */
package unnamed;

import android.text.TextUtils;

import com.torlebex.qmlog.net.request.QMLogConfigEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogUploadConfig implements LogConfig {
    /**
     * One megabyte in bytes; setMaxSizeMb multiplies by this long, so 20 MB becomes 20,971,520
     * bytes without int overflow.
     */
    public static final long BYTES_PER_MB = 1024 * 1024;
    /**
     * 默认保存10个日志文件
     */
    public long maxFileCount = 10;
    /**
     * 默认日志保留天数 7 天
     */
    public long retentionDays = 7;

    /**
     * 日志最大字节数（默认 50MB）
     */
    public long maxSizeBytes = 50 * 1024 * 1024;

    public int level = -1;

    /**
     * 重试次数
     */
    public int retryCount = 3;


    /**
     * 重试间隔（毫秒）
     */
    public long retryIntervalMs = 2000;
    public boolean debug = false;


    public String tag;
    public byte[] ivBytes;
    public byte[] keyBytes;
    public String appId;


    public String uploadUrl;
    //获取uid的方式
    public LogUserProvider userProvider;

    //获取日志的上传方式
    public LogUploader uploader;
    public LogProgressListener progressListener;
    public LogExtraProvider extraInfoProvider;


    /**
     * Sets both retry values together with no range check, so zero or negative values are stored
     * as given.
     */
    public LogUploadConfig setRetryPolicy(int retryCount, long retryIntervalMs) {
        this.retryCount = retryCount;
        this.retryIntervalMs = retryIntervalMs;
        return this;
    }

    public void putExtra(String key, String value) {
        if (extraInfoProvider != null) {
            this.extraInfoProvider.put(key, value);
        }
    }

    public void notifyProgress(String taskId, int progress) {
        if (progressListener != null) {
            progressListener.onProgress(taskId, progress);
        }
    }

    /**
     * Reads the fields at call time, so setters called after build do not change a request that
     * was already built.
     */
    public LogUploadRequest build() {
        return new LogUploadRequest.Builder().setAppId(appId).setUploadUrl(uploadUrl).setKeyBytes(keyBytes).setIvBytes(ivBytes).setRetentionDays(retentionDays).setMaxFileCount(maxFileCount).setMaxSizeBytes(maxSizeBytes).build();

    }

    /**
     * With no uploader set the call does nothing and the callback is never invoked, so the caller
     * must not wait on it.
     */
    public void upload(String taskId, String[] paths, File uploadFile, UploadCallback callback) {

        if (uploader != null) {
            uploader.upload(taskId, paths, uploadFile, callback);
        }
    }


    public QMLogConfigEntity getLogConfigEntity() {

        if (userProvider != null) {
            return userProvider.getLogConfig();
        }
        return null;
    }

    /**
     * Returns an empty string when no provider is set and also when the provider has no value, or
     * an empty one, for the key.
     */
    public String getExtra(String key) {
        if (extraInfoProvider != null) {
            String value = extraInfoProvider.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    public String getUid() {

        if (userProvider != null) {
            return userProvider.getUid();
        }
        return "";
    }

    /**
     * Builds a new map on every call, so callers may change it without touching the provider's
     * headers; without a provider the map is empty.
     */
    public Map<String, String> getHeaders() {

        Map<String, String> header = new HashMap<>();
        if (userProvider != null) {
            header.putAll(userProvider.getHeader());
        }
        return header;
    }


    public LogUploadConfig setExtraInfoProvider(LogExtraProvider extraInfoProvider) {

        this.extraInfoProvider = extraInfoProvider;
        return this;
    }

    public LogUploadConfig setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        return this;
    }

    public LogUploadConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }


    public int getLevel() {
        return level;
    }


    public LogUploader getUploader() {
        return uploader;
    }

    public long getRetryIntervalMs() {
        return retryIntervalMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public long getRetentionMillis() {
        // retentionDays is a long, so the product is computed in long; the default 7 days gives
        // 604,800,000 milliseconds.
        return retentionDays * 24 * 60 * 60 * 1000;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public boolean isDebug() {
        return debug;
    }

    public LogUploadConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public LogUploadConfig setLevel(int level) {
        this.level = level;
        return this;
    }

    public LogUploadConfig setRetentionDays(long retentionDays) {
        this.retentionDays = retentionDays;
        return this;
    }

    public LogUploadConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public LogUploadConfig setIvBytes(byte[] ivBytes) {
        this.ivBytes = ivBytes;
        return this;
    }

    public LogUploadConfig setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
        return this;
    }


    public LogUploadConfig setMaxFileCount(long maxFileCount) {
        this.maxFileCount = maxFileCount;
        return this;

    }

    public LogUploadConfig setMaxSizeMb(long maxSizeMb) {
        this.maxSizeBytes = maxSizeMb * BYTES_PER_MB;
        return this;
    }

    public LogUploadConfig setUploader(LogUploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public LogUploadConfig setUserProvider(LogUserProvider provider) {
        this.userProvider = provider;
        return this;
    }

    public LogUploadConfig setProgressListener(LogProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }
}
