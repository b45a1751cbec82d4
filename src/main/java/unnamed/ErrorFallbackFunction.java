package unnamed;

import io.reactivex.functions.Function;

/**
 * An onErrorReturn function: the error is turned into a fallback value by fallback (or
 * handleError, the same step under its other name). A subclass that overrides neither lets the
 * error go on down the error path.
 */
public abstract class ErrorFallbackFunction<T> implements Function<Throwable, T> {

    @Override
    public T apply(Throwable throwable) throws Exception {
        return fallback(throwable);
    }

    public T fallback(Throwable throwable) throws Exception {
        return handleError(throwable);
    }

    public T handleError(Throwable throwable) throws Exception {
        if (throwable instanceof Exception) {
            throw (Exception) throwable;
        }
        throw new RuntimeException(throwable);
    }
}
