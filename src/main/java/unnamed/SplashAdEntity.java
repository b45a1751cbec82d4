package unnamed;

import com.torlebex.qmad.qmsdk.splash.helper.SplashADManager;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

/**
 * What the splash's view model hands its screen: the ad to show (its network, whether it is the
 * app's own ADX or delivery ad, whether it was loaded before the screen asked, how long it shows),
 * or a new state of the skip countdown.
 */
public class SplashAdEntity {

    public int adSource;
    public boolean isAdx;
    public boolean preloaded;
    public AdResponseWrapper adData;
    public int countDownTime = 5000;
    public int countDownStatus;

    /**
     * The ad to show; it shows as long as the splash config's display time.
     */
    public SplashAdEntity(int adSource, boolean isAdx, boolean preloaded, AdResponseWrapper adData) {
        this.adSource = adSource;
        this.isAdx = isAdx;
        this.preloaded = preloaded;
        this.adData = adData;
        this.countDownTime = SplashADManager.getInstance().getAdSkipTime();
    }

    public SplashAdEntity(int adSource, boolean isAdx) {
        this.adSource = adSource;
        this.isAdx = isAdx;
    }

    /**
     * A new state of the skip countdown (1 pause, 2 stop, 3 resume).
     */
    public SplashAdEntity(int countDownStatus) {
        this.countDownStatus = countDownStatus;
    }

    public int getAdSource() {
        return adSource;
    }

    public boolean isAdx() {
        return isAdx;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public AdResponseWrapper getAdData() {
        return adData;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getCountDownStatus() {
        return countDownStatus;
    }
}
