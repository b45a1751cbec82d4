package unnamed;

import com.km.app.app.entity.DynamicDomainResponse;

import io.reactivex.Observable;

public interface DynamicDomainApi {

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain_local1"})
    @Get("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomainLocal1();

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain2"})
    @Get("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomain2();

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain_local2"})
    @Get("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomainLocal2();

    @Headers({"Cache-Control: no-cache", "KM_BASE_URL:domain1"})
    @Get("/xk-domain-android.json")
    Observable<DynamicDomainResponse> fetchDomain1();

}
