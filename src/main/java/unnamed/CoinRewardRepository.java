package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.goldcoin.model.response.CoinRewardResponse;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;

import io.reactivex.Observable;

/**
 * The listening coin reward's data: the timing reward switch, the reward request and the reward
 * data kept between sessions. The requests and the store are {@link GoldCoinRepository}'s voice
 * ones.
 */
public class CoinRewardRepository extends GoldCoinRepository {

    /**
     * 听书定时奖励开关，结果在主线程回调
     */
    public void checkCoinSwitch(@NonNull TaskCallback<Boolean> callback) {
        requestTimingSwitch(callback);
    }

    public Observable<CoinRewardResponse> requestCoinReward(GoldCoinRewardData rewardData) {
        return requestVoiceCoin(rewardData);
    }

    /**
     * A null value keeps the stored data.
     */
    public void saveRewardData(GoldCoinRewardData rewardData) {
        saveVoiceCache(rewardData);
    }

    /**
     * Null when nothing is stored.
     */
    public GoldCoinRewardData getCachedRewardData() {
        return getVoiceCache();
    }

    public void clearCachedData() {
        clearVoiceCache();
    }
}
