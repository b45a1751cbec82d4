package com.torlebex.qmad.qmsdk.adx.model;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import unnamed.ApiService;
import unnamed.ApiPath;
import unnamed.QueryMap;
import unnamed.BaseUrl;
import unnamed.FormEncoded;

/**
 * All three calls go to the "adx" base URL and take their parameters as a string map. failReport
 * returns the raw body without parsing it.
 */
@ApiService("adx")
public interface AdxApi {

    /**
     * 竞价接口
     */
    @BaseUrl("KM_BASE_URL:adx")
    @FormEncoded
    @ApiPath("/v1/get-bid-price/index")
    Observable<AdBaseResponse<AdxPrice>> getBidPrice(@QueryMap() Map<String, String> formBody);

    /**
     * adx获取广告
     */
    @BaseUrl("KM_BASE_URL:adx")
    @FormEncoded
    @ApiPath("/v1/get-ads/index")
    Observable<AdBaseResponse<AdResponse>> getAdxData(@QueryMap() Map<String, String> paramMap);


    /**
     * 上报失败数据
     */
    @BaseUrl("KM_BASE_URL:adx")
    @FormEncoded
    @ApiPath("/v1/fail-report/index")
    Observable<ResponseBody> failReport(@QueryMap() Map<String, String> params);


}
