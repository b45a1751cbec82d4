/*
 * Mediates between a speech model and a playback view for read-aloud: it forwards settings and
 * highlight queries to the model, forwards lifecycle callbacks to the view, and decides whether
 * listening may start. Subclasses must set model, view and context before use, as
 * SpeechPresenter's constructor does. Before starting, ensureVoiceDataThen checks the network and
 * the voice data cached in AuthManager. If that data is missing, it fetches the daily config,
 * stores its voice data in AppConfig through saveVoiceInitData, and then runs
 * checkVoicePermission. Permission depends on remaining new-user time, a server-set window since
 * the last listen, the player state and the login state, and Rx subscriptions are gathered in one
 * CompositeDisposable that onDestroy clears before dropping model and view.
 */
package com.torlebex.qmreader.readerspeech.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmmodulecore.appinfo.entity.DailyConfigResponse;
import com.torlebex.qmmodulecore.appinfo.entity.VoiceInitData;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.readerspeech.service.TTSService;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.util.AutoVoiceTextSnippet;

import unnamed.AccountManager;
import unnamed.ApiResponseTransformer;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.AuthManager;
import unnamed.GsonProvider;
import unnamed.NetworkUtil;
import unnamed.ObserverAdapter;
import unnamed.PlaybackController;
import unnamed.SpeechLifecycleObserver;
import unnamed.SpeechModel;
import unnamed.TaskCallback;

@NBSInstrumented
public abstract class AbsSpeechPresenter implements ISpeechPresenter, SpeechLifecycleObserver {

    public static final String TAG = "AbsSpeechPresenter";

    /**
     * Three hours in milliseconds: 3*60*60*1000 = 10,800,000, which fits in an int;
     * checkVoicePermission writes it as the new-user allowance when auto play is enabled.
     */
    public static final int NEW_USER_LISTEN_LIMIT_MILLIS = 3 * 60 * 60 * 1000;

    /**
     * Zero baseline: a remaining new-user time above it means the allowance is still active, and
     * setTime receives it as the reset value.
     */
    public static final int DEFAULT_TIME = 0;

    /**
     * Set by the subclass constructor and nulled by onDestroy; the delegating methods below
     * dereference it without a null check, so they must not be called after onDestroy.
     */
    public SpeechModel model;
    public PlaybackController view;

    public Context context;

    /**
     * Created lazily by addDisposable and cleared by clearDisposables and onDestroy.
     */
    public CompositeDisposable disposables;

    public void requestVoice(TTSService.TtsBinder ttsBinder, final String speakerId, final PlaybackController.TtsSourceResultListener ttsSourceResultListener) {
        // The subscription is tracked in disposables so clearDisposables cancels a pending
        // request; the listener gets the emitted integer together with the speakerId that was
        // requested.
        addDisposable(ApiResponseTransformer.getInstance().transform(model.requestVoice(ttsBinder, speakerId))
                .subscribeWith(new ObserverAdapter<Integer>() {
                    @Override
                    public void doOnNext(Integer integer) {
                        ttsSourceResultListener.onResult(integer, speakerId);
                    }
                }));
    }

    public void saveLong(String key, long time) {
        // Unlike the other writers, this one does nothing instead of failing once the presenter
        // has been destroyed.
        if (model != null) {
            model.saveLong(key, time);
        }
    }

    // 保存config返回的TTS VoiceData信息
    public final void saveVoiceInitData(VoiceInitData ttsVoiceData) {
        String offlineUrl = ttsVoiceData.getOffline_voice_url();
        if (!TextUtils.isEmpty(offlineUrl)) {
            // Keeps only the part before the last slash, e.g. "a/b/pack.zip" becomes "a/b".
            offlineUrl = offlineUrl.substring(0, offlineUrl.lastIndexOf("/"));
        }
        String voiceList = "";
        // The voice list is stored as JSON text; without a list an empty string is saved,
        // replacing any earlier list.
        if (ttsVoiceData.getVoice_list() != null) {
            Gson gson = GsonProvider.getInstance().getGson();
            List<VoiceListInfo> voiceListInfo = ttsVoiceData.getVoice_list();
            if (!(gson instanceof Gson)) {
                voiceList = gson.toJson(voiceListInfo);
            } else {
                voiceList = NBSGsonInstrumentation.toJson(gson, voiceListInfo);
            }
        }
        // The three values are written unconditionally, overwriting whatever AppConfig held
        // before.
        String bdsn = ttsVoiceData.getBdsn();
        AppConfig.getInstance().saveOfflineVoiceUrl(AppContext.getContext(), offlineUrl);
        AppConfig.getInstance().saveVoiceList(AppContext.getContext(), voiceList);
        AppConfig.getInstance().saveBdsn(AppContext.getContext(), bdsn);
    }

    /**
     * Synchronized so concurrent callers create only one composite; a null disposable is ignored.
     */
    public synchronized void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * True only for a non-VIP user without listen permission who still has new-user time left,
     * e.g. a stored remaining time of 5000 gives true and 0 gives false.
     */
    public boolean canListenFreely() {
        if (AccountManager.getInstance().isVip(AppContext.getContext())) {
            return false;
        }
        if (view.hasListenPermission()) {
            return false;
        }
        return getNewUserListenTime() > DEFAULT_TIME;
    }

    /**
     * Returns true only when voice data is already cached and checkVoicePermission passes; the
     * task is not run in that case. When data is missing, it starts an asynchronous fetch and
     * returns false at once, and the task runs later on the main thread only if the fetch stored
     * voice data and the permission check passes.
     */
    public boolean ensureVoiceDataThen(final Runnable task) {

        if (!NetworkUtil.isNetworkAvailable()) {
            view.showToast(context.getString(R.string.voice_no_network), true);
            view.onSpeechFailed();
            return false;
        }

        List<VoiceListInfo> smartVoiceList = AuthManager.getInstance().getVoiceList();
        String voiceSpeaker = AuthManager.getInstance().getVoiceSpeaker();
        String voiceName = AuthManager.getInstance().getVoiceName();

        // At least one voice plus a non-empty speaker and name count as ready.
        if (smartVoiceList != null && smartVoiceList.size() >= 1
                && !TextUtils.isEmpty(voiceSpeaker) && !TextUtils.isEmpty(voiceName)) {
            return checkVoicePermission();
        }

        // The loading overlay needs an Activity and is not added twice; each outcome callback
        // below removes it.
        if (!LoadingViewManager.hasLoadingView() && (this.context instanceof Activity)) {
            UIUtil.addLoadingView((Activity) this.context);
        }
        requestDailyVoiceObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        UIUtil.removeLoadingView();
                        if (aBoolean) {
                            // view and model are checked again because onDestroy may have nulled
                            // them while the request was in flight.
                            if (view != null && model != null && checkVoicePermission()) {
                                task.run();
                            }
                        } else {
                            if (view != null) {
                                view.showToast("听书数据出错，请重启APP重试", true);
                                view.onSpeechFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UIUtil.removeLoadingView();
                        if (view != null) {
                            view.showToast("网络请求异常，请稍后重试", true);
                            view.onSpeechFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        UIUtil.removeLoadingView();
                    }
                });
        return false;
    }

    /**
     * Checks run in order: network, cached voice data, then the listening allowance, and each
     * failure notifies the view and returns false. Every allowing path still requires AuthManager
     * authorization, and without it onVoiceAuthFailed is raised.
     */
    public boolean checkVoicePermission() {

        if (!NetworkUtil.isNetworkAvailable()) {
            view.showToast(context.getString(R.string.voice_no_network), true);
            view.onSpeechFailed();
            return false;
        }

        List<VoiceListInfo> smartVoiceList = AuthManager.getInstance().getVoiceList();
        String voiceSpeaker = AuthManager.getInstance().getVoiceSpeaker();

        if (smartVoiceList == null || smartVoiceList.size() < 1 || TextUtils.isEmpty(voiceSpeaker)) {
            view.showToast("听书引擎异常，请重启APP重试", true);
            view.onSpeechFailed();
            return false;
        }

        // With auto play enabled, the new-user allowance is refilled to three hours, the last time
        // is set to now, and the time is reset to zero.
        if (isAutoPlayEnabled()) {
            setNewUserListenTime(NEW_USER_LISTEN_LIMIT_MILLIS);
            setLastTime(System.currentTimeMillis());
            setTime(DEFAULT_TIME);
        }

        long newUserListenTime = getNewUserListenTime();  // 新用户剩余时间
        if (newUserListenTime > DEFAULT_TIME) {
            if (!AuthManager.getInstance().isAuthorized()) {
                view.onVoiceAuthFailed();
                return false;
            }
            return true;
        } else {
            long lastTime = getLastTime();
            // Window length in milliseconds, e.g. 30 minutes gives 30*60*1000 = 1,800,000; a check
            // made within that span after lastTime is allowed.
            long cdTime = getServerTimeoutMinutes() * 60 * 1000;
            if (AppContext.isDebug()) {
                LogCat.e(TAG, " 服务端配置的时间 " + getServerTimeoutMinutes());
            }
            if (System.currentTimeMillis() - lastTime < cdTime) {
                if (!AuthManager.getInstance().isAuthorized()) {
                    view.onVoiceAuthFailed();
                    return false;
                }
                return true;
            }
            int playState = AudioPlayerManager.getInstance().getPlayState(AppContext.getContext());
            // A play state of 1 lets listening continue after the window has passed.
            if (1 == playState) {
                if (!AuthManager.getInstance().isAuthorized()) {
                    view.onVoiceAuthFailed();
                    return false;
                }
                return true;
            }
            if (AccountManager.getInstance().isLogin()) {
                // A logged-in user passes when the account listen switch is "1" or the view
                // reports listen permission; other logged-in users and guests get
                // onFreeTimeExpired.
                if ("1".equals(AccountManager.getInstance().getListenSwitch(AppContext.getContext())) || view.hasListenPermission()) {
                    if (!AuthManager.getInstance().isAuthorized()) {
                        view.onVoiceAuthFailed();
                        return false;
                    }
                    return true;
                }
                view.onFreeTimeExpired();
                return false;
            }
            view.onFreeTimeExpired();
            return false;
        }
    }

    /**
     * clear() disposes the contained subscriptions but keeps the composite usable, so
     * addDisposable can still add to it afterwards.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        // The model is torn down before the view is released and subscriptions are cleared, and
        // the fields are nulled last so late callbacks see null and skip the view.
        model.onDestroy();
        view.release();
        clearDisposables();
        model = null;
        view = null;
    }

    @Override
    public SpeechModel getModel() {
        return this.model;
    }

    @Override
    public PlaybackController getSpeechView() {
        return this.view;
    }

    @Override
    public boolean isSpeechRunning() {
        return model.isSpeechRunning();
    }

    @Override
    public boolean isSpeechPaused() {
        return model.isSpeechPaused();
    }

    /**
     * This and the following flag and setting accessors forward straight to the model.
     */
    public int getFlagValue() {
        return model.getFlagValue();
    }

    public boolean isFlagTwo() {
        return model.isFlagTwo();
    }

    public boolean isFlagThree() {
        return model.isFlagThree();
    }

    public boolean isFlagFour() {
        return model.isFlagFour();
    }

    public boolean isFlagFive() {
        return model.isFlagFive();
    }

    public boolean isFlagSix() {
        return model.isFlagSix();
    }

    public boolean isAutoPlayEnabled() {
        return model.isAutoPlayEnabled();
    }

    public boolean isFlagEight() {
        return model.isFlagEight();
    }

    public boolean isFlagNine() {
        return model.isFlagNine();
    }

    public boolean isFlagTen() {
        return model.isFlagTen();
    }

    public boolean isFlagEleven() {
        return model.isFlagEleven();
    }

    public boolean isFlagTwelve() {
        return model.isFlagTwelve();
    }

    public void setTime(int time) {
        model.setTime(time);
    }

    public void setSpeed(int speed) {
        model.setSpeed(speed);
    }

    public void setTimeText(String text) {
        model.setTimeText(text);
    }

    public void setVoiceType(String type) {
        model.setVoiceType(type);
    }

    /**
     * Shares its key with getNewUserListenTime; the value is the remaining new-user allowance in
     * milliseconds.
     */
    public void setNewUserListenTime(long time) {
        model.saveLong("TTS_VOICE_NEW_USER_LISTEN_TIME", time);
    }

    public void setLastTime(long time) {
        model.setLastTime(time);
    }

    public void setBadgeCantoneseClicked(boolean isClicked) {
        model.setBadgeCantoneseClicked(isClicked);
    }

    public void setBadgeF17Clicked(boolean isClicked) {
        model.setBadgeF17Clicked(isClicked);
    }

    public void setBadgeF12Clicked(boolean isClicked) {
        model.setBadgeF12Clicked(isClicked);
    }

    public void setFirstFlag(boolean isFirstFlag) {
        model.setFirstFlag(isFirstFlag);
    }

    @Override
    public void setSpeechEnabled(boolean startOrStop) {
        model.setSpeechEnabled(startOrStop);
    }

    public void setSynthesizerType(int type) {
        model.setSynthesizerType(type);
    }

    @Override
    public void refresh() {
        model.refresh();
    }

    /**
     * 请求听书激励视频
     */
    public void requestVoiceRewardVideo(final TaskCallback<VoiceRewardVideoResponse.VoiceData> callBack) {
        model.requestVoiceRewardVideo(callBack);
    }

    public long getNewUserListenTime() {
        return model.getLong("TTS_VOICE_NEW_USER_LISTEN_TIME");
    }

    @Override
    public void prepare() {
        model.prepare();
    }

    @Override
    public AutoVoiceTextSnippet.VoiceHighLightData getHighLightData(int direction) {
        return model.getHighLightData(direction);
    }

    @Override
    public AutoVoiceTextSnippet.VoiceHighLightData getStartHighLightData() {
        return model.getStartHighLightData();
    }

    @Override
    public AutoVoiceTextSnippet.VoiceHighLightData getCurrentHighLightData() {
        return model.getCurrentHighLightData();
    }

    @Override
    public AutoVoiceTextSnippet.VoiceHighLightData scrollHighLightData(AutoVoiceTextSnippet.VoiceHighLightData highLightData, int tts) {
        return model.scrollHighLightData(highLightData, tts);
    }


    public int getSynthesizerType() {
        return model.getSynthesizerType();
    }

    /**
     * Nothing is set up on create; resume, pause and stop are forwarded to the view.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        view.onResume();
    }

    @Override
    public void onPause() {
        view.onPause();
    }

    @Override
    public void onStop() {
        view.onStop();
    }

    public String getVoiceName() {
        return model.getVoiceName();
    }

    public String getVoiceSpeakerId() {
        return model.getVoiceSpeakerId();
    }

    public String getVoiceType() {
        return model.getVoiceType();
    }

    public boolean isVoiceEnabledFlagOne() {
        return model.isVoiceEnabledFlagOne();
    }

    public long getLastTime() {
        return model.getLastTime();
    }

    /**
     * Minutes, which checkVoicePermission converts to milliseconds.
     */
    public int getServerTimeoutMinutes() {
        return model.getServerTimeoutMinutes();
    }

    /**
     * Emits true after storing the voice data when the response has data and voice_data, and false
     * otherwise. The storing happens in map, upstream of the main-thread switch in
     * ensureVoiceDataThen.
     */
    public Observable<Boolean> requestDailyVoiceObservable() {

        return model.requestDailyConfig()
                .map(new Function<DailyConfigResponse, Boolean>() {
                    @Override
                    public Boolean apply(DailyConfigResponse result) throws Exception {
                        // 获取当前日常配置
                        if (result.data != null && result.data.voice_data != null) {
                            //存储听书音色信息
                            saveVoiceInitData(result.data.voice_data);
                            return true;
                        }
                        return false;
                    }
                });
    }

}
