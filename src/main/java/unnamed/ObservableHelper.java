package unnamed;

import io.reactivex.Observable;

/**
 * Wraps a comment request before the caller applies its schedulers: a request that is not there
 * (no model could build it) ends at once with an error, which the observers treat as a network
 * failure.
 */
public class ObservableHelper {

    public static <T> Observable<T> request(Observable<T> request) {
        if (request == null) {
            return Observable.error(new IllegalStateException("no request"));
        }
        return request;
    }

    /**
     * A publish request is sent once: a second subscriber gets the same result, not a second
     * comment.
     */
    public static <T> Observable<T> requestPublish(Observable<T> request) {
        return request(request).cache();
    }
}
