/*
 * Contract for a reward view that the host can restyle through font size, brightness and day/night
 * theme, and that reports reward success and clicks back through RewardListener.
 */
package unnamed;

import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;

public interface RewardThemeView {

    void onRetry();

    void setRewardListener(RewardListener rewardListener);

    void setFontSize(int fontSize);

    int getFontSize();

    void onDismiss();

    /**
     * 设置亮度
     */
    void setBrightness(int brightProgress);

    void setTheme(int dayNightFLag);

    interface RewardListener {

        void onRewardSuccess(GoldCoinRewardData goldCoinRewardData);

        void onClick();
    }
}
