/*
 * Wraps a splash ad model and turns its state and callbacks into LiveData events for the screen.
 * onLoadData reads the model's load status to choose between starting a load, waiting, posting an
 * error code or publishing already loaded ad data; the model's listener callbacks then publish
 * present, show, click, dismiss and no-ad events. The preload flag and target page stored here are
 * read again in onADPresent to pick a scene counter. Pause and resume reach the loaded ad only for
 * ADX or delivery ads whose ad object is an AdRenderer.
 */
package com.torlebex.qmad.qmsdk.splash.model;

import android.os.Handler;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AdStatistics;
import unnamed.SplashAdEntity;
import unnamed.AdRenderer;
import unnamed.AdResponseWrapper2;
import unnamed.SplashAdModel;
import unnamed.SplashAdListener;
import unnamed.AdManager;
import unnamed.CounterStore;

public class SplashViewModel extends KMBaseViewModel implements SplashAdListener {


    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCodeLiveData = new MutableLiveData<>();
    public MutableLiveData<SplashAdEntity> resumeLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> presentPageLiveData = new MutableLiveData<>();
    public MutableLiveData<SplashAdEntity> dismissLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> clickLiveData = new MutableLiveData<>();
    public MutableLiveData<SplashAdEntity> showDataLiveData = new MutableLiveData<>();


    public MutableLiveData<SplashAdEntity> statusLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> showPageLiveData = new MutableLiveData<>();

    public SplashAdModel splashModel;
    public boolean isLoadingBackground;
    public int targetPage;

    public MutableLiveData<SplashAdEntity> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public boolean isAdCached() {
        return splashModel.isAdCached();
    }

    public boolean isAdShowing() {
        return splashModel.isAdShowing();
    }

    public boolean isAdReady() {
        return splashModel.isAdReady();
    }

    public boolean isAdPresented() {
        return splashModel.isAdPresented();
    }

    /**
     * The load status is an int: these four checks map 2, 0, 1 and 3 to failed, idle, waiting and
     * success, and onLoadData treats any other value as an error.
     */
    public boolean isAdFailed() {
        return splashModel.getLoadStatus() == 2;
    }

    public boolean isAdIdle() {
        return splashModel.getLoadStatus() == 0;
    }

    public boolean isAdWaiting() {
        return splashModel.getLoadStatus() == 1;
    }

    public boolean isAdSuccess() {
        return splashModel.getLoadStatus() == 3;
    }

    public boolean isAdLoaded() {
        return splashModel.isAdLoaded();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view model, so it
     * must be built on a thread with a Looper, and resumeAd's delayed task runs there.
     */
    public Handler handler = new Handler();

    /**
     * False when the model has no ad info yet.
     */
    public final boolean isAdxOrDelivery() {
        return getAdInfo() != null && (getAdInfo().isADX() || getAdInfo().isDelivery());
    }

    /**
     * A preload always starts a new load whatever the status. Otherwise status 1 only shows
     * loading and waits for onAdLoaded, 0 shows loading and starts a load, 2 posts error -2, 3
     * publishes the cached ad data at once, and any other value posts -1. The flag is stored first
     * so onADPresent can count the right scene; setValue here requires the main thread.
     */
    public void onLoadData(boolean isPreload) {
        isLoadingBackground = isPreload;
        if (isPreload) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData back to front");
            loadingLiveData.setValue(true);
            splashModel.loadAd(isPreload);
        } else if (isAdWaiting()) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData wait ");
            loadingLiveData.setValue(true);
        } else if (isAdIdle()) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData idea ");
            loadingLiveData.setValue(true);
            splashModel.loadAd(isPreload);
        } else if (isAdFailed()) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData adfail");
            errorCodeLiveData.setValue(-2);
        } else if (isAdSuccess()) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData ad suc， show ");
            loadingLiveData.setValue(true);
            showDataLiveData.setValue(new SplashAdEntity(getPartnerCode2(), isAdxOrDelivery(), isAdPresented(), splashModel.getAdData()));
        } else {
            LogCat.d("SplashADFragment  splashAD===> e ");
            errorCodeLiveData.setValue(-1);
        }
    }

    public void destroy() {
        splashModel.onDestroy();
    }

    /**
     * Needs ad info with a data config; only ADX or delivery ads whose ad object is an AdRenderer
     * are paused.
     */
    public void pauseAd() {
        if (getAdInfo() != null) {
            if (getAdInfo().getAdDataConfig() != null) {
                if (isAdxOrDelivery()) {
                    if (getAdInfo().getQMAd() != null && getAdInfo().getQMAd() instanceof AdRenderer) {
                        ((AdRenderer) getAdInfo().getQMAd()).onPause();
                    }
                }
            }
        }
    }

    public void resumeAd() {
        // Ad info is read when the task runs, 200 ms later, not at the time of the call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAdInfo() != null) {
                    resumeLiveData.setValue(new SplashAdEntity(getPartnerCode2(), isAdxOrDelivery()));
                }
            }
        }, 200);
        // The renderer resumes right away, before the delayed event; unlike pauseAd, no data
        // config is required.
        if (isAdxOrDelivery()) {
            if (getAdInfo().getQMAd() != null && getAdInfo().getQMAd() instanceof AdRenderer) {
                ((AdRenderer) getAdInfo().getQMAd()).onResume();
            }
        }
    }

    public void requestAd() {
        splashModel.requestAd();
    }

    /**
     * Registers this view model as the model's listener; this class does so nowhere else,
     * including its constructor.
     */
    public void bindAdListener() {
        splashModel.setAdListener(this);
    }


    /**
     * Kept here as well as passed to the model, because onADPresent and onAdShow publish it and it
     * selects the scene counter.
     */
    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
        splashModel.setTargetPage(targetPage);
    }

    public void renderAd(FrameLayout adContainer) {
        splashModel.renderAd(adContainer);
    }

    /**
     * Picks one counter: preload with page 0 increments SPLASH_AD_READER_BOOT_SCENE, preload with
     * any other page (for example 2) increments SPLASH_AD_NO_READER_BOOT_SCENE, and a non-preload
     * load increments SPLASH_AD_COLD_BOOT_SCENE.
     */
    public void updateSceneShowCount(boolean isPreload, int targetPage) {
        if (isPreload) {
            if (targetPage == 0) {
                if (AdManager.isDebug()) {
                    LogCat.d("splashviewmodel splashAD===>更新场景广告展示次数 SPLASH_AD_READER_BOOT_SCENE ");
                }
                CounterStore.increment("SPLASH_AD_READER_BOOT_SCENE");
            } else {
                if (AdManager.isDebug()) {
                    LogCat.d("splashviewmodel splashAD===>更新场景广告展示次数 SPLASH_AD_NO_READER_BOOT_SCENE ");
                }
                CounterStore.increment("SPLASH_AD_NO_READER_BOOT_SCENE");
            }
        } else {
            if (AdManager.isDebug()) {
                LogCat.d("splashviewmodel splashAD===>更新场景广告展示次数 SPLASH_AD_COLD_BOOT_SCENE ");
            }
            CounterStore.increment("SPLASH_AD_COLD_BOOT_SCENE");
        }
    }

    @Override
    public void onADPresent() {
        LogCat.d("SplashADFragment onADPresent");
        // Uses the preload flag from the last onLoadData call and the page from the last
        // setTargetPage call.
        updateSceneShowCount(isLoadingBackground, targetPage);
        presentPageLiveData.setValue(targetPage);
    }

    @Override
    public void onAdLoaded() {
        // postValue, unlike the setValue calls elsewhere, lets this callback arrive off the main
        // thread; the entity is built from the model's current ad data.
        showDataLiveData.postValue(new SplashAdEntity(getPartnerCode2(), isAdxOrDelivery(), isAdPresented(), splashModel.getAdData()));
    }

    @Override
    public void onStatusChanged(int status) {
        // Also uses postValue, wrapping only the raw status int.
        statusLiveData.postValue(new SplashAdEntity(status));
    }

    public void reportAdSkip() {
        if (getAdInfo() != null) {
            if (getAdInfo().getQmAdBaseSlot() != null) {
                // Reported only when both the ad info and its slot exist.
                AdStatistics.report("adskip", getAdInfo().getQmAdBaseSlot());
            }
        }
    }

    @Override
    public void onAdClicked() {
        clickLiveData.setValue(0);
    }

    @Override
    public void onAdDismiss() {
        dismissLiveData.setValue(new SplashAdEntity(getPartnerCode2(), isAdxOrDelivery()));
    }

    @Override
    public void onAdShow() {
        showPageLiveData.setValue(targetPage);
    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onNoAD() {
        // Posts the same -2 code that onLoadData posts for the failed status, so observers cannot
        // tell the two apart.
        errorCodeLiveData.setValue(-2);
    }

    /**
     * Returns -1 when no ad info is loaded.
     */
    public final int getPartnerCode2() {
        if (getAdInfo() == null) {
            return -1;
        }
        return getAdInfo().getPartnerCode();
    }

    /**
     * The model is created and handed to the base class's addModel; the listener is bound
     * separately by bindAdListener.
     */
    public SplashViewModel() {
        splashModel = new SplashAdModel();
        addModel(splashModel);
    }


    public AdResponseWrapper2 getAdInfo() {
        return splashModel.getAdInfo();
    }

    public MutableLiveData<Integer> getPresentPageLiveData() {
        return presentPageLiveData;
    }

    public AdResponse getAdResponse() {
        return splashModel.getAdResponse();
    }

    public MutableLiveData<SplashAdEntity> getResumeLiveData() {
        return resumeLiveData;
    }

    public MutableLiveData<Integer> getShowPageLiveData() {
        return showPageLiveData;
    }

    public long getCountDownTime() {
        return splashModel.getCountDownTime();
    }

    public MutableLiveData<Integer> getErrorCodeLiveData() {
        return errorCodeLiveData;
    }

    public MutableLiveData<SplashAdEntity> getShowDataLiveData() {
        return showDataLiveData;
    }

    public MutableLiveData<Integer> getClickLiveData() {
        return clickLiveData;
    }

    public MutableLiveData<SplashAdEntity> getDismissLiveData() {
        return dismissLiveData;
    }

}
