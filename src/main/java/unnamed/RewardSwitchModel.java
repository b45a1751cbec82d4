package unnamed;

import com.torlebex.qmreader.goldcoin.model.response.TimingRewardSwitchResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The switches of the timed coin reward (for members, for guests, and the retry count), asked for
 * one kind of reward.
 */
public interface RewardSwitchModel {

    /**
     * The listening (voice and album) reward.
     */
    String SWITCH_PARAM = "listen";

    /**
     * The reading reward.
     */
    String REQUEST_PARAM = "read";

    @GET("/api/v1/coin/timing-reward-switch")
    @Headers("KM_BASE_URL:main")
    Observable<TimingRewardSwitchResponse> getTimingRewardSwitch(@Query("type") String type);
}
