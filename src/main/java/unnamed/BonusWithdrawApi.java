/*
 * Declares one Retrofit GET that returns the withdraw init response as an Observable, tagged with
 * a KM_BASE_URL header.
 */
package unnamed;

import com.torlebex.qmuser.coin.model.BonusWithdrawResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 提现与阅读得金币的配置
 */
public interface BonusWithdrawApi {

    @GET("/api/v1/withdraw/init")
    @Headers("KM_BASE_URL:main")
    Observable<BonusWithdrawResponse> getWithdrawInit();
}
