/*
 * Fetches the timed coin-reward switch and reports it to a callback as a Boolean. It also builds
 * request bodies for the album and voice coin reward calls, and keeps the last reward data for
 * each of those two kinds in MMKV under fixed keys. The switch request is tracked through
 * addDisposable. When data arrives, the switch values are stored through ReaderUtil before the
 * callback fires, so the answer reflects what was just saved.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.goldcoin.model.entity.GoldCoinAlbumRequestEntity;
import com.torlebex.qmreader.goldcoin.model.entity.GoldCoinRequestEntity;
import com.torlebex.qmreader.goldcoin.model.response.CoinRewardResponse;
import com.torlebex.qmreader.goldcoin.model.response.TimingRewardSwitchResponse;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmsdk.base.entity.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class GoldCoinRepository extends BaseModel {

    /**
     * Field initializers run once per instance after the superclass constructor, so the API proxy,
     * the switch model and the storage handle are all obtained when the repository is built.
     */
    public GoldCoinApi goldCoinApi = ApiFactory.getInstance().create(GoldCoinApi.class);
    public RewardSwitchModel rewardModel = mModelManager.getModel(RewardSwitchModel.class);
    public MmkvEditor cache = ReaderStorage.getReaderMmkv();


    /**
     * 请求定时奖励开关
     */
    public void requestTimingSwitch(@NonNull final TaskCallback<Boolean> coinModel) {
        // debounce passes a value on only after 1500 ms with no newer one, so a burst of emissions
        // reaches the callback as its latest value only. observeOn then runs every callback below
        // on the main thread.
        addDisposable(rewardModel.getTimingRewardSwitch(RewardSwitchModel.SWITCH_PARAM)
                .debounce(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<TimingRewardSwitchResponse>() {
                    @Override
                    public void doOnNext(TimingRewardSwitchResponse timingRewardSwitchResponse) {
                        TimingRewardSwitchResponse.DATA data = timingRewardSwitchResponse.getData();
                        if (data != null) {
                            //存储读币开关缓存
                            ReaderUtil.saveReadCoinSwitches(data.getMemberSwitch(), data.getGuestSwitch(), data.getRetryNumber());
                            if (ReaderUtil.isReadCoinLoginSwitchOn()) {
                                coinModel.onTaskSuccess(Boolean.TRUE);
                            } else {
                                coinModel.onTaskSuccess(Boolean.FALSE);
                            }
                        } else {
                            // A response without data counts as success with FALSE, not as a
                            // failure, and leaves the stored switches unchanged.
                            coinModel.onTaskSuccess(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // After a network error the previously stored switch decides the answer.
                        // If it is on, the caller still gets success TRUE. Otherwise it gets a
                        // failure with code -100 when no network is available and 0 when one is.
                        if (ReaderUtil.isReadCoinLoginSwitchOn()) {
                            coinModel.onTaskSuccess(Boolean.TRUE);
                        } else {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                coinModel.onTaskFail(Boolean.FALSE, -100);
                            } else {
                                coinModel.onTaskFail(Boolean.FALSE, 0);
                            }

                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors e) {
                        super.onResponseError(e);
                        // Unlike a network error, a server error overwrites all three stored
                        // values with 0 before reporting failure with code 0.
                        ReaderUtil.saveReadCoinSwitches(0, 0, 0);
                        coinModel.onTaskFail(Boolean.FALSE, 0);
                    }
                }));
    }

    public Observable<CoinRewardResponse> requestAlbumCoin(GoldCoinRewardData goldCoinRewardData) {

        // Reward times and server time are turned into strings by concatenation, e.g. rewardTimes
        // 3 becomes "3". A null reward data throws NullPointerException here.
        GoldCoinAlbumRequestEntity entity = new GoldCoinAlbumRequestEntity(goldCoinRewardData.getBookId(), goldCoinRewardData.getBookType(), goldCoinRewardData.getRewardTimes() + "", goldCoinRewardData.getServerTime() + "");
        LoginRequest request = new LoginRequest();
        request.create(entity);

        return goldCoinApi.getAlbumCoinReward(request);
    }

    public Observable<CoinRewardResponse> requestVoiceCoin(GoldCoinRewardData goldCoinRewardData) {

        // Same steps as requestAlbumCoin, with GoldCoinRequestEntity and the voice reward endpoint
        // instead.
        GoldCoinRequestEntity entity = new GoldCoinRequestEntity(goldCoinRewardData.getBookId(), goldCoinRewardData.getBookType(), goldCoinRewardData.getRewardTimes() + "", goldCoinRewardData.getServerTime() + "");
        LoginRequest request = new LoginRequest();
        request.create(entity);

        return goldCoinApi.getVoiceCoinReward(request);
    }

    public void clearAlbumCache() {
        cache.remove("KEY_ALBUM_COIN_CACHE");
    }

    public void clearVoiceCache() {
        cache.remove("KEY_VOICE_COIN_CACHE");
    }

    public GoldCoinRewardData getAlbumCache() {
        // getObject reads the stored JSON with an empty default, and Gson returns null for empty
        // input, so a missing entry yields null rather than an exception.
        return this.cache.getObject("KEY_ALBUM_COIN_CACHE", GoldCoinRewardData.class);
    }

    public GoldCoinRewardData getVoiceCache() {
        return this.cache.getObject("KEY_VOICE_COIN_CACHE", GoldCoinRewardData.class);
    }

    public void saveAlbumCache(GoldCoinRewardData rewardData) {
        // A null argument is ignored and the previous entry stays. Otherwise the data is
        // serialized to JSON and written at once under the same key the getters read, and any
        // listeners on that key are called.
        if (null != rewardData) {
            this.cache.putObjectEditor("KEY_ALBUM_COIN_CACHE", rewardData);
        }
    }

    public void saveVoiceCache(GoldCoinRewardData rewardData) {
        if (null != rewardData) {
            this.cache.putObjectEditor("KEY_VOICE_COIN_CACHE", rewardData);
        }
    }
}
