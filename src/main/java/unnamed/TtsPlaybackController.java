/*
 * Drives text-to-speech reading of a book. It builds a speech engine configuration from SDK
 * settings and voice preferences, starts the engine off the calling path, and once the engine
 * reports success it speaks sentences taken by index from a sentence manager. Engine listener
 * callbacks post speakRunnable and finishRunnable to the main-thread handler: speakRunnable
 * publishes chapter and position changes, and finishRunnable advances the indices and calls
 * speakCurrent. Two indices are shared by every path: currentIndex is the sentence being heard,
 * and playIndex is the last sentence handed to the engine, which can run up to two ahead.
 * playState, ttsInitStatus and the status held in stateMachine are read and written throughout,
 * and every seek, voice or speed change first calls stopPlaybackIfSpeaking, which realigns the
 * indices and clears the state machine.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.SdkConfig;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

public class TtsPlaybackController {
    public static final String TAG = "TTSPlayBack";
    public final VoiceService service;
    /**
     * Values stored in playState. isPlaying treats only STATE_BUFFERING as playing, so
     * STATE_LOADING, STATE_PAUSED and the rest all make speakRunnable and progress callbacks
     * return early.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_STOPPED = 1;
    public final static int STATE_PAUSED = 2;
    public final static int STATE_BUFFERING = 3;
    public final static int STATE_LOADING = 6;
    public final static int STATE_ERROR = 7;
    public final static int STATE_COMPLETED = 8;
    public final static int STATE_RELEASED = 9;
    /**
     * Values stored in ttsInitStatus. startEngine does nothing while the value is INIT_READY or
     * INIT_INITIALIZING, and the delayed result handler in onEngineInitError discards results once
     * release has set INIT_NONE.
     */
    public final static int INIT_NONE = 0;
    public final static int INIT_READY = 1;
    public final static int INIT_FAILED = 2;
    public final static int INIT_INITIALIZING = 3;

    /**
     * Resolves every spoken tip once from the service's resources. speak2 compares outgoing text
     * against these strings with equals to decide whether playback stats record a stop or a play,
     * so a tip must be passed in with exactly the same text.
     */
    public TtsPlaybackController(VoiceService voiceService) {
        service = voiceService;
        String appName = service.getString(R.string.reader_app_name);
        overTip = service.getString(R.string.reader_voice_over_time, appName);
        overTipAgain = service.getString(R.string.reader_voice_over);
        renewTip = service.getString(R.string.reader_voice_over_renew);
        noNetTip = service.getString(R.string.reader_voice_no_net, appName);
        overErrorTip = service.getString(R.string.reader_voice_over_error);
        copyrightTip = service.getString(R.string.reader_voice_copyright, appName);
        unlockTip = service.getString(R.string.reader_voice_unlock_msg, appName);
    }

    /**
     * Holds the playback status set through setPlayStatus (values 2 to 6 are used here), a busy
     * flag and the ended flag read by isEndOfPlayback; clearQueue clears it.
     */
    public PlayStateMachine stateMachine = new PlayStateMachine();
    /**
     * The sentence most recently chosen by speakRunnable, refreshCurrentSegment or
     * syncPlayerIndex, and returned by getCurrentSegment.
     */
    public VoiceSentenceWrapper currentSegment;
    /**
     * The sentence whose chapter and position speakRunnable has already published to the service.
     * It is compared by identity so that repeated synthesize-finish posts for the same sentence do
     * not publish again. Every stop path resets it to null.
     */
    public VoiceSentenceWrapper pendingSegment;
    public SpeechEngine engine;
    public SpeechEvent engineConfig;
    /**
     * Set in onSynthesizeStart and used by onSpeechFinish to measure how long the latest utterance
     * lasted.
     */
    public long speechStartTime;
    /**
     * Volatile so that a write from one thread is visible to listener callbacks and main-thread
     * runnables that read it on another.
     */
    public volatile int playState = STATE_IDLE;
    public VoiceSentenceManager player;
    public boolean debugLogging = ReaderApplicationLike.isDebug();
    public LiveData<List<KMChapter>> chapterLiveData;
    public CommonChapter currentChapter;

    /**
     * Posted after each synthesized utterance. It resolves the sentence at currentIndex, lets
     * openChapter detect a chapter change, and only then records the sentence as pending and
     * notifies the service. On a chapter change it can instead stop, return to online mode, or
     * restart with a new voice, and in those cases the sentence is not recorded as pending.
     */
    public final Runnable speakRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            VoiceSentenceWrapper sentence = player.getSentence(currentIndex);
            // The identity check against pendingSegment makes this runnable act once per sentence,
            // even though every utterance in a batch of three posts it.
            if (sentence != null && sentence != pendingSegment) {

                ZLTextFixedPosition newPosition = null;
                VoiceState playInfo = service.getVoiceManager().getPlayInfo();
                currentSegment = sentence;
                ZLTextPosition cursor = sentence.getCursor();
                if (cursor != null) {
                    // When the sentence has no cursor, newPosition stays null. On a chapter change
                    // openChapter then stores 0,0,0, but the next line overwrites that with null.
                    newPosition = new ZLTextFixedPosition(cursor.getParagraphIndex(), cursor.getElementIndex(), cursor.getCharIndex());
                }
                boolean hasNextChapter = openChapter(sentence.getChapter(), newPosition);
                playInfo.setTextPosition(newPosition);

                if (hasNextChapter) {
                    // In offline mode with an initialized service, a chapter change stops
                    // playback. The stop speaks the trial tip only when the trial is over and
                    // isSilent() is false.
                    if (playInfo.isOfflineMode() && service.isInitialized()) {
                        stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent());
                        return;
                    } else if (modeSwitching) {
                        modeSwitching = false;
                        switchPending = true;
                        switchEngineMode(1);
                        return;
                    } else {
                        // applyVoiceChange returns true only when it has already restarted speech
                        // with a different voice, so the sentence is not recorded as pending here.
                        if (applyVoiceChange()) return;
                    }
                }

                pendingSegment = sentence;
                service.onChapterLoaded(pendingSegment);
            }
        }
    };
    /**
     * currentIndex is the sentence being heard and playIndex the last one queued to the engine.
     * After a batch in speakCurrent, playIndex is at most currentIndex + 2. stopSpeech,
     * stopPlaybackIfSpeaking and syncPlayerIndex set them equal again.
     */
    public int currentIndex, playIndex;
    /**
     * This map instance is passed into each SpeechEvent. Speed, voice name, URL and id are edited
     * in it in place, so the next switchEngineMode config carries the latest values.
     */
    public Map<String, String> voiceParams = new HashMap<>();
    /**
     * Mode 1 is the online engine according to the onSpeechError comment, and switchToOffline
     * switches to mode 2.
     */
    public int engineMode = 1;
    public SpeechListener speechListener;
    /**
     * Credentials and serial number, filled by initEngine and reused by switchEngineMode when it
     * rebuilds the config.
     */
    public String appId = "", appKey = "", secretKey = "", deviceSn = "";
    public int engineVersion = 1;
    public CompositeDisposable disposables;
    public int ttsInitStatus = INIT_NONE;
    public String overTip, overTipAgain, renewTip, noNetTip, overErrorTip, copyrightTip, unlockTip;
    /**
     * Counts automatic restarts after an init failure. onEngineInitError retries while the count
     * is below 2 and resets it to 0 on success.
     */
    public int retryCount = 0;
    /**
     * True from switchToOffline until the next chapter change. While true, initEngine keeps the
     * current engineMode instead of reading the saved preference.
     */
    public boolean modeSwitching = false;
    /**
     * Set when the engine returns to mode 1 at a chapter change. It is cleared by the next
     * onSynthesizeFinish, which reports the event, or by onSpeechError.
     */
    public boolean switchPending = false;
    /**
     * Wall-clock time in milliseconds from pausePlayback. resumeSpeech uses it to choose between
     * resuming and restarting the segment.
     */
    public long pauseTime;
    /**
     * When the live chapter list is non-empty, it feeds the sentence manager and rebuilds play
     * info's chapter list from it. A null or empty list leaves play info alone and instead refills
     * the manager from play info's existing list, so the manager keeps chapters when the query
     * yields nothing.
     */
    public Observer<List<KMChapter>> chapterObserver = new Observer<List<KMChapter>>() {
        @Override
        public void onChanged(List<KMChapter> kmChapters) {
            if (kmChapters != null && kmChapters.size() > 0) {
                if (player != null) {
                    player.setChapters(kmChapters);
                }
                // 更新播放器的章节
                VoiceState playInfo = service.getVoiceManager().getPlayInfo();
                // 更新章节
                if (playInfo != null) {
                    playInfo.setChapterList(buildChapterList(false, null, kmChapters));
                }

            } else {
                // 更新播放器的章节
                VoiceState playInfo = service.getVoiceManager().getPlayInfo();
                if (player != null && playInfo != null && playInfo.getChapterList() != null && playInfo.getChapterList().size() > 0) {
                    player.setChapters(toKmChapters(playInfo.getChapterList()));
                }
            }
        }
    };

    /**
     * Returns the wrapped KMChapter of each entry. Entries whose getChapter() is null are dropped,
     * so the result can be shorter than the input.
     */
    private List<KMChapter> toKmChapters(List<CommonChapter> chapterList) {
        List<KMChapter> kmChapters = new ArrayList<>();
        for (CommonChapter commonChapter : chapterList) {
            if (commonChapter.getChapter() != null) {
                kmChapters.add(commonChapter.getChapter());
            }
        }
        return kmChapters;
    }

    /**
     * isAlbums selects which list is read, and the other list may be null. The only call here
     * passes false with a null audio list, so only the KMChapter branch runs. Each KMChapter is
     * wrapped with the fixed second argument "0".
     */
    private List<CommonChapter> buildChapterList(boolean isAlbums, List<AudioChapter> audioChapters, List<KMChapter> chapters) {
        List<CommonChapter> commonChapters = new ArrayList<>();
        if (isAlbums) {
            for (AudioChapter audioChapter : audioChapters) {
                commonChapters.add(new CommonChapter(audioChapter));
            }
        } else {
            for (KMChapter kmChapter : chapters) {
                commonChapters.add(new CommonChapter(kmChapter, "0"));
            }
        }

        return commonChapters;
    }

    /**
     * Collects everything the engine needs before it starts: credentials, a serial number that
     * falls back to the preference default when the configured one is blank, and parameters (audio
     * type 9, volume 5, the speed index from preferences, the current voice's name/URL pair and
     * the voice id). It also builds the listener, the SpeechEvent and a fresh engine. The engine
     * is not started here; startEngine's handleEvent call does that.
     */
    private void initEngine() {
        VoicePreferences preferences = VoicePreferences.getInstance();
        appId = SdkConfig.getSdkConfig().getBaidu_voice_appId();
        appKey = SdkConfig.getSdkConfig().getBaidu_voice_appKey();
        secretKey = SdkConfig.getSdkConfig().getBaidu_voice_secretKey();
        String sn = SdkConfig.getSdkConfig().getBaidu_voice_sn();

        if (TextUtils.isEmpty(sn)) {
            sn = preferences.getDefaultSn();
        }
        deviceSn = sn;

        voiceParams.put(SpeechParams.KEY_AUDIO_TYPE, "9");
        // Speed is stored as the preference index turned into a string, the same form setPlaySpeed
        // writes later.
        voiceParams.put(SpeechParams.KEY_SPEED, "" + preferences.getSpeed());
        voiceParams.put(SpeechParams.KEY_VOLUME, "5");
        voiceParams.put(SpeechParams.KEY_CONFIG_MODE, SpeechParams.CONFIG_MODE_DEFAULT);

        Pair<String, String> voiceInfo = preferences.getVoiceInfo(preferences.getCurrentVoice());
        voiceParams.put(SpeechParams.KEY_VOICE_NAME, voiceInfo.first);
        voiceParams.put(SpeechParams.KEY_VOICE_URL, voiceInfo.second);

        voiceParams.put(SpeechParams.KEY_VOICE_ID, VoicePreferences.getInstance().getVoiceId()); // 音色

        // All engine callbacks arrive through this one listener. It is passed to SpeechEvent
        // twice, and switchEngineMode reuses the same instance.
        speechListener = new SpeechListener() {
            @Override
            public void onInitStart() {
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int... data) {
                if (!isPlaying()) {
                    return;
                }
                // data must hold at least one value; data[0] is forwarded to the service as
                // reading progress.
                service.onPageChanged(data[0]);
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                // Each synthesized utterance schedules speakRunnable on the main thread, where the
                // sentence at currentIndex is published.
                ReaderApplicationLike.getMainThreadHandler().post(speakRunnable);
                if (switchPending) {
                    switchPending = false;
                    ClickEventReporter.reportClick("listen_qps_switch_trigger");
                }
            }

            public void onSpeechPause() {
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                // speechStartTime belongs to the most recent synthesize start. When several
                // utterances are queued, this duration is measured from the latest one, not from
                // this utterance's own start.
                final long duration = SystemClock.elapsedRealtime() - speechStartTime;
                if (debugLogging) Log.d(TAG, " onSpeechFinish() --- >  utteranceId: " + utteranceId + ", duration: " + duration);

                if (isPlaying()) {
                    // A finished sentence with status 2 and non-empty text reports its full text
                    // length as final progress, so the page position reaches the end of that
                    // sentence.
                    if (pendingSegment != null && pendingSegment.getStatus() == 2) {
                        if (pendingSegment.getStringSlice() != null && !TextUtils.isEmpty(pendingSegment.getStringSlice().getText())) {
                            int length = pendingSegment.getStringSlice().getText().length();
                            service.onPageChanged(length);
                        }
                    }
                }

                // Once every queued sentence is done (indices equal), an utterance shorter than
                // 100 ms delays finishRunnable by 100 ms. For example, a duration of 40 waits 100
                // ms and 250 posts at once. When playIndex is still ahead, the post is immediate.
                if (currentIndex == playIndex) {
                    if (duration >= 100) {
                        ReaderApplicationLike.getMainThreadHandler().post(finishRunnable);
                    } else {
                        ReaderApplicationLike.getMainThreadHandler().postDelayed(finishRunnable, 100L);
                    }
                } else {
                    ReaderApplicationLike.getMainThreadHandler().post(finishRunnable);
                }
            }

            public void onSpeechCancel() {
            }

            @Override
            public void onSynthesizeStart(String utterId) {
                speechStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

            }

            @Override
            public void onSynthesizeError(String utteranceId, TtsError error) {
                onSpeechError(utteranceId, error);
            }

            @Override
            public void onSpeechError(String utteranceId, TtsError speechError) {
                // Stops the engine and moves through STATE_STOPPED to STATE_ERROR, so the service
                // receives status 0 twice. The error code is saved to preferences when an error
                // object is present.
                switchPending = false;
                stopSpeech();
                setPlayState(STATE_STOPPED);
                int code = 0;
                String msg;
                if (speechError != null) {
                    code = speechError.getCode();
                    msg = "听书出现错误，错误码：" + speechError.getCode();

                    VoicePreferences.getInstance().saveError(speechError.getCode(), "Error");
                } else {
                    msg = "听书出现错误";
                }
                setPlayState(STATE_ERROR);

                // 在线引擎返回这些错误时切换到离线模式
                if (speechError != null && 1 == engineMode && speechError.getCode() == -7
                        && (speechError.getDesc().contains("(502)13") || speechError.getDesc().contains("(502)15")
                        || speechError.getDesc().contains("(502)16") || speechError.getDesc().contains("(502)18"))) {
                    ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(11);
                    error.setErrorCode(code);
                    error.setMessage(null);
                    service.onErrorReported(error);
                    service.getPlaybackStats().onStop();
                    ClickEventReporter.reportClick("listen_qps_exceednum_trigger");
                    switchToOffline();
                    return;
                }
                ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(11);
                error.setErrorCode(code);
                error.setMessage(msg);
                service.onErrorReported(error);
                service.getPlaybackStats().onStop();
            }

            @Override
            public void onEngineError(final int resultCode, final int errorCode, final String msg) {
                // Both init results reach onEngineInitError through this callback: success 10003
                // from the engine, and failure 10004, which startEngine's onError also sends.
                onEngineInitError(resultCode, errorCode, msg);
            }
        };

        // During a mode switch the engine mode is left as set. Otherwise the saved preference
        // decides it.
        if (!modeSwitching) {
            engineMode = VoicePreferences.getInstance().getEngineMode();
        }
        engineConfig = new SpeechEvent(appId, appKey, secretKey, deviceSn, engineMode, voiceParams, speechListener, speechListener, engineVersion);
        engine = SpeechEngineFactory.create(service, engineVersion);
    }

    /**
     * 启动引擎
     */
    public void startEngine() {
        // Prevents a second start while one is running or the engine is ready. After INIT_FAILED
        // or release (INIT_NONE) the guard passes, and the retry path depends on that.
        if (isEngineReady() || isEngineInitializing()) {
            return;
        }
        // The order sets STATE_LOADING, builds a fresh config and engine, then marks
        // initialization. Each call therefore replaces the engine, config and listener.
        setPlayState(STATE_LOADING);
        initEngine();
        setTtsInitStatus(INIT_INITIALIZING);

        // 启动语音引擎
        addDisposable(RxTransformers.getInstance().compose(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // handleEvent runs inside fromCallable when the stream is subscribed, on whatever
                // scheduler the compose step applies. Its boolean is only logged; readiness is
                // decided by the listener's result code.
                boolean success = engine.handleEvent(engineConfig);
                if (debugLogging) {
                    try {
                        invokeEngine(voiceParams.get(SpeechParams.KEY_VOICE_NAME));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }
        })).subscribeWith(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {
                if (debugLogging) Log.d(TAG, " tts初始化: " + aBoolean);
                // Stats record readiness as soon as handleEvent returns, whatever boolean it gave.
                service.getPlaybackStats().onReady();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An exception from handleEvent becomes an init failure with result 10004 and
                // error 10000, so it enters the same retry path as an engine-reported failure.
                speechListener.onEngineError(10004, 10000, e + "");
            }
        }));
    }

    /**
     * 引擎初始化结果回调
     *
     * @param resultCode
     * @param errorCode
     * @param msg
     */
    private void onEngineInitError(final int resultCode, final int errorCode, final String msg) {
        // Each result is handled 500 ms later on the main thread. If release set INIT_NONE during
        // that delay, the result is dropped.
        ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ttsInitStatus == INIT_NONE) return;
                switch (resultCode) {
                    case 10003: // 引擎初始化成功
                        setTtsInitStatus(INIT_READY);
                        retryCount = 0;
                        if (debugLogging) Log.d(TAG, " tts 引擎初始化成功...");
                        onEngineReady();
                        VoicePreferences preferences = VoicePreferences.getInstance();
                        if (preferences.isSnPending()) {
                            ClickEventReporter.reportClick("listen_sn_#_succeed");
                            preferences.setSnPending(false);
                        }
                        // The toast shows only when the offline engine came up because of a
                        // fallback and isSilent() is true.
                        if (engineMode == 2 && modeSwitching && PlaySettings.getInstance().isSilent()) {
                            ClickEventReporter.reportClick("listen_qps_offline_trigger");
                            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "当前听书人数较多，为保证您的听书体验，为您播放离线音色");
                        }
                        break;

                    case 10004: // 引擎初始化失败
                        setPlayState(STATE_ERROR);
                        setTtsInitStatus(INIT_FAILED);
                        // Retry trace: the first failure (count 0) retries with count 1, the
                        // second retries with count 2, and the third reports the error and a
                        // failure event with no further retry. That gives three attempts in total,
                        // and each failure sets STATE_ERROR.
                        if (retryCount >= 2) {
                            ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(11);
                            error.setErrorCode(errorCode);
                            error.setMessage(msg);
                            service.onErrorReported(error);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("adecode", "" + errorCode);
                            ClickEventReporter.reportClickWithParams("listen_sn_#_fail", params);
                        }
                        if (debugLogging) Log.e(TAG, " tts 引擎初始化失败... errorCode: " + errorCode + " msg: " + msg);
                        if (retryCount < 2) {
                            ++retryCount;
                            startEngine();
                        }
                        break;
                }
            }
        }, 500L);
    }

    // 更新章节列表
    private void loadChapters(String bookId, String bookType) {
        // Each emitted LiveData replaces the previous one. The observer is detached from the old
        // source first, so only one source ever drives chapterObserver. Query errors are ignored.
        service.getVoiceManager().queryChaptersLive(bookId, bookType).subscribe(new Consumer<LiveData<List<KMChapter>>>() {
            @Override
            public void accept(LiveData<List<KMChapter>> liveData) throws Exception {
                if (chapterLiveData != null) {
                    chapterLiveData.removeObserver(chapterObserver);
                }
                chapterLiveData = liveData;
                chapterLiveData.observeForever(chapterObserver);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Discards the old sentence manager and builds a new one for the current book. Both indices
     * are aligned to its current sentence, it seeks to the saved paragraph and element with char
     * 0, then starts chapter observation and saves progress. The saved timestamp must be non-null.
     */
    public void restoreChapter() {
        if (player != null) {
            player.clear();
        }
        if (service == null) {
            return;
        }
        VoiceState playInfo = service.getVoiceManager().getPlayInfo();
        player = new VoiceSentenceManagerImpl(playInfo.getBook().getKmBook());
        currentIndex = player.getCurrentSentenceIndex();
        playIndex = currentIndex;

        ZLTextPositionWithTimestamp timestamp = playInfo.getTimestamp();
        String chapterId = playInfo.getChapterId();
        int chapterIndex = service.getVoiceManager().getChapterIndex(chapterId);

        seekToPosition(chapterIndex, timestamp.Position.getParagraphIndex(), timestamp.Position.getElementIndex(), 0);
        loadChapters(playInfo.getBook().getBookId(), playInfo.getBook().getBookType());
        service.saveProgress(true);
    }

    private void onEngineReady() {
        service.onShow();
        refreshCurrentSegment();

        EventBusHelper.postEvent(393490, null);

        // 下面是播放逻辑
        if (isTrialOver()) {
            service.onErrorReported(new ReaderViewCallback.ReaderError(10));
            setPlayStatus(5);
            if (service.hasNoChapters()) {
                speak2(unlockTip);
            } else {
                speak2(overTip);
            }
        } else {
            clearQueue();
            if (service.getVoiceManager().isFirstPlay()) {
                service.getVoiceManager().setFirstPlay(false);
                --currentIndex;
                --playIndex;
                setPlayState(STATE_BUFFERING);
                speak2(copyrightTip);
            } else {
                speakCurrent();
            }
        }
    }

    /**
     * Returns false when there is no service. Otherwise the voice manager decides.
     */
    public boolean isTrialOver() {
        return service != null && service.getVoiceManager().needShowFreeTimeTip();
    }

    // 处理播放结束时的逻辑
    public Runnable finishRunnable = new Runnable() {
        // Runs after each finished utterance. It is ignored while loading or stopped, so a finish
        // that arrives after a stop or seek does not advance the indices. It also stops at the
        // state machine's end. Otherwise it advances both indices by one and speaks the next
        // sentence unless handleBookEnd stops here.
        @Override
        public void run() {
            if (isLoadingState() || STATE_STOPPED == playState) {
                Log.e(TAG, " onSpeechFinish() --- >  speechRunnable run has been rejected ...");
                return;
            }
            service.getPlaybackStats().onFinish();

            if (isEndOfPlayback()) {
                service.getPlaybackStats().onStop();
                return;
            }
            if (player == null) return;
            ++currentIndex;
            ++playIndex;

            // The manager moves by a relative offset. With currentIndex 7 and the manager at 6, it
            // moves 1; when the two already agree, it moves 0.
            player.moveSentence(currentIndex - player.getCurrentSentenceIndex());

            if (!handleBookEnd()) {
                speakCurrent();
            }
        }
    };

    /**
     * 处理有关播放结束的逻辑
     *
     * @return True if playback stopped here
     */
    private boolean handleBookEnd() {
        // Returns true when playback stops at a chapter boundary or switches to an end-of-book
        // tip. It returns false for a null sentence or when nothing applies, and then the caller
        // speaks.
        VoiceSentenceWrapper sentence = player.getSentence(currentIndex);
        if (sentence != null) {
            // The callback lets ttsCallback restart speech once this sentence changes state, for
            // example after it finishes loading.
            sentence.setCallback(ttsCallback);

            try {
                // When the next sentence belongs to a chapter other than play info's and the
                // service does not require a free-time check, the step is undone, layout 4 is
                // signalled, speech stops and progress is saved. Any exception here, such as a
                // missing chapter, is swallowed and the end-of-book check still runs.
                if (!service.getVoiceManager().getPlayInfo().getChapter().getChapterId().equals(sentence.getChapter().getChapterId())) {
                    if (!service.needsFreeTimeCheck()) {
                        --currentIndex;
                        player.moveSentence(currentIndex - player.getCurrentSentenceIndex());
                        service.onLayoutChanged(4);

                        stopSpeech();
                        service.saveProgress(false);
                        return true;
                    }
                }
            } catch (Exception ignore) {

            }
            CommonBook book = service.getCurrentBook();
            // Status 4 on the last chapter ends the book after stepping back one sentence. Over
            // type 1 or book type "1" gives status 3 with overTipAgain, and over type 0 gives
            // status 4 with renewTip. Any other type falls through to false, so speaking
            // continues.
            if (book != null && service.getVoiceManager().isLastChapter() && sentence.getStatus() == 4) {
                --currentIndex;
                player.moveSentence(currentIndex - player.getCurrentSentenceIndex());
                int bookOverType = book.getBookOverType();
                boolean paidBook = "1".equals(book.getBookType());
                if (bookOverType == 1 || paidBook) {
                    setPlayState(STATE_COMPLETED);
                    setPlayStatus(3);
                    speak2(overTipAgain);

                    service.onLayoutChanged(2);
                    service.saveProgress(false);
                    if (debugLogging) Log.w(TAG, " 读完 - 完结");
                    return true;
                } else if (bookOverType == 0) {
                    setPlayState(STATE_COMPLETED);
                    setPlayStatus(4);
                    speak2(renewTip);

                    service.onLayoutChanged(2);
                    service.saveProgress(false);
                    if (debugLogging) Log.w(TAG, " 读完 - 连载");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 切换播放速度逻辑
     *
     * @param speed  实际的倍速值
     */
    public void setPlaySpeed(float speed) {
        // Stops first. The speed is converted to a preference index, which is sent to the engine
        // and also stored in voiceParams so a later engine rebuild keeps it. If the trial is over,
        // the stop has already handled the tip and speech does not resume.
        boolean stop = stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent());
        // 设置语速
        VoicePreferences preferences = VoicePreferences.getInstance();
        int speedValue = preferences.speedToIndex(speed);
        if (debugLogging) Log.d(TAG, " setPlaySpeed: " + speedValue + ", speed: " + speed);
        Map<String, String> params = new HashMap<>(2);
        params.put(SpeechParams.KEY_SPEED, speedValue + "");
        voiceParams.put(SpeechParams.KEY_SPEED, speedValue + "");

        applyParams(params);

        if (stop) return;
        speakCurrent();
    }

    /**
     * Each status change also marks the state machine busy.
     */
    public void setPlayStatus(int status) {
        stateMachine.setBusy(true);
        stateMachine.setStatus(status);
    }

    public int getPlaybackStatus() {
        return stateMachine.getStatus();
    }

    public VoiceSentenceWrapper getCurrentSegment() {
        return currentSegment;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * Maps the state to the service's reader status: BUFFERING gives 1, LOADING gives 2, and any
     * other state gives 0.
     */
    public void setPlayState(int state) {
        playState = state;
        switch (state) {
            case STATE_BUFFERING:
                service.onReaderStatus(1);
                break;
            case STATE_LOADING:
                service.onReaderStatus(2);
                break;
            default:
                service.onReaderStatus(0);
        }
    }

    /**
     * 更新参数设置给引擎
     *
     * @param newParams
     * @return
     */
    public boolean applyParams(Map<String, String> newParams) {
        // A null map is ignored. The return value is false in every case.
        if (newParams != null) {
            for (Map.Entry<String, String> entry : newParams.entrySet()) {
                engine.putParameter(entry.getKey(), entry.getValue());
            }
        }
        return false;
    }

    /**
     * Only content[0] is spoken. End and error tips make stats record a stop, and other text
     * records a play. The utterance id is the text's hashCode as a string, so identical texts
     * share an id. A NullPointerException from speak leaves the result at 0, so it is not
     * reported. Any non-zero result sets STATE_ERROR and reports error 11.
     */
    private int speak2(String... content) {
        String text = content[0];

        if (overErrorTip.equals(text) || overTip.equals(text) || renewTip.equals(text) || noNetTip.equals(text) || overTipAgain.equals(text) || unlockTip.equals(text)) {
            service.getPlaybackStats().onStop();
        } else {
            service.getPlaybackStats().onPlay();
        }
        // The shared utterance array is overwritten on every call, so the engine receives the
        // current text and id pair.
        utterance[0] = text;
        utterance[1] = String.valueOf(text.hashCode());
        int speak = 0;
        try {
            speak = engine.speak(utterance);

            if (debugLogging)
                Log.d(TAG, " speak(): utteranceId: " + utterance[1] + ", result: " + speak + " text:" + utterance[0]);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (speak != 0) {
            setPlayState(STATE_ERROR);
            ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(11);
            error.setErrorCode(speak);
            error.setMessage("播放器播放出错");
            service.onErrorReported(error);
            service.getPlaybackStats().onStop();
        }

        return speak;
    }

    /**
     * Acts on the status of the sentence at currentIndex: 2 speaks, 3 reports an error, and 0 or 1
     * waits for loading through ttsCallback. Other statuses do nothing.
     */
    private void speakCurrent() {
        if (player == null) return;
        VoiceSentenceWrapper sentence = player.getSentence(currentIndex);
        LogCat.d("speakCurrent", "index" + currentIndex);

        VoiceSentenceWrapper sentence2 = player.getSentence(playIndex);

        if (sentence != null) {
            int status = sentence.getStatus();
            if (status == 2) {
                clearQueue();
                setPlayState(STATE_BUFFERING);
                String note = null;
                if (currentIndex == playIndex) {
                    // 检查当前段及其后两段是否都已加载
                    boolean isCurLoaded = true;
                    // Checks currentIndex through currentIndex + 2. A null sentence does not
                    // block, so near the end of the list fewer than three can be sent.
                    for (int i = playIndex; i < currentIndex + 3; i++) {
                        VoiceSentenceWrapper segment = player.getSentence(i);
                        if (segment != null && 2 != segment.getStatus()) {
                            isCurLoaded = false;
                            break;
                        }
                    }
                    if (isCurLoaded) {
                        // 连续送入当前段及其后两段
                        String note2 = " ";
                        int oldIndex = playIndex;
                        // Batch trace: with currentIndex 5 and sentences 5 to 7 ready, three are
                        // spoken and playIndex ends at 8, and the decrement below brings it to 7.
                        // If sentence 7 is null, only 5 and 6 are spoken and playIndex ends at 6.
                        for (int i = oldIndex; i < currentIndex + 3; i++) {
                            VoiceSentenceWrapper segment = player.getSentence(i);
                            if (segment == null) break;
                            if (segment.getStringSlice() != null) note2 = segment.getStringSlice().getText();
                            // Empty text becomes a single space, so each queued sentence still
                            // gets its own utterance.
                            if (TextUtils.isEmpty(note2)) note2 = " ";
                            speak2(note2);
                            ++playIndex;
                        }
                        --playIndex;
                        return;
                    }
                    // When the look-ahead is not fully ready, only the current sentence is sent,
                    // and playIndex stays equal to currentIndex.
                    if (sentence.getStringSlice() != null) note = sentence.getStringSlice().getText();
                    speak2(!TextUtils.isEmpty(note) ? note : " ");
                    return;
                }
                // Once playIndex is ahead, each finished utterance queues only the segment at
                // playIndex. finishRunnable advances both indices together, so the look-ahead from
                // the batch above is kept: with 6 and 8, segment 8 is queued next. A segment not
                // built yet is not queued: playIndex steps back, and it is read when reached.
                if (sentence2 == null || sentence2.getStatus() != 2) {
                    --playIndex;
                    return;
                }
                if (sentence2.getStringSlice() != null) note = sentence2.getStringSlice().getText();
                speak2(!TextUtils.isEmpty(note) ? note : " ");
            } else if (status == 3) {
                // The error text is looked up by the sentence's code. The "网络异常" message selects
                // noNetTip and error 13, and anything else selects overErrorTip and error 12. Both
                // set status 2, and each tip is spoken only when isSilent() is false.
                setPlayState(STATE_ERROR);
                int errorCode = sentence.getErrorCode();
                String msg = ErrorMessages.messages.get(errorCode);
                if ("网络异常".equals(msg)) {
                    setPlayStatus(2);

                    if (!PlaySettings.getInstance().isSilent()) {
                        speak2(noNetTip);
                    }
                    ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(13);
                    error.setErrorCode(errorCode);
                    error.setMessage(msg);
                    service.onErrorReported(error);
                } else {
                    setPlayStatus(2);
                    if (!PlaySettings.getInstance().isSilent()) {
                        speak2(overErrorTip);
                    }

                    ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(12);
                    error.setErrorCode(errorCode);
                    error.setMessage(msg);
                    service.onErrorReported(error);
                }

                service.getPlaybackStats().onStop();
            } else {
                // Loading sentences set STATE_LOADING and attach ttsCallback, which calls
                // speakCurrent again when the sentence becomes ready.
                if (status == 1 || status == 0) {
                    setPlayState(STATE_LOADING);
                    sentence.setCallback(ttsCallback);
                }
            }
        }
    }

    /**
     * Acts only for the sentence currently at currentIndex, so callbacks from other sentences are
     * ignored. openChapter gets a null position, so a chapter change stores 0,0,0. At the end of
     * playback, status 3 or state machine status 5 or 6 stops stats. Otherwise it either returns
     * to mode 1, applies a voice change, or speaks.
     */
    public VoiceSentenceWrapper.VoiceSentenceCallback ttsCallback = new VoiceSentenceWrapper.VoiceSentenceCallback() {
        @Override
        public void onSentenceReady(VoiceSentenceWrapper sentence) {
            if (player != null && player.getSentence(currentIndex) == sentence) {
                boolean newPage = openChapter(sentence.getChapter(), null);
                int status = sentence.getStatus();
                if (debugLogging) Log.d(TAG, " 当前页加载状态: " + status + "， 结束： " + isEndOfPlayback());
                if (isEndOfPlayback() && status == 3) {
                    service.getPlaybackStats().onStop();
                    return;
                }
                if (isEndOfPlayback() && getPlaybackStatus() == 5) {
                    service.getPlaybackStats().onStop();
                    return;
                }
                if (isEndOfPlayback() && getPlaybackStatus() == 6) {
                    service.getPlaybackStats().onStop();
                    return;
                }
                if (newPage && modeSwitching) {
                    modeSwitching = false;
                    switchPending = true;
                    switchEngineMode(1);
                }else {
                    if (newPage && applyVoiceChange()) return;
                    speakCurrent();
                }
            }
        }
    };

    /**
     * Requires that initEngine has already run, because credentials and the listener are reused.
     * It records the mode, stops without a tip, releases the engine, disposes pending init streams
     * and rebuilds the config with the current voice. It then starts a new engine the same way
     * startEngine does, except that stats are not marked ready here.
     */
    private void switchEngineMode(int mode) {
        service.getVoiceManager().setVoiceMode(mode);
        stopPlaybackIfSpeaking(false);

        engine.release();
        engine = null;
        disposeAll();
        engineMode = mode;

        Pair<String, String> voiceInfo = VoicePreferences.getInstance().getVoiceInfo(VoicePreferences.getInstance().getCurrentVoice());
        voiceParams.put(SpeechParams.KEY_VOICE_NAME, voiceInfo.first);
        voiceParams.put(SpeechParams.KEY_VOICE_URL, voiceInfo.second);
        engineConfig = new SpeechEvent(appId, appKey, secretKey, deviceSn,
                engineMode, voiceParams, speechListener, speechListener, engineVersion);
        engine = SpeechEngineFactory.create(service, engineVersion);

        setPlayState(STATE_LOADING);
        setTtsInitStatus(INIT_INITIALIZING);

        // 启动语音引擎
        addDisposable(RxTransformers.getInstance().compose(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean success = engine.handleEvent(engineConfig);
                if (debugLogging) {
                    try {
                        invokeEngine(voiceParams.get(SpeechParams.KEY_VOICE_NAME));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }
        })).subscribeWith(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {
                if (debugLogging) Log.d(TAG, "switchTTSMode tts初始化: " + aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                speechListener.onEngineError(10004, 10000, e + "");
            }
        }));
    }

    /**
     * Marks the book for error-exit recovery, saves progress and tells stats the chapter moved
     * from old to update. Both chapters must be non-null.
     */
    private void notifyChapterChanged2(CommonChapter old, CommonChapter update) {
        if (debugLogging) Log.d(TAG, " notifyChapterChanged() : " + old.getChapterName() + ", " + update.getChapterName());
        service.getVoiceManager().saveErrorExitBook();
        service.saveProgress(true);
        service.getPlaybackStats().onChapterChanged(old, update);
    }

    /**
     * Returns false when the trial is over, after the unlock or trial tip unless isSilent() is
     * true. In offline mode the voice is applied to the running engine and the current sentence is
     * spoken. In online mode the voice is stored in voiceParams and the engine switches to offline
     * mode 2. setParameter takes the URL first and the name second.
     */
    public boolean changeVoice(String voice) {
        modeSwitching = false;
        boolean interrupt = stopPlaybackIfSpeaking(false);
        Pair<String, String> voiceInfo = VoicePreferences.getInstance().getVoiceInfo(voice);
        try {
            engine.setParameter(voiceInfo.second, voiceInfo.first);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (interrupt) {
            if (!PlaySettings.getInstance().isSilent()) {
                if (service.hasNoChapters()) {
                    speak2(unlockTip);
                } else {
                    speak2(overTip);
                }
            }
            return false;
        } else {
            if (2 == engineMode) {
                speakCurrent();
            } else {
                voiceParams.put(SpeechParams.KEY_VOICE_NAME, voiceInfo.first);
                voiceParams.put(SpeechParams.KEY_VOICE_URL, voiceInfo.second);
                switchEngineMode(2);
                return true;
            }
        }
        return true;
    }

    /**
     * modeSwitching is set before the switch so that later chapter changes return to mode 1. The
     * voice manager's mode is set to 2 by switchEngineMode and then to 1 here.
     */
    public void switchToOffline() {
        modeSwitching = true;
        switchEngineMode(2);
        service.getVoiceManager().setVoiceMode(1);
    }

    /**
     * The voice name/URL pair comes from the current preference voice, not from voiceId. voiceId
     * is applied as the voice id parameter: directly in online mode before speaking, or stored in
     * voiceParams followed by a switch to online mode 1 when offline.
     */
    public void switchSpeaker(String voiceId) {
        modeSwitching = false;
        boolean interrupt = stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent());
        Pair<String, String> voiceInfo = VoicePreferences.getInstance().getVoiceInfo(VoicePreferences.getInstance().getCurrentVoice());
        try {
            engine.setParameter(voiceInfo.second, voiceInfo.first);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (interrupt) {
            if (!PlaySettings.getInstance().isSilent()) {
                if (service.hasNoChapters()) {
                    speak2(unlockTip);
                } else {
                    speak2(overTip);
                }
            }
            return;
        }

        if (1 == engineMode) {
            engine.putParameter(SpeechParams.KEY_VOICE_ID, voiceId);
            speakCurrent();
        } else {
            voiceParams.put(SpeechParams.KEY_VOICE_ID, voiceId);
            switchEngineMode(1);
        }
    }

    /**
     * Does nothing without a sentence manager; otherwise takes the sentence at currentIndex.
     */
    private void refreshCurrentSegment() {
        if (player == null) {
            return;
        }
        currentSegment = player.getSentence(currentIndex);
    }

    public VoiceServiceModel getPlayerHost() {
        return service.getVoiceManager();
    }

    /**
     * Does nothing while playing. If the trial is over, it stops, sets status 5 and speaks the tip
     * unless isSilent() is true. Statuses 5 and 6 clear the state machine first. Statuses 3 and 4
     * repeat their end-of-book tips, a paused state resumes, and anything else speaks the current
     * sentence.
     */
    public void playOrResume() {
        if (isPlaying()) {
            return;
        }
        if (isTrialOver()) {
            engine.stopSpeaking();
            service.onErrorReported(new ReaderViewCallback.ReaderError(10));
            setPlayStatus(5);

            service.getPlaybackStats().onStop();
            if (!PlaySettings.getInstance().isSilent()) {
                if (service.hasNoChapters()) {
                    speak2(unlockTip);
                } else {
                    speak2(overTip);
                }
            }
            return;
        }
        if (getPlaybackStatus() == 5) {
            clearQueue();

        } else if (getPlaybackStatus() == 6) {
            clearQueue();
        }
        if (getPlaybackStatus() == 3) {
            engine.stopSpeaking();
            setPlayState(STATE_COMPLETED);
            speak2(overTipAgain);
            service.onLayoutChanged(2);
        } else if (getPlaybackStatus() == 4) {
            engine.stopSpeaking();
            setPlayState(STATE_COMPLETED);
            speak2(renewTip);
            service.onLayoutChanged(2);
        } else if (playState == STATE_PAUSED) {
            resumeSpeech();
        } else {
            speakCurrent();
        }
    }

    /**
     * Forwards a chapter-relative position to the sentence manager and is ignored when there is
     * none.
     */
    public void seekToPosition(int chapterIndex, int paraIndex, int wordIndex, int charIndex) {
        if (player != null) {
            player.setPosition(chapterIndex, paraIndex, wordIndex, charIndex);
        }
    }

    /**
     * 切换章节
     *
     * @param chapterId
     * @return
     */
    public boolean playChapterAt(String chapterId, ZLTextFixedPosition position, boolean needPlay) {
        // When needPlay is true, it stops the way other seeks do and may speak the trial tip.
        // Otherwise it stops quietly, sets STATE_STOPPED and status 6. Both paths then set
        // STATE_LOADING, realign the indices and seek with char index 0. position must be
        // non-null, and the return value is always true.
        if (needPlay) {
            stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent());
        } else {
            engine.stopSpeaking();
            clearQueue();
            setPlayState(STATE_STOPPED);
            setPlayStatus(6);
        }

        if (debugLogging) Log.d(TAG, "ttsvoice playChapter:  " + chapterId);
        setPlayState(STATE_LOADING); // status: 6
        syncPlayerIndex();

        int chapterIndex = service.getVoiceManager().getChapterIndex(chapterId);
        seekToPosition(chapterIndex, position.getParagraphIndex(), position.getElementIndex(), 0);
        return true;
    }

    /**
     * 选中章节跳转
     *
     * @param chapterId
     * @return
     */
    public boolean playChapter(String chapterId) {
        // Jumps to the very start of the chosen chapter. A chapter id the voice manager does not
        // know still goes to seekToPosition with whatever index it returns.
        stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent());

        setPlayState(STATE_LOADING);
        int chapterIndex = service.getVoiceManager().getChapterIndex(chapterId);
        if (debugLogging) Log.d(TAG, "ttsvoice playChapter:  " + chapterId + ", chapterIndex: " + chapterIndex);
        syncPlayerIndex();
        seekToPosition(chapterIndex, 0, 0, 0);
        return true;
    }

    /**
     * Returns false when the trial is over. Otherwise it realigns the indices, sets STATE_LOADING
     * only if the current sentence is ready, calls seekToTime on the manager, copies that
     * sentence's fixed position into play info and posts an event. It returns true even when there
     * is no manager.
     */
    public boolean startSleepTimer(int totalTime) {
        if (stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent())) {
            return false;
        }
        syncPlayerIndex();
        if (player != null) {
            VoiceSentenceWrapper sentence = player.getSentence(currentIndex);
            if (sentence != null && sentence.getStatus() == 2) {
                setPlayState(STATE_LOADING);
            }
            player.seekToTime(totalTime);
            VoiceState playInfo = service.getVoiceManager().getPlayInfo();
            if (sentence != null && playInfo != null) {
                ZLTextPosition position = sentence.getFixedPosition();
                if (position != null) {
                    playInfo.setTextPosition(new ZLTextFixedPosition(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex()));
                }
            }
            EventBusHelper.postEvent(393492, playInfo);
        }
        return true;
    }

    /**
     * Stops the engine, clears the state machine and reloads the manager's sentences. The indices
     * are left unchanged.
     */
    public void resetPlayer() {
        engine.stopSpeaking();
        clearQueue();
        if (player != null) {
            player.reload();
        }
    }

    /**
     * 停止朗读
     */
    public void stopSpeech() {
        // Only speakRunnable is removed from the handler; a queued finishRunnable can still run
        // and is rejected by its STATE_STOPPED check. When stopSpeaking returns 0 the state
        // becomes STOPPED. Otherwise the previous state is set again, and the service is notified
        // of it once more.
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(speakRunnable);
        playIndex = currentIndex;
        pendingSegment = null;

        int playState = getPlayState();
        int result = engine.stopSpeaking();
        if (result == 0) {
            setPlayState(STATE_STOPPED);
        } else {
            setPlayState(playState);
        }
        service.getPlaybackStats().onStop();
        if (debugLogging) Log.d(TAG, "ttsvoice  stopSpeech result = " + result);
    }

    /**
     * 停止播放
     *
     * @param needPlayText
     * @return 试听结束时返回 true
     */
    private boolean stopPlaybackIfSpeaking(boolean needPlayText) {
        // Returns true only when the trial is over, after reporting error 10, setting status 5 and
        // speaking a tip if needPlayText. Otherwise playState is left as it was, so the caller
        // sets the next state.
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(speakRunnable);
        playIndex = currentIndex;
        pendingSegment = null;
        engine.stopSpeaking();
        clearQueue();
        if (isTrialOver()) {
            setPlayState(STATE_STOPPED);
            service.onErrorReported(new ReaderViewCallback.ReaderError(10));
            setPlayStatus(5);
            service.getPlaybackStats().onStop();
            if (needPlayText) {
                if (service.hasNoChapters()) {
                    speak2(unlockTip);
                } else {
                    speak2(overTip);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Restarts at position 0,0,0 of whatever chapter play info holds at the moment of the call.
     */
    public void playPrevOrNext() {
        stopPlaybackIfSpeaking(!PlaySettings.getInstance().isSilent());

        setPlayState(STATE_LOADING);
        syncPlayerIndex();
        CommonChapter chapter = service.getVoiceManager().getPlayInfo().getChapter();
        String chapterId = chapter.getChapterId();
        int chapterIndex = service.getVoiceManager().getChapterIndex(chapterId);
        seekToPosition(chapterIndex, 0, 0, 0);
        if (debugLogging) Log.d(TAG, "ttsvoice prevOrNext()  当前章 ： " + chapterIndex + ", " + chapter.getChapterName());
    }

    /**
     * Realigns both indices to the manager after a seek. For example, currentIndex 10 with the
     * manager at 3 becomes 3 and 3. The same branch reattaches ttsCallback when the indices
     * already match but the current sentence has no callback.
     */
    private void syncPlayerIndex() {
        playIndex = currentIndex;
        pendingSegment = null;
        if (player != null) {
            int oldIndex = currentIndex;
            int index = player.getCurrentSentenceIndex();
            VoiceSentenceWrapper sentence = player.getSentence(currentIndex);
            if (index != oldIndex || (sentence != null && (sentence.getCallback() == null))) {
                currentIndex = index;
                playIndex = index;
                currentSegment = player.getSentence(currentIndex);
                if (currentSegment != null) currentSegment.setCallback(ttsCallback);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Disposes init streams first. The engine is stopped and released only if it was ready or
        // starting. INIT_NONE then makes any delayed init result a no-op. The manager is destroyed
        // and set to null, and the chapter observer is detached. The engine field itself keeps its
        // reference.
        disposeAll();
        if (isEngineReady() || isEngineInitializing()) {
            stopSpeech();
            setPlayState(STATE_RELEASED);
            engine.release();
        } else {
            setPlayState(STATE_RELEASED);
        }
        setTtsInitStatus(INIT_NONE);
        service.onRefresh();
        service.getPlaybackStats().clear();
        VoicePreferences.getInstance().clearCache();

        if (player != null) {
            player.onDestroy();
            player.clear();
            player = null;
        }
        clearQueue();

        if (chapterLiveData != null) {
            chapterLiveData.removeObserver(chapterObserver);
        }
        currentChapter = null;
    }

    public void stop() {
        stopSpeech();
    }

    /**
     * clear() disposes the held streams but keeps the composite usable, so switchEngineMode can
     * add new ones afterwards.
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Synchronized so that lazy creation and adding cannot interleave between threads. A null
     * disposable is ignored.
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
     * Returns the engine's formatted info, or an empty string when there is no engine or the call
     * throws. The result is discarded by the debug-only callers.
     */
    public String invokeEngine(Object... args) {
        if (engine != null) {
            try {
                return engine.formatInfo(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 检查播放中的章节是否切换，切换时更新播放信息
     *
     * @param chapter       章节
     * @param fixedPosition 文字位置
     * @return 章节是否发生变化
     */
    private boolean openChapter(KMChapter chapter, ZLTextFixedPosition fixedPosition) {
        // Returns true only when a previous chapter exists and the ids differ. The first call only
        // reports the chapter as loaded. On a change, play info's chapter, book chapter id, name
        // and text position (given, or 0,0,0) are updated, and exceptions are printed without
        // stopping the notification. currentChapter is replaced for any non-null chapter; a null
        // chapter changes nothing.
        if (chapter != null) {
            CommonChapter newChapter = new CommonChapter(chapter, "0");
            boolean changed = false;
            if (currentChapter != null) {
                if (!currentChapter.getChapterId().equals(chapter.getChapterId())) {
                    changed = true;
                    try {
                        VoiceState playInfo = service.getVoiceManager().getPlayInfo();
                        playInfo.setChapter(new CommonChapter(chapter, "0"));

                        playInfo.getBook().setChapterId(chapter.getChapterId());
                        playInfo.getBook().setBookChapterName(chapter.getChapterName());

                        if (fixedPosition != null) {
                            playInfo.setTextPosition(fixedPosition);
                        } else {
                            playInfo.setTextPosition(new ZLTextFixedPosition(0, 0, 0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    service.isChapterLoaded(newChapter);
                    notifyChapterChanged2(currentChapter, newChapter);
                }
            } else {
                service.isChapterLoaded(newChapter);
                if (debugLogging) Log.d(TAG, " 打开听书成功： " + chapter.getChapterName());
            }
            currentChapter = newChapter;
            return changed;
        }

        return false;
    }

    /**
     * Returns false when the preference voice has a blank name or URL, or when both already match
     * voiceParams. Otherwise it stops without a tip, stores and applies the new voice, speaks the
     * current sentence and returns true.
     */
    private boolean applyVoiceChange() {
        VoicePreferences preferences = VoicePreferences.getInstance();
        Pair<String, String> voiceInfo = preferences.getVoiceInfo(preferences.getCurrentVoice());
        if (voiceInfo == null || TextUtils.isEmpty(voiceInfo.first) || TextUtils.isEmpty(voiceInfo.second)) {
            return false;
        }
        if (!voiceInfo.first.equals(voiceParams.get(SpeechParams.KEY_VOICE_NAME)) ||
                !voiceInfo.second.equals(voiceParams.get(SpeechParams.KEY_VOICE_URL))) {
            stopPlaybackIfSpeaking(false);
            voiceParams.put(SpeechParams.KEY_VOICE_NAME, voiceInfo.first);
            voiceParams.put(SpeechParams.KEY_VOICE_URL, voiceInfo.second);

            try {
                engine.setParameter(voiceInfo.second, voiceInfo.first);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            speakCurrent();
            return true;
        }
        return false;
    }

    private void resumeSpeech() {
        // 暂停不足 150 秒时直接恢复，否则重新朗读当前段
        long diffTime = System.currentTimeMillis() - pauseTime;
        // Example: a pause of 60 s resumes the engine where it stopped, while a pause of 200 s
        // stops and speaks the current sentence from its start. A pauseTime of 0 from never
        // pausing always takes the restart branch.
        if (diffTime < 150_000) {
            setPlayState(STATE_BUFFERING);
            engine.resume();
        } else {
            stopPlaybackIfSpeaking(false);
            speakCurrent();
        }
        service.getPlaybackStats().onResume();
        service.onShow();
    }

    /**
     * STATE_LOADING does not count as playing, so progress and synthesize callbacks are ignored
     * while a sentence loads.
     */
    public boolean isPlaying() {
        return playState == STATE_BUFFERING;
    }

    /**
     * 暂停播放
     */
    public boolean pausePlayback() {
        // Records pauseTime after pausing so resumeSpeech can measure the gap. The return value is
        // false in every case.
        engine.pause();
        setPlayState(STATE_PAUSED);
        service.getPlaybackStats().onPause();
        service.onRefresh();
        pauseTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Shared buffer for speak2: index 0 holds the text and index 1 its utterance id.
     */
    public String[] utterance = new String[2];

    public boolean isEndOfPlayback() {
        return stateMachine.isEnded();
    }

    private boolean isLoadingState() {
        return playState == STATE_LOADING;
    }

    public boolean isEngineReady() {
        return ttsInitStatus == INIT_READY;
    }

    public boolean isEngineInitializing() {
        return ttsInitStatus == INIT_INITIALIZING;
    }

    public void setTtsInitStatus(int ttsInitStatus) {
        this.ttsInitStatus = ttsInitStatus;
    }

    /**
     * Only resets the state machine. Utterances already queued in the engine are stopped
     * separately through stopSpeaking.
     */
    public void clearQueue() {
        stateMachine.clear();
    }
}
