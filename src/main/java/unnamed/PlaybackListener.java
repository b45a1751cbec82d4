package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;

/**
 * Hears the listening state of the current book (VoiceStatusManager): its progress, whether it
 * plays, and the listening reward it may observe while its owner lives.
 */
public interface PlaybackListener {

    void onProgressChanged(int progress);

    void onPlayingChanged(boolean playing);

    void onRewardDataChanged(LifecycleOwner owner, MutableLiveData<GoldCoinRewardData> rewardDataLiveData);
}
