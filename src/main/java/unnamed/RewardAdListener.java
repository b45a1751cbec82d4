/*
 * Base listener for reward video ads that implements the reward and load callbacks. All of them
 * are empty except the skip and video-error callbacks, which set flags that isSkipped and
 * isVideoError read back. It also returns a per-position timeout: five listed positions get
 * timeoutMillis and every other position gets 0. Load-failure times are stored in the shared
 * CacheManager map under the ad position with "LOAD_FAILED_KEY" appended.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.List;
import java.util.Map;

/**
 * 奖励视频广告回到基类
 */

public class RewardAdListener implements QMRewardedAdListener, QMAdLoadListener<AdResponseWrapper> {

    @Override
    public void onReward(@RewardStatus int rewardStatus, Map<String, String> extras) {
    }

    @Override
    public void onRewardedAdClosed(@RewardStatus int rewardStatus) {

    }

    @Override
    public void onRewardClick(@RewardStatus int rewardStatus, String... url) {
    }

    @Override
    public void onRewardedAdShow() {
    }

    @Override
    public void onSkippedVideo() {
        // Set only, never cleared in this class.
        skipped = true;
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(QMAdError adError) {
        videoError = true;
    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> response) {

    }

    @Override
    public void onAdLoadedFail(@NonNull QMAdError adError) {

    }

    @Override
    public void show() {

    }

    public void reset() {

    }

    /**
     * adPosition must be non-null because equals is called on it. The check compares against each
     * listed position's ad unit id.
     */
    public long getRewardTimeout(String adPosition) {
        if (adPosition.equals(Position.REWARD_BOOK_DOWNLOAD.getAdUnitId()) ||
                adPosition.equals(Position.REWARD_DETAIL_BOOKDOWN.getAdUnitId()) ||
                adPosition.equals(Position.REWARD_VOICE_UNLOCK_TIME.getAdUnitId()) ||
                adPosition.equals(Position.REWARD_ALBUM_UNLOCK_CHAPTER.getAdUnitId()) ||
                adPosition.equals(Position.REWARD_AUTO_SCROLL.getAdUnitId())) {
            return timeoutMillis;
        }
        return 0;
    }

    /**
     * “LOAD_FAILED_KEY”标记广告播放失败时间，以及获取播放失败时间
     * {@link #saveLoadFailedTime(long, String)},{@link #getLoadFailedTime(String)}
     */

    public final String loadFailedKey = "LOAD_FAILED_KEY";

    /**
     * 根据广告位获取广告播放失败时间
     */
    public long getLoadFailedTime(String adPosition) {
        if (TextUtils.isEmpty(adPosition)) {
            return 0L;
        }
        // The suffix keeps these entries apart from other values stored in the cache map under the
        // plain position.
        adPosition = adPosition + loadFailedKey;
        // Returns 0 when the key is absent or when the stored value is not a Long. A time saved by
        // saveLoadFailedTime is boxed as a Long, so it reads back unchanged.
        if (CacheManager.getInstance().getCacheMap(AppContextHolder.getContext()).get(adPosition) != null) {
            if (CacheManager.getInstance().getCacheMap(AppContextHolder.getContext()).get(adPosition) instanceof Long) {
                return (Long) CacheManager.getInstance().getCacheMap(AppContextHolder.getContext()).get(adPosition);
            }
        }
        return 0L;
    }

    /**
     * 跟随广告位key，存储广告播放失败时间
     */
    public void saveLoadFailedTime(long time, String adPosition) {
        // An empty or null position stores nothing, matching getLoadFailedTime, which returns 0
        // for it.
        if (TextUtils.isEmpty(adPosition)) {
            return;
        }
        adPosition = adPosition + loadFailedKey;
        CacheManager.getInstance().getCacheMap(AppContextHolder.getContext()).put(adPosition, time);
    }

    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes.
     */
    public int timeoutMillis = 10 * 60 * 1000;
    public int retryCount;
    public boolean videoError = false;
    public boolean skipped = false;

    public boolean isVideoError()
    {
        return videoError;
    }
    public boolean isSkipped()
    {
        return skipped;
    }

}
