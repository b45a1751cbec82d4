package unnamed;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Where the safe mode reports a crash at start (SafeModeCrashManager): the app's common
 * parameters go as headers, the crash report as the form body.
 */
public interface CrashApi {

    @Headers("KM_BASE_URL:eas")
    @POST(SafeModeCrashManager.ERROR_COLLECT_PATH)
    Observable<Response<ResponseBody>> uploadCrash(@HeaderMap Map<String, String> headers, @Body LoginRequest body);
}
