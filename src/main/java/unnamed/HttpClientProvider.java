/*
 * Forwards request threading to RxTransformers under several names. The static methods return its
 * applySchedulers or responseTransformer transformer, and the instance methods pass an Observable
 * through the RxTransformers singleton's applySchedulers. getInstance returns one shared instance
 * kept in InstanceHolder, which holds no state of its own.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Request threading under the name the callers use; the work is RxTransformers'.
 */
public class HttpClientProvider {

    /**
     * Class initialisation builds INSTANCE once, on the first use of InstanceHolder, so the shared
     * instance is created lazily.
     */
    public static class InstanceHolder {
        public static final HttpClientProvider INSTANCE = new HttpClientProvider();

        public static HttpClientProvider getInstance() {
            return INSTANCE;
        }
    }

    public static HttpClientProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public HttpClientProvider() {
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return RxTransformers.applySchedulers();
    }

    /**
     * getTransformer and transformer return the same as applySchedulers and differ only in name.
     */
    public static <T> ObservableTransformer<T, T> getTransformer() {
        return RxTransformers.applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return RxTransformers.applySchedulers();
    }

    /**
     * The reply check alone; callers pick the threads around it.
     */
    public static <T> ObservableTransformer<T, T> applyTransformer() {
        return RxTransformers.responseTransformer();
    }

    /**
     * These five instance methods each give the same result for the same observable:
     * RxTransformers' instance applySchedulers applied to it.
     */
    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> schedule(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> request(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> applyRequest(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> applyTimer(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }
}
