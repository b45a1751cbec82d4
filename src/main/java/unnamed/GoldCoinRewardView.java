/*
 * A view contract for the gold-coin reward: shows or hides it, sets the coin count, and observes
 * reward data through lifecycle-bound LiveData.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;

public interface GoldCoinRewardView {

    void setRewardVisible(boolean isVisible);

    void setRewardCoins(int coins);

    void observeRewardData(LifecycleOwner lifecycleOwner, MutableLiveData<GoldCoinRewardData> mutableLiveData);
}
