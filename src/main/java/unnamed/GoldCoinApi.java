package unnamed;

import com.torlebex.qmreader.goldcoin.model.response.CoinRewardResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The coin rewards of listening: the signed report of the listened units of an album or a voice
 * book, answered with the coins given.
 */
public interface GoldCoinApi {

    @POST("/api/v1/coin/album-reward")
    @Headers("KM_BASE_URL:main")
    Observable<CoinRewardResponse> getAlbumCoinReward(@Body LoginRequest request);

    @POST("/api/v1/coin/voice-reward")
    @Headers("KM_BASE_URL:main")
    Observable<CoinRewardResponse> getVoiceCoinReward(@Body LoginRequest request);
}
