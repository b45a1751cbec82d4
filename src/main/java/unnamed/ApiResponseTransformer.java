package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * create() is the reply check (a reply with errors goes to the error path); the instance methods
 * put a request on the io pool with its result on the main thread.
 */
public class ApiResponseTransformer {

    public static class InstanceHolder {
        public static final ApiResponseTransformer INSTANCE = new ApiResponseTransformer();

        public static ApiResponseTransformer getInstance() {
            return INSTANCE;
        }
    }

    public static ApiResponseTransformer getInstance() {
        return InstanceHolder.getInstance();
    }

    public ApiResponseTransformer() {
    }

    public static <T> ObservableTransformer<T, T> create() {
        return RxTransformers.responseTransformer();
    }

    public <T> Observable<T> apply(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> transform(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> transformVoiceAd(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> transformRewardVideo(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }
}
