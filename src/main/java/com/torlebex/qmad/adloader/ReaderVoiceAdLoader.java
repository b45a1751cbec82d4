/*
 * Loads the top or bottom banner shown while listening through an AdWorkFlow and places the first
 * response in a ReaderVoiceTopView or ReaderVoiceBottomView in the container. doLoad first checks
 * shouldSkipAd, and for top banners the show interval, before building ads and calling
 * adWorkFlow.P and then D. A failure schedules doLoad again after five minutes; a bottom banner
 * that loads schedules a refresh after its configured seconds, which reloads at once only when the
 * container is shown and resumed, and otherwise leaves pendingBottomReload for onResume. Top
 * banners are flagged on ON_STOP and reloaded in onResume, and the single timerDisposable is
 * disposed before each new timer and in onDestroy.
 */
package com.torlebex.qmad.adloader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmad.QmAdVoiceManager;
import com.torlebex.qmad.base.BaseAd;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.ui.voice.ReaderVoiceBaseView;
import com.torlebex.qmad.ui.voice.ReaderVoiceBottomView;
import com.torlebex.qmad.ui.voice.ReaderVoiceTopView;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AdCreator;
import unnamed.AdError2;
import unnamed.AdLog;
import unnamed.AdManagerProvider;
import unnamed.AdWorkFlow;
import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.PreferenceStore2;
import unnamed.ServiceManager;
import unnamed.SettingsStore;
import unnamed.TimerObserver;
import unnamed.RxTimerUtil;
import unnamed.TTSPlayerManager;

/**
 * 听书顶底banner
 */
public class ReaderVoiceAdLoader extends BaseAdLoader {


    /**
     * Nulled in onDestroy; doLoad checks it, but onLoadSuccess passes it to the view as it is.
     */
    public QmAdVoiceManager.e listener;
    public boolean pendingBottomReload;
    public boolean isTop;
    public PreferenceStore2 configPrefs;
    public Disposable timerDisposable;
    public boolean isBookVip;//单本书章节是否会员

    public ReaderVoiceAdLoader(Activity activity, ViewGroup adContainer, boolean isTop, String bookId, QmAdVoiceManager.e listener) {
        super(activity, adContainer);
        this.isTop = isTop;
        this.listener = listener;
        // Read once from bookId here; setBookVip replaces it, and shouldSkipAd sees the new value
        // on the next doLoad.
        this.isBookVip = AdManagerProvider.k().isSingleVip(bookId);
        configPrefs = SettingsStore.getInstance().getStore(AppContext.getContext(), "com.xk.qreader");
    }

    @Override
    public void onWorkFlowError(AdWorkFlow adWorkFlow, AdError2 error) {
        super.onWorkFlowError(adWorkFlow, error);

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // The retry applies to top and bottom alike and reloads with the adDataConfigs and
        // adContainer fields, not the arguments of any earlier call.
        timerDisposable = RxTimerUtil.a(5L, TimeUnit.MINUTES, new TimerObserver<Object>() {

            @Override
            public void onTick(Object obj) {
                super.onTick(obj);
                doLoad(activity, adDataConfigs, adContainer);
            }

            @Override
            public Object createDefault() {
                return new Object();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("class", getClass().getName());
        if (null != error) {
            map.put("error", error.a() + " " + error.b());
        }
        AdLog.record(isTop ? "listen_prerolls" : "listen_bottom", "req_ad_fail", map);
    }

    @Override
    public void onLoadSuccess(AdWorkFlow adWorkFlow, List<AdResponseWrapper> responseWrapperList) {
        // An empty list leaves the current banner and any running timer untouched.
        if (responseWrapperList.isEmpty()) {
            return;
        }
        // Clearing first means only the newest banner is ever in the container.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        ReaderVoiceBaseView readerVoiceAdView;

        if (isTop) {
            readerVoiceAdView = new ReaderVoiceTopView(activity);
            readerVoiceAdView.j(responseWrapperList.get(0), listener);
            adContainer.addView(readerVoiceAdView);
        } else {
            readerVoiceAdView = new ReaderVoiceBottomView(activity);
            readerVoiceAdView.j(responseWrapperList.get(0), listener);
            adContainer.addView(readerVoiceAdView);
            // Cleared before scheduling so a flag left from an earlier cycle cannot cause a second
            // reload on resume.
            pendingBottomReload = false;
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            // The delay is the shown ad's getRefreshSeconds in seconds; for example 30 fires the
            // tick 30 s after the banner appears.
            timerDisposable = RxTimerUtil.a(responseWrapperList.get(0).getAdDataConfig().getRefreshSeconds(), TimeUnit.SECONDS, new TimerObserver<Object>() {

                @Override
                public void onTick(Object obj) {
                    super.onTick(obj);
                    pendingBottomReload = true;
                    // When hidden or not resumed the flag stays true and onResume does the reload.
                    if(adContainer.isShown() && resumed){
                        pendingBottomReload = false;
                        doLoad(activity, adDataConfigs, adContainer);
                    }
                }

                @Override
                public Object createDefault() {
                    return new Object();
                }
            });
        }
    }


    @Override
    public void doLoad(Activity activity, List<AdDataConfig> adDataConfigs, ViewGroup adContainer) {
        if (shouldSkipAd()) {
            if (listener != null) {
                // Skipping calls listener.a(true, true) and requests nothing; existing timers keep
                // running.
                listener.a(true, true);
            }
            return;
        }
        // A top banner inside its interval returns silently, without telling the listener.
        if(isTop && !isTopIntervalElapsed()){
            return;
        }

        List<BaseAd> localBaseAdList = AdCreator.a(activity, adDataConfigs, adContainer);
        if (localBaseAdList != null && !localBaseAdList.isEmpty()) {
            if (adWorkFlow == null) {
                adWorkFlow = new AdWorkFlow("ReaderVoiceAdLoader", this);
            }
            adWorkFlow.P(localBaseAdList);
            // D is called on the caller's thread here, with no handler post.
            adWorkFlow.D();
            HashMap<String, String> map = new HashMap<>();
            map.put("class", getClass().getName());
            AdLog.record(isTop ? "listen_prerolls" : "listen_bottom", "req_ad", map);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isTop){
            if(pendingTopReload){//听书顶部广告在页面停止后，于onResume时重新加载
                pendingTopReload = false;
                doLoad(activity, adDataConfigs, adContainer);
            }
        }else{
            if(pendingBottomReload){
                pendingBottomReload = false;
                doLoad(activity, adDataConfigs, adContainer);
            }
        }
    }

    /**
     * Set only by onStop for top loaders and cleared in onResume just before the reload.
     */
    public boolean pendingTopReload;
    /**
     * Bound to ON_STOP; a bottom loader does nothing here and relies on pendingBottomReload
     * instead.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        if(isTop) {//听书顶部广告在页面停止后，于onResume时重新加载
            pendingTopReload = true;
        }
    }

    /**
     * @return 不符合条件时返回true
     */
    public final boolean shouldSkipAd() {
        // The ad is skipped if any one of these four holds.
        boolean notLoading = !TTSPlayerManager.d().e();
        boolean isVip = AccountManager.o().j0(AppContext.getContext());
        boolean isTimeFree = AudioPlayerManager.q().H(AppContext.getContext());
        return notLoading || isVip || isBookVip || isTimeFree;
    }

    /**
     * 返回距离上一次插入时间是否超过间隔
     * @return true:超过间隔
     */
    public final boolean isTopIntervalElapsed(){
        // A missing stored time counts as 0, so the interval is always elapsed before the first
        // top show; an unparsable interval keeps 300.
        long lastShowTopTime = ServiceManager.getPrefs().getLong("KEY_AD_VOICE_TOP_SHOW_TIME", 0L);
        int showInterval = 300;//单位：秒
        try {
            showInterval = Integer.parseInt(configPrefs.getString("KEY_LISTEN_SHOW_ADV_INTERVAL", "300"));
        } catch (Exception ignored) {
        }
        // For example, last shown 200 s ago with a 300 s interval gives 200,000 < 300,000, so
        // false.
        return System.currentTimeMillis() - lastShowTopTime >= showInterval * 1000;
    }

    public void setBookVip(boolean bookVip) {
        isBookVip = bookVip;
    }
}
