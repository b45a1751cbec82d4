package unnamed;

/**
 * Counts failed attempts of a repeated request. After a failure a retry is pending until it has
 * been tried maxRetry times; a success resets the count.
 */
public class RetryPolicy {
    public final int maxRetry;
    public int failureCount;

    public RetryPolicy(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void recordFailure() {
        failureCount++;
    }

    /**
     * True after a failure while retries are left.
     */
    public boolean hasRetryPending() {
        return failureCount > 0 && failureCount <= maxRetry;
    }

    /**
     * True while the failures have not used up the retries.
     */
    public boolean canRetry() {
        return failureCount <= maxRetry;
    }

    public void reset() {
        failureCount = 0;
    }
}
