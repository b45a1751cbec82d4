package unnamed;

import bolts.Task;

public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * Receives the finished Task and returns the next result. It may throw any exception.
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
