package unnamed;

import com.torlebex.qmapp.monitor.HprofUploadResponse;
import com.torlebex.qmapp.monitor.MonitorConfigResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface MonitorApi {
    /**
     * Both calls skip HeaderInterceptor and use their own base URL keys. The config request is
     * form-encoded.
     */
    @FormEncoded
    @RequestHeaders("KM_BASE_URL:update")
    @HttpPost("/eas-config")
    @ExcludeInterceptors(exclude = {"com.km.repository.net.config.interceptor.HeaderInterceptor"})
    Observable<MonitorConfigResponse> getMonitorConfig(@FormFields Map<String, String> map);

    /**
     * Sends the first map as headers, each RequestBody entry as a named part, and one extra
     * prebuilt part.
     */
    @MultipartRequest
    @RequestHeaders("KM_BASE_URL:eas")
    @HttpPost("/error-collect/file")
    @ExcludeInterceptors(exclude = {"com.km.repository.net.config.interceptor.HeaderInterceptor"})
    Observable<HprofUploadResponse> upload(@HeaderParams Map<String, String> map, @PartParams Map<String, RequestBody> map2, @PartParam MultipartBody.Part part);
}
