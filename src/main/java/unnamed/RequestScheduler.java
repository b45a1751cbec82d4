package unnamed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io pool and hands its results to the main thread.
 */
public class RequestScheduler {

    private static final RequestScheduler INSTANCE = new RequestScheduler();

    public static RequestScheduler getInstance() {
        return INSTANCE;
    }

    public static <T> Observable<T> schedule(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
