/*
 * Holds one download's state as plain fields with getters and setters, where several getters
 * return the same field under different names. getId and getTaskId return id. getTargetFilePath,
 * getFilePath and getSavePath return targetFilePath. Seven getters return soFar. getProgressText
 * is the only method that computes its result.
 */
package unnamed;

/**
 * A snapshot of a file download as the engine reports it: which file, how far along, and in what
 * state (the engine's status codes; -3 is completed).
 */
public class DownloadEntity {

    private int id;

    private String url;

    private String filename;

    /**
     * The directory or file path the download was given.
     */
    private String path;

    /**
     * The full path of the downloaded file, as distinct from path, which holds what the download
     * was given.
     */
    private String targetFilePath;

    /**
     * Bytes received so far. setProgress and setSoFar both write this field, and getProgress plus
     * five more getters read it.
     */
    private long soFar;

    /**
     * The full size in bytes. getProgressText reads zero or a negative value as unknown and shows
     * "0%".
     */
    private long total;

    private int status;

    /**
     * "downloaded/total" in readable sizes.
     */
    private String sizeText;

    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    public String getFilePath() {
        return targetFilePath;
    }

    public String getSavePath() {
        return targetFilePath;
    }

    /**
     * Bytes downloaded so far.
     */
    public long getProgress() {
        return soFar;
    }

    public void setProgress(long progress) {
        this.soFar = progress;
    }

    public void setSoFar(long soFar) {
        this.soFar = soFar;
    }

    public long getSoFarBytes() {
        return soFar;
    }

    public long getCurrent() {
        return soFar;
    }

    public long getCurrentSize() {
        return soFar;
    }

    public long getDownloadedSize() {
        return soFar;
    }

    public long getDownloadedBytes() {
        return soFar;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotalBytes() {
        return total;
    }

    public long getTotalSize() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    /**
     * The share downloaded, as "NN%".
     */
    public String getProgressText() {
        // Integer division truncates the percent, so soFar 512 of total 2048 gives "25%" and 999
        // of 1000 gives "99%". A total of 0 or less skips the division and gives "0%".
        int percent = total <= 0 ? 0 : (int) (soFar * 100 / total);
        return percent + "%";
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
