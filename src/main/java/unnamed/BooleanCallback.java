package unnamed;

/**
 * A task callback that is told only of success; a failure is dropped.
 */
public interface BooleanCallback<T> extends TaskCallback<T> {

    @Override
    default void onTaskFail(T result, int errorCode) {
    }
}
