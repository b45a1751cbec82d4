package unnamed;

import com.dalsavel.mobad.entity.QMData;
import com.torlebex.qmad.model.response.AdResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The app's own ad server: which splash ads to ask for (networks by price, its own ad, limits).
 */
public interface SplashAdApi {

    /**
     * The splash config for the user; is_minors is "1" in young mode, scene "1" when the splash
     * leads into the reader.
     */
    @Headers("KM_BASE_URL:ad")
    @GET("/api/v1/splash/config")
    Observable<QMData<AdResponse>> requestSplashAd(@Query("uid") String userId, @Query("is_minors") String isMinors,
                                                   @Query("scene") String scene);
}
