package unnamed;

import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The version check: the signed form of the installed version, answered with the newest version
 * and whether to offer it.
 */
public interface UpdateApi {

    @POST("/api/v1/app/check-update")
    @Headers("KM_BASE_URL:main")
    Observable<AppUpdateResponse> checkUpdate(@Body LoginRequest request);
}
