package unnamed;

/**
 * Observer of a request: doOnNext gets each reply, server errors reach onResponseError and
 * network failures onNetError, as ErrorHandlingSubscriber dispatches them.
 */
public abstract class SimpleObserver<T> extends ErrorHandlingSubscriber<T> {
}
