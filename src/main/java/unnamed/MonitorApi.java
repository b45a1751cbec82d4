/*
 * Retrofit declarations for the monitoring service: a form-encoded POST that fetches monitor
 * config under base URL key update, and a multipart POST under key eas that uploads one file part
 * with extra headers and parts, answered by an HprofUploadResponse. Both name HeaderInterceptor in
 * ExcludeInterceptors.
 */
package unnamed;

import com.torlebex.qmapp.monitor.HprofUploadResponse;
import com.torlebex.qmapp.monitor.MonitorConfigResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface MonitorApi {
    @FormUrlEncoded
    @Headers("KM_BASE_URL:update")
    @POST("/eas-config")
    @ExcludeInterceptors(exclude = {"com.km.repository.net.config.interceptor.HeaderInterceptor"})
    Observable<MonitorConfigResponse> getMonitorConfig(@FieldMap Map<String, String> map);

    @Multipart
    @Headers("KM_BASE_URL:eas")
    @POST("/error-collect/file")
    @ExcludeInterceptors(exclude = {"com.km.repository.net.config.interceptor.HeaderInterceptor"})
    Observable<HprofUploadResponse> upload(@HeaderMap Map<String, String> map, @PartMap Map<String, RequestBody> map2, @Part MultipartBody.Part part);
}
