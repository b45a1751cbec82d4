package unnamed;

/**
 * The outcome of a background task: its result, or the result it got so far with an error code.
 */
public interface TaskCallback<T> {

    void onTaskSuccess(T result);

    void onTaskFail(T result, int errorCode);
}
