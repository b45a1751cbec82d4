/*
 * Supports the reading gold-coin task. A pending reward is kept in the spCache store under
 * KEY_READ_COIN_CACHE, turned into a form request for CoinRewardRepository, and removed with
 * clearCachedReward. The view model also queries the timing-reward switch and decides whether the
 * feature is shown for the current user mode.
 */
package unnamed;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.entity.GoldCoinRequestEntity;
import com.torlebex.qmreader.goldcoin.model.response.CoinRewardResponse;
import com.torlebex.qmreader.goldcoin.model.response.TimingRewardSwitchResponse;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import io.reactivex.Observable;

/**
 * 读金币任务辅助管理工具
 */
public class ReadCoinViewModel extends BaseViewModel {

    /**
     * Store obtained through the bridge with argument 1; it holds the retry limit and the pending
     * reward.
     */
    public PreferenceStore2 spCache;
    public CoinRewardRepository coinRepository;
    public RewardSwitchModel timingRepository;
    /**
     * Default store instance; only the is_show_read_gold flag is read from it.
     */
    public PreferenceStore2 cacheStore;

    public ReadCoinViewModel() {
        spCache = BridgeManager.getSpCacheBridge().getSpCache(ReaderApplicationLike.getContext(), 1);
        coinRepository = mModelManager.getModel(CoinRewardRepository.class);
        timingRepository = mModelManager.getModel(RewardSwitchModel.class);
        cacheStore = ServiceInstanceCache.getInstance().getDefaultInstance(ReaderApplicationLike.getContext());
    }

    /**
     * 创建失败重试策略
     */
    public RetryPolicy createRetryPolicy() {
        // Falls back to one retry when no limit has been saved.
        int retryCount = spCache.getInt("KEY_READ_COIN_RETRY_MAX", 1);
        RetryPolicy retryPolicy = new RetryPolicy(retryCount);
        return retryPolicy;
    }

    public GoldCoinRewardData getCachedReward() {
        GoldCoinRewardData rewardData = null;
        try {
            // Any read or deserialisation failure is printed and treated as no cached reward, so
            // callers only need a null check.
            rewardData = spCache.getObject("KEY_READ_COIN_CACHE", GoldCoinRewardData.class);
            if (rewardData != null) {
                return rewardData;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return rewardData;
    }

    public Observable<CoinRewardResponse> requestCoinReward(GoldCoinRewardData rewardData) {
        // Reward times and server time are sent as decimal strings.
        GoldCoinRequestEntity requestEntity = new GoldCoinRequestEntity(rewardData.bookId, rewardData.bookType, rewardData.rewardTimes + "", rewardData.serverTime + "");
        FormRequestBody requestBody = new FormRequestBody();
        requestBody.create(requestEntity);
        return coinRepository.getCoinReward(requestBody);
    }

    public void cacheReward(GoldCoinRewardData rewardData) {
        if (rewardData != null) {
            spCache.putObject("KEY_READ_COIN_CACHE", rewardData);
        }
    }

    public void clearCachedReward() {
        spCache.remove("KEY_READ_COIN_CACHE");
    }

    public Observable<TimingRewardSwitchResponse> requestTimingSwitch() {
        return timingRepository.getTimingRewardSwitch(RewardSwitchModel.REQUEST_PARAM);
    }

    public boolean isReadCoinEnabled() {
        // The flag defaults to true when never stored. Young mode or basic mode still turns the
        // feature off.
        return cacheStore.getBoolean("is_show_read_gold", true) && !BridgeManager.getAppUserBridge().isYoungModel() && !BridgeManager.getAppUserBridge().isBasicModel();
    }

    public boolean isReadModeAvailable() {
        if (ReadModeUtil.isEnabled()) {
            return true;
        }
        return false;
    }


}
