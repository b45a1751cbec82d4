package unnamed;

/**
 * Observer of a request: doOnNext gets each reply, server errors reach onResponseError and
 * network failures onNetError, as ErrorHandlingSubscriber dispatches them.
 */
public abstract class SimpleResponseObserver<T> extends ErrorHandlingSubscriber<T> {
}
