/*
 * Declares the Retrofit calls to the adx service: bid price, ad fetch and failure report. Each is
 * a form-encoded POST whose map entries become form fields, and each result comes back as an
 * RxJava Observable.
 */
package com.torlebex.qmad.qmsdk.adx.model;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmmodulecore.appinfo.domain.Domain;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * failReport returns the raw ResponseBody, while the other two calls are parsed into
 * AdBaseResponse wrappers.
 */
@Domain("adx")
public interface AdxApi {

    /**
     * 竞价接口
     */
    @Headers("KM_BASE_URL:adx")
    @FormUrlEncoded
    @POST("/v1/get-bid-price/index")
    Observable<AdBaseResponse<AdxPrice>> getBidPrice(@FieldMap Map<String, String> formBody);

    /**
     * adx获取广告
     */
    @Headers("KM_BASE_URL:adx")
    @FormUrlEncoded
    @POST("/v1/get-ads/index")
    Observable<AdBaseResponse<AdResponse>> getAdxData(@FieldMap Map<String, String> paramMap);


    /**
     * 上报失败数据
     */
    @Headers("KM_BASE_URL:adx")
    @FormUrlEncoded
    @POST("/v1/fail-report/index")
    Observable<ResponseBody> failReport(@FieldMap Map<String, String> params);


}
