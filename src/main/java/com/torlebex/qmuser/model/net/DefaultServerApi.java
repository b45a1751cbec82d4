/*
 * Declares two Retrofit endpoints that return RxJava Observables: a body-less POST for an activity
 * record, and a GET for popup ad data filtered by gender. Each request carries a KM_BASE_URL
 * header value ("main" or "adv"). The popup request also marks its response as publicly cacheable
 * for 3600 seconds.
 */
package com.torlebex.qmuser.model.net;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.model.entity.ScreenPopupNewResponse;
import com.torlebex.qmuser.model.response.ActiveRecordResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.POST;

public interface DefaultServerApi {

    /**
     * 提交活跃记录
     *
     * @return
     */
    @Headers("KM_BASE_URL:main")
    @POST("/api/v1/user/active-record")
    Observable<ActiveRecordResponse> activeRecord();

    /**
     * 获取弹屏广告
     *
     * @param gender 性别
     * @return 弹屏广告数据
     */
    @Headers({
            "Cache-Control: public, max-age=3600",
            "KM_BASE_URL:adv"
    })
    @GET("/api/v1/float-adv-android")
    Observable<BaseGenericResponse<ScreenPopupNewResponse>> getScreenPopupData(@Query("gender") String gender);

}
