/*
 * Retrofit interface with four calls that each GET the same JSON path with a no-cache
 * Cache-Control header and emit the parsed DynamicDomainResponse through an Observable. The four
 * calls differ only in the value of the KM_BASE_URL header they send.
 */
package unnamed;

import com.km.app.app.entity.DynamicDomainResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface DynamicDomainApi {

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain_local1"})
    @GET("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomainLocal1();

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain2"})
    @GET("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomain2();

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain_local2"})
    @GET("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomainLocal2();

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain1"})
    @GET("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomain1();

}
