package unnamed;

import com.torlebex.qmbook.config.model.entity.ConfigResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * The book store's config request (tabs to show, new-user flags, must-read ranking release,
 * reading preference), on the store's domain "bc", answered on the io scheduler and observed on
 * the main thread.
 */
public class NetworkClient {

    /**
     * The store's config endpoint.
     */
    public interface ConfigApi {

        @GET("/api/v1/book-store/config")
        @Headers("KM_BASE_URL:bc")
        Observable<ConfigResponse> getConfig(@QueryMap Map<String, String> params);
    }

    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public Observable<ConfigResponse> requestConfig(Map<String, String> params) {
        return ApiFactory.create(ConfigApi.class).getConfig(params).compose(RxTransformers.<ConfigResponse>applySchedulers());
    }
}
