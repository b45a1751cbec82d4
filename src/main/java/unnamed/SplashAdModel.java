package unnamed;

import android.widget.FrameLayout;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.splash.IKMSplashAdListener;
import com.torlebex.qmad.qmsdk.splash.helper.SplashADManager;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

/**
 * The splash screen's model: loads the splash ad through SplashADManager (config from the app's ad
 * server, then the networks of its flow), tells the listener what happened, and keeps what the
 * screen asks about the ad (loaded, on screen, shown earlier).
 */
public class SplashAdModel extends BaseModel implements IKMSplashAdListener {

    public SplashAdListener adListener;
    public int targetPage = 2;
    /**
     * The ad was loaded before the screen asked for it (a preload at start).
     */
    public boolean cached;
    /**
     * The ad was put into a container and shows.
     */
    public boolean showing;
    /**
     * The ad was exposed on screen.
     */
    public boolean presented;

    public SplashADManager getManager() {
        return SplashADManager.getInstance();
    }

    public void setAdListener(SplashAdListener listener) {
        this.adListener = listener;
    }

    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
        getManager().setmTargetPage(targetPage);
    }

    /**
     * Asks for a splash ad; preload is true when the app came back from the background.
     */
    public void loadAd(boolean preload) {
        cached = false;
        showing = false;
        presented = false;
        getManager().setIkmSplashAdListener(this);
        getManager().setmTargetPage(targetPage);
        getManager().load(preload);
    }

    /**
     * 0 idle, 1 loading, 2 failed, 3 loaded.
     */
    public int getLoadStatus() {
        return getManager().getRequestAdStatus();
    }

    public boolean isAdLoaded() {
        return getLoadStatus() == SplashADManager.REQUEST_STATE_REQSUC;
    }

    public boolean isAdCached() {
        return cached;
    }

    public boolean isAdShowing() {
        return showing;
    }

    /**
     * The ad is on screen already, with its own countdown.
     */
    public boolean isAdReady() {
        return presented;
    }

    public boolean isAdPresented() {
        return presented;
    }

    public AdResponseWrapper getAdData() {
        return getManager().getAdData();
    }

    public AdResponseWrapper2 getAdInfo() {
        return getManager().getAdData();
    }

    /**
     * The app's own ad behind the splash, or null when a network's ad (or none) shows.
     */
    public AdResponse getAdResponse() {
        AdResponseWrapper wrapper = getAdData();
        if (wrapper != null && wrapper.getQMAd() instanceof IQMAd) {
            Object origin = ((IQMAd) wrapper.getQMAd()).getOriginAd();
            if (origin instanceof AdResponse) {
                return (AdResponse) origin;
            }
        }
        return null;
    }

    /**
     * How long the screen still waits for the ad (at most 3 s from the request).
     */
    public long getCountDownTime() {
        return getManager().getFragmentWaitTime();
    }

    /**
     * Puts the loaded ad into the container.
     */
    public void renderAd(FrameLayout adContainer) {
        showing = true;
        getManager().showAd(adContainer);
    }

    /**
     * Asks for the next ad while the splash shows (the network's replacement after a few seconds).
     */
    public void requestAd() {
        loadAd(true);
    }

    public void onDestroy() {
        adListener = null;
        getManager().onDestroy();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        adListener = null;
    }

    // SplashADManager's callbacks.

    @Override
    public void onADLoadSuccess() {
        if (adListener != null) {
            adListener.onAdLoaded();
        } else {
            cached = true;
        }
    }

    @Override
    public void onAdExpose() {
        presented = true;
        if (adListener != null) {
            adListener.onADPresent();
            adListener.onAdShow();
        }
    }

    @Override
    public void onNoAD() {
        if (adListener != null) {
            adListener.onNoAD();
        }
    }

    @Override
    public void onAdDismiss() {
        if (adListener != null) {
            adListener.onAdDismiss();
        }
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void skipBottomStatus(int status, NetWorkTipsDialog.NetWorkTipsListener listener) {
        if (adListener != null) {
            adListener.onStatusChanged(status);
        }
    }
}
