/*
 * Posts a form body to the tracking path under base URL key newwlbang and returns the whole
 * Retrofit response with a string body.
 */
package unnamed;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TrackingApi {
    @Headers("KM_BASE_URL:newwlbang")
    @POST("/rtlrs/tracking")
    Observable<Response<String>> reportTracking(@Body FormRequestBody formRequestBody);
}
