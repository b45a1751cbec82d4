/*
 * Fetches a string-to-string domain map from one of four endpoints and passes it to UrlHelper for
 * storage, retrying when a request fails or returns no data. A single shared instance is reached
 * through getInstance and holds an api built from mModelManager. Both load and
 * requestDynamicDomain start a timer-then-request chain, and its subscriber calls retryRequest,
 * which calls requestWithRetry again with the count raised by one. Each attempt calls onCleared
 * before it builds its chain and registers the new subscription through addDisposable.
 */
package unnamed;

import com.km.app.app.entity.DynamicDomainResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 网关管理器
 */
public class DynamicDomainViewModel extends BaseManager {
    public static final int MAX_RETRY_COUNT = 20;
    /**
     * Built once per instance from the inherited mModelManager, and every attempt below takes its
     * request from this api.
     */
    public DynamicDomainApi api = mModelManager.createApi(DynamicDomainApi.class);

    /**
     * INSTANCE is created when the JVM first initializes InstanceHolder, which happens on the
     * first getInstance call, so the instance is built lazily and only once.
     */
    public static class InstanceHolder {
        public static final DynamicDomainViewModel INSTANCE = new DynamicDomainViewModel();

        public static DynamicDomainViewModel getInstance() {
            return INSTANCE;
        }
    }

    public static DynamicDomainViewModel getInstance() {
        return InstanceHolder.getInstance();
    }

    public void load() {
        requestWithRetry(0);
    }

    /**
     * Attempts are numbered from 0 and end at MAX_RETRY_COUNT, so at most 20 run (counts 0 to 19).
     * When no network is reported, the chain ends here and this class schedules no later retry.
     */
    public final void requestWithRetry(final int retryCount) {
        if (!NetworkStateManager.isNetworkAvailable()) {
            return;
        }
        // onCleared runs before the limit check, so the call that reaches count 20 still clears
        // before it returns.
        onCleared();

        if (retryCount >= MAX_RETRY_COUNT) {
            return;
        }

        Observable<DynamicDomainResponse> observable = Observable.timer(getRetryDelay(retryCount), TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<DynamicDomainResponse>>() {
                    @Override
                    public ObservableSource<DynamicDomainResponse> apply(Long aLong) throws Exception {
                        // Endpoints rotate by the count modulo 4. For example, count 5 gives 5 % 4
                        // = 1, so fetchDomain2 runs after a 1500 ms timer, and count 8 goes back
                        // to fetchDomain1.
                        int mod = retryCount % 4;
                        if (mod == 0) {
                            return api.fetchDomain1();
                        } else if (mod == 1) {
                            return api.fetchDomain2();
                        } else if (mod == 2) {
                            return api.fetchDomainLocal1();
                        } else {
                            return api.fetchDomainLocal2();
                        }
                    }
                });
        // A null data map and any error both move on to the next count. A non-null map ends the
        // chain, even when it is empty.
        Disposable disposable = mModelManager.transform(observable).subscribeWith(new ErrorHandlingSubscriber<DynamicDomainResponse>() {
            @Override
            public void doOnNext(DynamicDomainResponse dynamicDomainResponse) {
                HashMap<String, String> domainMap = dynamicDomainResponse.getData();
                if (domainMap != null) {
                    saveDomains(domainMap);
                } else {
                    // 如果返回的数据不满足要求，则再次重试
                    retryRequest(retryCount);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 发生异常后，不再处理，而是继续重试
                retryRequest(retryCount);
            }
        });

        addDisposable(disposable);
    }

    private void retryRequest(int retryCount) {
        requestWithRetry(retryCount + 1);
    }

    /**
     * Only attempt 0 starts at once, and every later attempt waits 1500 ms. Over all 20 attempts
     * the timers alone add 19 × 1500 = 28500 ms.
     */
    public final int getRetryDelay(int retryCount) {
        return retryCount == 0 ? 0 : 1500;
    }

    /**
     * 主动请求域名（首次请求不检查网络状态）
     */
    public void requestDynamicDomain() {
        // This first attempt always uses fetchDomain1 with no delay. A failure continues at count
        // 1 through requestWithRetry, so the rotation goes on with fetchDomain2, and the network
        // is checked from that point on.
        onCleared();
        Observable<DynamicDomainResponse> observable = Observable.timer(getRetryDelay(0), TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<DynamicDomainResponse>>() {
                    @Override
                    public ObservableSource<DynamicDomainResponse> apply(Long aLong) throws Exception {
                        return api.fetchDomain1();
                    }
                });
        Disposable disposable = mModelManager.transform(observable).subscribeWith(new ErrorHandlingSubscriber<DynamicDomainResponse>() {
            @Override
            public void doOnNext(DynamicDomainResponse dynamicDomainResponse) {
                HashMap<String, String> domainMap = dynamicDomainResponse.getData();
                if (domainMap != null) {
                    saveDomains(domainMap);
                } else {
                    retryRequest(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                retryRequest(0);
            }
        });

        addDisposable(disposable);
    }

    /**
     * A null map is ignored. The map is stored with the context returned by AppContextHolder.
     */
    public final void saveDomains(HashMap<String, String> domainMap) {
        if (domainMap != null) {
            UrlHelper.saveDomains(AppContextHolder.getContext(), domainMap);
        }
    }
}
