/*
 * Holds an HTTP request with its id and callback, plus two cancellation handles, a subscription
 * and a Future; each handle is cancelled and then cleared, so a second call does nothing.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class CancellableRequest {
    public final HttpRequest request;
    public final String requestId;
    public volatile AtomicBoolean cancelled = new AtomicBoolean();

    public RequestCallback callback;

    public volatile CancelableTask subscription = null;
    public volatile Future future = null;

    public CancellableRequest(HttpRequest request, RequestCallback callback) {
        this.request = request;
        this.requestId = request.id;
        this.callback = callback;
    }

    public void cancelSubscription() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }

    public void cancelFuture() {
        if (future != null) {
            // true lets a running task be interrupted.
            future.cancel(true);
            future = null;
        }
    }
}
