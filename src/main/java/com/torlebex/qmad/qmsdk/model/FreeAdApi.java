package com.torlebex.qmad.qmsdk.model;

import com.dalsavel.mobad.entity.CheatAdResponse;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.entity.AdSettingDescEntity;
import com.torlebex.qmad.model.response.AdOfflineResponse;

import io.reactivex.Observable;

import java.util.Map;

import unnamed.d91;
import unnamed.es1;
import unnamed.fh0;
import unnamed.hr0;
import unnamed.n22;
import unnamed.no0;
import unnamed.o22;
import unnamed.pl0;
import unnamed.ux2;
import unnamed.xi;

/**
 * 免广告逻辑gateway
 */
public interface FreeAdApi {
    /**
     * 开屏广告位设置
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v1/index")
    Observable<AdBaseResponse<AdPositionData>> getSplashAdConfig(@o22 Map<String, String> queryMap, @n22("ad_unit_id") String adUnitIds,
                                                                 @n22("init") int init);

    /**
     * 激励视频广告位设置
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v1/reward/index")
    Observable<AdBaseResponse<AdPositionData>> getRewardAdConfig(@o22 Map<String, String> queryMap, @n22("ad_unit_id") String adUnitIds);

    /**
     * Operation ad settings; book_id is sent as its own query parameter next to the shared query
     * map, so the answer can differ per book.
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v1/operation/index")
    Observable<AdBaseResponse<AdPositionData>> getOperation(@o22 Map<String, String> queryMap, @n22("ad_unit_id") String adUnitIds, @n22("book_id") String bookId);

    /**
     * 从cdn链接获取广告过滤词。
     */
    @no0
    Observable<AdBaseResponse<CheatAdResponse>> getCdnFilterWords(@ux2 String url);

    /**
     * 获取加密广告过滤词
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v2/filter/index")
    Observable<AdBaseResponse<CheatAdResponse>> getEncryptAdFilterWordsResponse();

    /**
     * General settings request; ad_price goes out as a string query value, not a number.
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v1")
    Observable<AdBaseResponse<AdPositionData>> getAdConfig(@o22 Map<String, String> queryMap, @n22("book_id") String bookId, @n22("ad_unit_id") String adUnitIds, @n22("ad_price") String adPrice);

    /**
     * 获取广告文案
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v1/ad-text/index")
    Observable<AdBaseResponse<AdSettingDescEntity>> getAdSettingDes(@o22 Map<String, String> queryMap);

    /**
     * The double slash in this path is kept as written, and the body object is sent as the request
     * body unchanged.
     */
    @hr0("KM_BASE_URL:badad")
    @es1("/api/v2//dig")
    Observable<Void> reportAdFilter(@xi d91 requestBody);

    /**
     * Unlike the calls above, this response is not wrapped in AdBaseResponse.
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("/v1/ine-adv/index")
    Observable<AdOfflineResponse> getAdOfflineResponse();

    /**
     * This path alone has no leading slash.
     */
    @hr0("KM_BASE_URL:cfg")
    @no0("v2/al/config")
    Observable<AdBaseResponse<AppListServerEntity>> getAlConfigV2();

    /**
     * 上传接口
     */
    @es1("/v2/al/report")
    @hr0("KM_BASE_URL:t_cfg")
    @pl0
    Observable<AdBaseResponse<UploadStateEntity>> uploadAppListV2(@fh0("k") String appList);

    /**
     * The body is sent as given, and the coin result comes back unwrapped.
     */
    @es1("/v1/coin/add")
    @hr0("KM_BASE_URL:cfg")
    Observable<AdGetCoinResponse> coinAdd(@xi d91 requestBody);
}
