package unnamed;

public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * Receives the finished Task2 and returns the next result. It may throw any exception.
     */
    TContinuationResult then(Task2<TTaskResult> task) throws Exception;
}
