/*
 * Declares the Retrofit endpoints for ad settings, filter words, offline ad data, app-list upload
 * and coin rewards. Each returns an RxJava Observable that sends its request when subscribed. Most
 * GETs combine a caller-built query map with named query parameters. Every method except
 * getCdnFilterWords carries a KM_BASE_URL header, with the value cfg, badad or t_cfg depending on
 * the endpoint. getCdnFilterWords instead takes its full URL through @Url.
 */
package com.torlebex.qmad.qmsdk.model;

import com.dalsavel.mobad.entity.CheatAdResponse;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.entity.AdSettingDescEntity;
import com.torlebex.qmad.model.response.AdOfflineResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 免广告逻辑gateway
 */
public interface FreeAdApi {
    /**
     * 开屏广告位设置
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/index")
    Observable<AdBaseResponse<AdPositionData>> getSplashAdConfig(@QueryMap Map<String, String> queryMap, @Query("ad_unit_id") String adUnitIds,
                                                                 @Query("init") int init);

    /**
     * 激励视频广告位设置
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/reward/index")
    Observable<AdBaseResponse<AdPositionData>> getRewardAdConfig(@QueryMap Map<String, String> queryMap, @Query("ad_unit_id") String adUnitIds);

    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/operation/index")
    Observable<AdBaseResponse<AdPositionData>> getOperation(@QueryMap Map<String, String> queryMap, @Query("ad_unit_id") String adUnitIds, @Query("book_id") String bookId);

    /**
     * 从cdn链接获取广告过滤词。
     */
    @GET
    Observable<AdBaseResponse<CheatAdResponse>> getCdnFilterWords(@Url String url);

    /**
     * 获取加密广告过滤词
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v2/filter/index")
    Observable<AdBaseResponse<CheatAdResponse>> getEncryptAdFilterWordsResponse();

    /**
     * The leading slash makes Retrofit resolve /v1 from the host root, discarding any path in the
     * base URL. adPrice is sent as a string query value.
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1")
    Observable<AdBaseResponse<AdPositionData>> getAdConfig(@QueryMap Map<String, String> queryMap, @Query("book_id") String bookId, @Query("ad_unit_id") String adUnitIds, @Query("ad_price") String adPrice);

    /**
     * 获取广告文案
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/ad-text/index")
    Observable<AdBaseResponse<AdSettingDescEntity>> getAdSettingDes(@QueryMap Map<String, String> queryMap);

    /**
     * Observable<Void> passes only completion or error to subscribers. The body and its content
     * type are whatever the caller built.
     */
    @Headers("KM_BASE_URL:badad")
    @POST("/api/v2//dig")
    Observable<Void> reportAdFilter(@Body RequestBody requestBody);

    /**
     * Unlike the other cfg endpoints, the reply is read straight into AdOfflineResponse, not
     * wrapped in AdBaseResponse.
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/ine-adv/index")
    Observable<AdOfflineResponse> getAdOfflineResponse();

    /**
     * With no leading slash, Retrofit appends this path to the base URL's own path instead of
     * replacing that path as /v1 does.
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("v2/al/config")
    Observable<AdBaseResponse<AppListServerEntity>> getAlConfigV2();

    /**
     * 上传接口
     */
    @POST("/v2/al/report")
    @Headers("KM_BASE_URL:t_cfg")
    @FormUrlEncoded
    Observable<AdBaseResponse<UploadStateEntity>> uploadAppListV2(@Field("k") String appList);

    /**
     * Posts the caller's RequestBody as is, without form encoding, and maps the reply directly to
     * AdGetCoinResponse.
     */
    @POST("/v1/coin/add")
    @Headers("KM_BASE_URL:cfg")
    Observable<AdGetCoinResponse> coinAdd(@Body RequestBody requestBody);
}
