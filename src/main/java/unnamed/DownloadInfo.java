package unnamed;

/**
 * What is known of a download task's file: how many bytes of how many have arrived.
 */
public class DownloadInfo {

    private long currentLength;

    private long totalLength;

    public DownloadInfo(long currentLength, long totalLength) {
        this.currentLength = currentLength;
        this.totalLength = totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public boolean isComplete() {
        return totalLength > 0 && currentLength >= totalLength;
    }
}
