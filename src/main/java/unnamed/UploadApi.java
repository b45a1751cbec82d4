package unnamed;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads a picture a web page asked for (a photo taken or picked for the page); the answer's body
 * is handed back to the page as it comes.
 */
public interface UploadApi {

    @Multipart
    @POST("/api/v1/upload/image")
    @Headers("KM_BASE_URL:main")
    Observable<ResponseBody> upload(@Part MultipartBody.Part file);
}
