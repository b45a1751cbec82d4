/*
 * Runs audiobook playback as an Android Service. It owns a KMVoiceProvider player and a
 * BookController that holds the book, the chapter list and the saved progress. Around them it
 * wires audio focus, headphone unplugging, media buttons and the playback notification. Player
 * events arrive through the IPlayerCallback methods and are re-posted to the main thread, where
 * they go out to each listener registered by tag through addCallback. Commands such as pause,
 * resume and the chapter moves first check that the controller's chapter data is valid and report
 * PlayError(1) if it is not. onCreate wires receivers, the media session, the notification manager
 * and the event buses, while onDestroy and stopAlbumService tear them down and clear the shared
 * PlayInfoManager state.
 */
package com.torlebex.qmreader.album.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torlebex.qmreader.ReaderEventBusManager;
import com.torlebex.qmreader.album.core.IPlayerCallback;
import com.torlebex.qmreader.album.core.KMVoiceProvider;
import com.torlebex.qmreader.album.view.AlbumActivity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AppContext;
import unnamed.AlbumBinder;
import unnamed.AudioFocusHelper;
import unnamed.BookController;
import unnamed.CommonModelCallback;
import unnamed.NetworkType;
import unnamed.PlayInfoEntity;
import unnamed.PlayInfoManager;
import unnamed.ServiceEventManager;
import unnamed.StateHelper;
import unnamed.TaskCallback;

public class AlbumService extends Service implements AudioManager.OnAudioFocusChangeListener, IPlayerCallback {

    public static final String SERVICE_NAME = "com.km.AlbumService";

    /**
     * Log tag used by onDestroy; onCreate logs with the same literal, and focus changes log under
     * their own tag.
     */
    public static final String TAG = "VoiceService";

    /** 是否显示debug信息日志 */
    public boolean debugEnabled = AppContext.isDebug();

    /**
     * Created lazily on the first onBind and returned to every later bind, so all bound clients
     * share one binder around this service.
     */
    public AlbumBinder binder;
    /**
     * Attached to this service in onCreate and given onDestroy when the service ends.
     */
    public StateHelper stateHelper = new StateHelper();
    /**
     * Null until startPlayback creates it. Methods that call checkPlayerReady throw until then,
     * while the rest fall back to defaults such as -1, 1 or false.
     */
    public KMVoiceProvider voiceProvider;
    /**
     * Listeners keyed by tag, created on the first addCallback and null before that, which is why
     * the relays test for null. Every relay except onRefresh posts its dispatch to the main
     * handler.
     */
    public Map<String, IPlayerCallback> callbacks;
    /**
     * Guards noisyReceiver so it is registered and unregistered only in pairs; Android throws when
     * unregistering a receiver that is not registered.
     */
    public boolean receiverRegistered = false;
    /**
     * Set at the start of onDestroy. The noisy receiver, the focus listener and the event
     * subscriber check it and ignore anything that arrives afterwards.
     */
    public boolean destroyed = false;
    public MediaSession mediaSession;
    public AudioFocusHelper audioFocusHelper;

    public BookController bookController;
    /**
     * Pauses only when the player is actually playing, running checkFreeTime(false) first, in the
     * same order used for audio focus loss.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) {
                return;
            }

            // 防止在音频播放的时候拔掉耳机后，继续播放音乐
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (isVoicePlaying()) {
                    checkFreeTime(false);
                    pausePlayback();
                }
            }
        }
    };
    /**
     * Set by releasePlayer only when a provider existed, so onDestroy skips a second release after
     * stopAlbumService has already released it.
     */
    public boolean released = false;
    /**
     * Every start id seen by onStartCommand; stopAlbumService passes each one to stopSelf, and the
     * list is never cleared.
     */
    public List<Integer> startIds = new ArrayList<>();
    /**
     * Non-null only while a countdown from startSleepTimer is live; cancelSleepTimer cancels it
     * and clears the reference.
     */
    public CountDownTimer sleepTimer;
    //是否需要保存阅读进度
    public boolean progressSaveNeeded = true;
    /**
     * Created in onCreate and nulled in onDestroy; updateNotification does nothing while it is
     * null.
     */
    public BookVoiceNotificationManager notificationManager;
    /**
     * One reusable runnable that postNotificationUpdate posts, removing any copy still queued
     * before reposting it.
     */
    public NotificationUpdater notificationUpdater = new NotificationUpdater();
    /**
     * Remaining sleep-timer milliseconds while a countdown runs. -2 is the starting value, and
     * both the countdown's finish and onSleepTimerFinish set it back to -2.
     */
    public long timerMillis = -2L;

    /**
     * 获取当前阅读听书的书籍
     *
     * @return CommonBook
     */
    public CommonBook getCurrentBook() {
        // Null only when no controller exists, which is the case before onCreate.
        if (bookController != null) {
            return bookController.getCurrentBook();
        }
        return null;
    }

    /**
     * Shows the error message as a long toast if there is one, forwards the error to listeners,
     * then reports status 0 and stops a playing player. Both posts go to the same main handler in
     * order, so listeners get onError before onPlayStatusChanged(0). A null error gives an empty
     * message and no toast, but it is still forwarded as null.
     */
    @Override
    public void onError(final PlayError error) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String message;
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = "";
                }
                if (!TextUtils.isEmpty(message)) {
                    SetToast.setToastStrLong(AppContext.getContext(), message);
                }
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }
            }
        });
        onPlayStatusChanged(0);
        // isVoicePlaying is false without a provider, so the checkPlayerReady inside stopPlayback
        // cannot throw here.
        if (isVoicePlaying()) {
            stopPlayback();
        }
    }

    /**
     * Only relays the event; no service state changes here.
     */
    @Override
    public void onPrepared() {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onPrepared();
                        }
                    }
                }
            }
        });
    }

    /**
     * Relays the status code and then queues a notification refresh so the notification follows
     * playback changes. Codes raised in this class are 0 after an error, 3 when there is no next
     * chapter and 4 when there is no previous one.
     */
    @Override
    public void onPlayStatusChanged(final int what) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onPlayStatusChanged(what);
                        }
                    }
                }
            }
        });
        postNotificationUpdate(false);
    }

    /**
     * Listeners whose onServiceStop returns true are dropped through the iterator, which allows
     * removal while walking the HashMap without a ConcurrentModificationException. True is
     * returned before the posted work has run.
     */
    @Override
    public boolean onServiceStop() {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    Iterator<Map.Entry<String, IPlayerCallback>> iterator = callbacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getValue().onServiceStop()) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Uses the same removal rule as onServiceStop, so a listener answering true is dropped. It
     * returns false whatever the listeners answer, because their answers only exist later on the
     * main thread.
     */
    @Override
    public boolean onChapterChanged(final CommonChapter chapter) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    Iterator<Map.Entry<String, IPlayerCallback>> iterator = callbacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getValue().onChapterChanged(chapter)) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        return false;
    }

    /**
     * Relays the remaining sleep time. The countdown built in startSleepTimer sends its ticks
     * straight to listeners without passing through here.
     */
    @Override
    public void onSleepTimerTick(final long millisUntilFinished) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onSleepTimerTick(millisUntilFinished);
                        }
                    }
                }
            }
        });
    }

    /**
     * Relays position and total time unchanged, in whatever units the provider reports.
     */
    @Override
    public void onProgressUpdate(final long currentTime, final long totalTime) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onProgressUpdate(currentTime, totalTime);
                        }
                    }
                }
            }
        });
    }

    /**
     * Relays the buffering percentage; any exception thrown while posting is caught and dropped.
     */
    @Override
    public void onBufferingUpdate(final int percent) {
        try {
            AppContext.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null && callbacks.size() > 0) {
                        for (String key : callbacks.keySet()) {
                            IPlayerCallback callback = callbacks.get(key);
                            if (callback != null) {
                                callback.onBufferingUpdate(percent);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onMinuteUpdate(final int minute) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onMinuteUpdate(minute);
                        }
                    }
                }
            }
        });
    }

    /**
     * Relays the playing flag. Unlike onPlayStatusChanged, it does not queue a notification
     * refresh.
     */
    @Override
    public void onPlayingChanged(final boolean isPlay) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onPlayingChanged(isPlay);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCurrentChapterUpdate(final long currentChapterId) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (String key : callbacks.keySet()) {
                    IPlayerCallback callback = callbacks.get(key);
                    if (callback != null) {
                        callback.onCurrentChapterUpdate(currentChapterId);
                    }
                }
            }
        });
    }

    /**
     * Audio focus is requested before listeners hear of the start. Progress saving is switched
     * back on, since stopAlbumService turns it off.
     */
    @Override
    public void onPlayStart() {
        requestAudioFocus();

        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onPlayStart();
                        }
                    }
                }
            }
        });
        if (bookController != null) {
            bookController.setSaveProgressEnabled(true);
        }
    }

    /**
     * Puts the remaining time back to -2, marks progress as needing a save, and resets the stored
     * BOOK_VOICE_TIMER_TYPE preference to 0 before telling listeners. This relies on the
     * controller built in onCreate.
     */
    @Override
    public void onSleepTimerFinish(final int type) {
        timerMillis = -2L;
        progressSaveNeeded = true;

        getBookController().getPreferences().putInt("BOOK_VOICE_TIMER_TYPE", 0);

        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        IPlayerCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onSleepTimerFinish(type);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps Android focus changes onto playback. The helper's paused-by-focus-loss flag links the
     * cases: a transient loss sets it, only a set flag lets a later gain resume playback, and a
     * gain clears it either way.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        String msg = "";
        if (destroyed) {
            return;
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only if a transient loss caused the pause and nothing has restarted
                // playback since; for example, a call interrupts listening, focus comes back and
                // playback continues.
                if (audioFocusHelper.isPausedByFocusLoss() && !isVoicePlaying()) {
                    resumePlayback();
                }

                audioFocusHelper.setPausedByFocusLoss(false);
                msg = "AUDIOFOCUS_GAIN";
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // On a permanent loss the pause and the release of focus run on the main thread.
                // The flag is not set, so a later gain will not resume playback automatically.
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isVoicePlaying()) {
                            checkFreeTime(false);
                            pausePlayback();
                        }

                        abandonAudioFocus();
                    }
                });
                msg = "AUDIOFOCUS_LOSS";
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isVoicePlaying()) {
                    checkFreeTime(false);
                    // The flag is set before pausePlayback so that pausePlayback keeps focus
                    // instead of abandoning it. Keeping focus is what lets the system send the
                    // later AUDIOFOCUS_GAIN.
                    audioFocusHelper.setPausedByFocusLoss(true);

                    pausePlayback();
                }

                msg = "AUDIOFOCUS_LOSS_TRANSIENT";
                break;

            // Ducking takes no action, so playback carries on.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                msg = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                break;

            default:
                break;
        }

        // msg exists only for this debug line.
        if (debugEnabled) {
            Log.d("AudioFocusHelper", "onAudioFocusChange. ttsvoice focusChange=" + focusChange + ", msg: " + msg);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new AlbumBinder(this);
        }

        return binder;
    }

    /**
     * Order matters: the BookController comes first because the preference reset below goes
     * through it, and the focus helper must exist before any playback method asks for focus.
     * EventBus registration is guarded because EventBus throws when the same subscriber registers
     * twice.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        bookController = new BookController(this);
        audioFocusHelper = new AudioFocusHelper(this);
        audioFocusHelper.setOnAudioFocusChangeListener(this);
        registerNoisyReceiver();
        initMediaSession();

        // Every service instance starts with timer type 0, the same reset done when a timer
        // finishes or the service is stopped.
        getBookController().getPreferences().putInt("BOOK_VOICE_TIMER_TYPE", 0);

        notificationManager = new BookVoiceNotificationManager(this);
        notificationManager.init();
        // 弱引用
        notificationUpdater.setServiceRef(new WeakReference<AlbumService>(this));

        stateHelper.attach(this);
        ServiceEventManager.getInstance().register(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Announces event type 393227 with payload "0". onEventReceive handles that type, so if
        // this subscriber receives the event, any payload other than "2" goes to
        // syncReadingProgress.
        ReaderEventBusManager.sendEvent(393227, "0");

        if (debugEnabled) {
            Log.d("VoiceService", " onCreate() ...");
        }
    }


    /**
     * destroyed is set right after super, so late broadcasts, focus changes and events are ignored
     * during teardown. The player is released only if stopAlbumService has not already done so.
     * The shared PlayInfoManager book and entity are then cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        cancelSleepTimer();

        if (!released) {
            releasePlayer();
        }

        if (notificationManager != null) {
            notificationManager.release();
            notificationManager = null;
        }

        abandonAudioFocus();
        unregisterNoisyReceiver();
        releaseMediaSession();

        stateHelper.onDestroy();
        bookController.onDestroy();
        PlayInfoManager.getInstance().setBook(null);
        PlayInfoManager.getInstance().setPlayInfoEntity(null);
        ServiceEventManager.getInstance().unregister(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (debugEnabled) {
            Log.d(TAG, " onDestroy() ...");
        }
    }

    /**
     * Handles only event type 393227 whose data is a String. "2" stops the whole service through
     * stopAlbumService, and any other string syncs reading progress.
     */
    @Subscribe
    public void onEventReceive(ReaderEventBusManager.ReaderEvent msg) {
        if (destroyed) {
            return;
        }
        int type = msg.getEventType();
        if (type == 393227) {
            Object object = msg.getData();
            if (object != null && object instanceof String) {
                if ("2".equals(msg.getData())) {
                    stopAlbumService();
                } else {
                    bookController.syncReadingProgress();
                }
            }
        }
    }

    /**
     * Each start id is kept for stopAlbumService, and every start queues a notification refresh;
     * the return value is the Service default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startIds.add(startId);
        postNotificationUpdate(false);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 播放声音
     *
     * @param playAction 播放类型
     * @param voiceId    播放id
     */
    public void setVoice(int playAction, String voiceId) {
        // The controller takes the arguments in the reverse order: voice id first, then the play
        // action.
        bookController.setVoice(voiceId,playAction);
    }

    /**
     * 加载数据
     */
    public void loadCommonModel(@NonNull CommonModelCallback commonModelCallback,boolean pageOpent) {
        // Only the callback reaches the controller.
        bookController.loadCommonModel(commonModelCallback);
    }

    /**
     * 加载打赏数据
     */
    public void loadVoiceReward(final boolean isRefresh, @NonNull TaskCallback<VoiceRewardVideoResponse.VoiceData> callBack) {
        bookController.loadVoiceReward(isRefresh, callBack);
    }

    /**
     * 设置倍速
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        // Throws IllegalArgumentException if startPlayback has not created the provider yet. After
        // the speed change, checkFreeTime(true) runs.
        checkPlayerReady();
        if (voiceProvider != null) {
            voiceProvider.setSpeed(speed);
        }
        checkFreeTime(true);
    }

    /**
     * 设置播放模式
     * @param play_mode
     */
    public void setPlayMode(int play_mode) {
        // Unlike setSpeed, a missing provider is silently ignored here.
        if (voiceProvider != null) {
            voiceProvider.setPlayMode(play_mode);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Throws without a provider. With invalid chapter data it reports PlayError(1) and leaves
        // the player untouched.
        checkPlayerReady();
        if (!getBookController().isChapterDataValid()){
            onError(new PlayError(1));
            return;
        }
        voiceProvider.pause();
        postNotificationUpdate(false);
        // Passes true here, while seekTo and stopPlayback pass false; the controller decides what
        // the flag means.
        saveProgress(true);

        // Focus is kept when a transient focus loss caused the pause, so the system can hand focus
        // back and onAudioFocusChange can resume playback.
        if (!audioFocusHelper.isPausedByFocusLoss()) {
            abandonAudioFocus();
        }
    }

    /**
     * 开始播放
     */
    public void resumePlayback() {
        checkPlayerReady();
        if (!getBookController().isChapterDataValid()){
            onError(new PlayError(1));
            return;
        }
        // Focus is requested before play starts, and the result of the request is not checked.
        requestAudioFocus();
        voiceProvider.play();

        postNotificationUpdate(false);
        checkFreeTime(true);
    }

    /**
     * 播放指定章节
     *
     * @param chapterId
     */
    public boolean playChapter(String chapterId) {
        // Unlike the other commands, this does not call checkPlayerReady; without a provider it
        // still updates the play info and then returns false.
        if (!getBookController().isChapterDataValid()){
            onError(new PlayError(1));
            return false;
        }
        requestAudioFocus();
        boolean isSuccess = false;
        // The chosen chapter is written into the entity's book with progress "0" before the
        // provider plays it, so saved progress starts at the chapter's beginning. An unknown
        // chapterId leaves the entity unchanged but still reaches the provider.
        CommonChapter commonChapter = getBookController().getChapterById(chapterId);
        PlayInfoEntity chapterVoice = getBookController().getPlayInfoEntity();
        if (commonChapter != null) {
            chapterVoice.getBook().setChapterId(commonChapter.getChapterId());
            chapterVoice.getBook().setBookChapterName(commonChapter.getChapterName());
            chapterVoice.getBook().setProgress("0");
            chapterVoice.setChapter(commonChapter);
        }
        if (voiceProvider != null) {
            isSuccess = voiceProvider.playChapter(chapterId);
        }

        return isSuccess;
    }

    /**
     * 上一章节
     */
    public void playPreviousChapter() {
        checkPlayerReady();
        if (!getBookController().isChapterDataValid()){
            onError(new PlayError(1));
            return;
        }
        // The position is looked up before focus is requested, so reaching the start of the book
        // reports status 4 and does not take focus.
        int chapterPosition = getBookController().getPreviousChapterPosition();
        if (chapterPosition == -1) {//已经是第一章了
            onPlayStatusChanged(4);
            return;
        }

        requestAudioFocus();
        // Makes the same entity update as playChapter, so the chapter fields and zero progress are
        // set before the provider moves.
        CommonChapter commonChapter = getBookController().getChapterAt(chapterPosition);
        PlayInfoEntity chapterVoice = getBookController().getPlayInfoEntity();
        if (commonChapter != null) {
            chapterVoice.getBook().setChapterId(commonChapter.getChapterId());
            chapterVoice.getBook().setBookChapterName(commonChapter.getChapterName());
            chapterVoice.getBook().setProgress("0");
            chapterVoice.setChapter(commonChapter);
        }
        if (voiceProvider != null) {
            voiceProvider.playPrevious();
        }
    }

    /**
     * 下一章节
     */
    public void playNextChapter() {
        checkPlayerReady();
        if (!getBookController().isChapterDataValid()){
            onError(new PlayError(1));
            return;
        }
        // Mirrors playPreviousChapter, with status 3 at the end of the list. The provider is
        // called without a null check because checkPlayerReady has already run.
        int chapterPosition = getBookController().getNextChapterPosition();
        if (chapterPosition == -1) {//已经是最后一章了
            onPlayStatusChanged(3);
            return;
        }
        requestAudioFocus();
        CommonChapter commonChapter = getBookController().getChapterAt(chapterPosition);
        PlayInfoEntity chapterVoice = getBookController().getPlayInfoEntity();
        if (commonChapter != null) {
            chapterVoice.getBook().setChapterId(commonChapter.getChapterId());
            chapterVoice.getBook().setBookChapterName(commonChapter.getChapterName());
            chapterVoice.getBook().setProgress("0");
            chapterVoice.setChapter(commonChapter);
        }
        voiceProvider.playNext();
    }

    /**
     * 开始播放
     *
     * @param playInfoEntity
     */
    public void startPlayback(final int what, @NonNull PlayInfoEntity playInfoEntity) {
        // Reuses an existing provider, so a second call rebinds the same player to new play info.
        // The controller's callback is cleared after binding, the player type is set before
        // startPlay, and then the entity and its book are published to PlayInfoManager.
        if (voiceProvider == null) {
            voiceProvider = new KMVoiceProvider(this);
        }
        bookController.bindPlayer(voiceProvider, playInfoEntity);
        bookController.setCallback(null);
        voiceProvider.setPlayerType(what);
        voiceProvider.startPlay();

        PlayInfoManager.getInstance().setPlayInfoEntity(playInfoEntity);
        PlayInfoManager.getInstance().setBook(playInfoEntity.getBook());

        if (getBookController() != null) {
            getBookController().setSaveProgressEnabled(true);
        }
    }

    /**
     * 播放指定声音
     *
     * @param playerType
     * @param bookId
     */
    public boolean playVoice(int playerType, String bookId) {
        // The controller learns the voice first. With a provider the provider's answer is returned
        // directly, so checkFreeTime(true) runs only when no provider exists, and then false is
        // returned.
        setVoice(playerType, bookId);
        if (voiceProvider != null) {
            return voiceProvider.playVoice(playerType, bookId);
        }
        checkFreeTime(true);
        return false;
    }

    /**
     * Type 1 is the fallback before any provider exists.
     */
    public int getPlayType() {
        if (voiceProvider != null) {
            return voiceProvider.getPlayerType();
        }
        return 1;
    }

    /**
     * 获取播放器当前进度
     *
     * @return 获取播放进度
     */
    public long getPosition() {
        // -1 means there is no player, not a real position; getDuration uses the same convention.
        if (voiceProvider != null) {
            return voiceProvider.getPosition();
        }
        return -1;
    }

    /**
     * 获取播放时长
     *
     * @return 获取播放时长
     */
    public long getDuration() {
        if (voiceProvider != null) {
            return voiceProvider.getDuration();
        }
        return -1;
    }

    /**
     * seek 到指定位置
     *
     * @param position 位置
     */
    public boolean seekTo(long position) {
        // Returns false only for invalid chapter data. A missing provider still returns true after
        // saving progress and checking free time.
        if (!getBookController().isChapterDataValid()) {
            onError(new PlayError(1));
            return false;
        }

        requestAudioFocus();

        if (voiceProvider != null) {
            voiceProvider.seekTo(position);
        }

        saveProgress(false);
        checkFreeTime(true);
        return true;
    }

    /**
     * 播放器是否正在播放
     *
     * @return
     */
    public boolean isVoicePlaying() {
        if (voiceProvider != null) {
            return voiceProvider.isPlaying();
        }
        return false;
    }

    /**
     * Forwards both the new and the previous network type to the provider, if one exists.
     */
    @OnNetworkChange(onlyFromNoneToValid = false)
    public void onNetworkChange(NetworkType networkType, NetworkType oldType) {
        if (voiceProvider != null) {
            voiceProvider.onNetworkChange(networkType, oldType);
        }
    }

    /**
     * 停止播放器
     */
    public void stopPlayer() {
        // reset keeps the provider object for reuse, unlike releasePlayer, and leaves released
        // unchanged.
        if (voiceProvider != null) {
            voiceProvider.reset();
        }
        checkFreeTime(true);
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // The controller is released even when there is no provider, but released only becomes
        // true when a provider existed.
        if (voiceProvider != null) {
            voiceProvider.release();
            this.released = true;
        }
        bookController.release();
        checkFreeTime(true);
    }

    /**
     * 停止音频并释放焦点
     */
    public void stopPlayback() {
        // Throws without a provider. Otherwise it stops, saves progress with false and gives up
        // focus, leaving the paused-by-focus-loss flag as it is.
        checkPlayerReady();
        if (voiceProvider != null) {
            voiceProvider.stop();
            saveProgress(false);
            abandonAudioFocus();
        }
    }

    /**
     * 停止服务
     */
    public void stopAlbumService() {
        // Teardown order: close the player screen, release the player, turn off progress saving,
        // let listeners drop themselves through onServiceStop, then cancel the timer and reset its
        // stored type. stopSelf(int) stops only when the id is the latest start, so the plain
        // stopSelf() afterwards stops the service regardless.
        AppManager.getInstance().finishActivity(AlbumActivity.class);
        releasePlayer();
        bookController.setSaveProgressEnabled(false);
        onServiceStop();
        cancelSleepTimer();
        getBookController().getPreferences().putInt("BOOK_VOICE_TIMER_TYPE", 0);

        for (Integer integer : startIds) {
            stopSelf(integer);
        }
        stopSelf();
        // The shared play info is cleared here as well as in onDestroy, so it is already empty
        // before the system destroys the service.
        PlayInfoManager.getInstance().setBook(null);
        PlayInfoManager.getInstance().setPlayInfoEntity(null);
    }

    /**
     * 设置播放器回调接口
     *
     * @param tag      标签
     * @param listener 回调监听
     */
    public void addCallback(String tag, IPlayerCallback listener) {
        // The map is created on first use. A tag that is already present keeps its first listener
        // and a second add is ignored, so replacing a listener needs removeCallback first.
        if (callbacks == null) {
            callbacks = new HashMap<>(3);
        }
        if (!callbacks.containsKey(tag)) {
            callbacks.put(tag, listener);
        }
    }

    /**
     * 删除播放器状态回调接口
     *
     * @param tag 标签
     */
    public void removeCallback(String tag) {
        // Null or empty tags are ignored.
        if (!TextUtils.isEmpty(tag)) {
            if (callbacks != null && callbacks.containsKey(tag)) {
                callbacks.remove(tag);
            }
        }
    }

    /**
     * 根据传入章节id请求获取对应文件在列表的位置
     * @param chapterId
     * @return
     */
    public int getChapterPosition(String chapterId) {
        return bookController.getChapterPosition(chapterId);
    }

    /**
     * IllegalArgumentException is unchecked, so pause, resume, setSpeed, the chapter moves and
     * stopPlayback throw it to their callers when they run before startPlayback.
     */
    public final void checkPlayerReady() {
        if (voiceProvider == null) {
            throw new IllegalArgumentException("Player Must Be Instantiate ！");
        }
    }

    /**
     * 获取阅读听书控制层
     */
    public BookController getBookController() {
        return bookController;
    }

    /**
     * One runnable reused across posts. The weak reference keeps a queued runnable from holding a
     * destroyed service reachable, and run does nothing once the service is gone. forceUpdate
     * holds the flag from the latest postNotificationUpdate.
     */
    public static class NotificationUpdater implements Runnable {
        public boolean forceUpdate;

        public WeakReference<AlbumService> serviceRef;

        @Override
        public void run() {
            AlbumService service = serviceRef != null ? serviceRef.get() : null;
            if (service != null) {
                service.updateNotification(forceUpdate);
            }
        }

        public WeakReference<AlbumService> getServiceRef() {
            return serviceRef;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setServiceRef(WeakReference<AlbumService> serviceRef) {
            this.serviceRef = serviceRef;
        }
    }

    public StateHelper getStateHelper() {
        return stateHelper;
    }

    /**
     * Unlike the other relays, this calls listeners directly on the caller's thread instead of
     * posting to the main handler.
     */
    @Override
    public void onRefresh() {
        if (callbacks != null) {
            for (Map.Entry<String, IPlayerCallback> entry : callbacks.entrySet()) {
                entry.getValue().onRefresh();
            }
        }
    }

    public final void registerNoisyReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(noisyReceiver, filter);
            receiverRegistered = true;
        }
    }

    public final void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The session claims media buttons and advertises play, pause and play/pause, and button
     * presses reach MediaSessionCallback. A failure to activate is caught, so service start-up
     * continues.
     */
    public final void initMediaSession() {
        if (isMediaSessionSupported()) {
            mediaSession = new MediaSession(this, "MediaSession_KM_VOICE");
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            PlaybackState.Builder builder = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY
                    | PlaybackState.ACTION_PAUSE
                    | PlaybackState.ACTION_PLAY_PAUSE);
            mediaSession.setPlaybackState(builder.build());

            mediaSession.setCallback(new MediaSessionCallback());
            try {
                mediaSession.setActive(true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * isMediaSessionSupported returns true, so this relies on initMediaSession having run. Any
     * exception during release is printed and swallowed.
     */
    public final void releaseMediaSession() {
        if (isMediaSessionSupported()) {
            try {
                mediaSession.setActive(false);
                mediaSession.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a constant true, so both media session methods always take their branch.
     */
    public final boolean isMediaSessionSupported() {
        return true;
    }

    /**
     * onPause and onPlay both toggle: whichever one the system sends, a playing player pauses and
     * a stopped one resumes. Presses are ignored until the provider reports it is loaded, which
     * also keeps checkPlayerReady in those paths from throwing.
     */
    @RequiresApi(api = 21)
    public class MediaSessionCallback extends MediaSession.Callback {
        @Override
        public void onPause() {
            super.onPause();

            if (!isPlayerLoaded()) {
                return;
            }

            if (!isVoicePlaying()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (!isPlayerLoaded()) {
                return;
            }

            if (!isVoicePlaying()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * False before startPlayback and while the provider is not yet loaded.
     */
    public boolean isPlayerLoaded() {
        return voiceProvider != null && voiceProvider.isLoaded();
    }

    /**
     * Returns the helper's result, which callers in this class ignore.
     */
    public boolean requestAudioFocus() {
        return audioFocusHelper.requestAudioFocus();
    }

    public void abandonAudioFocus() {
        audioFocusHelper.abandonAudioFocus();
    }

    /**
     * Coalesces bursts: any update still queued is removed before reposting, so several calls in a
     * row give one update carrying the last forceUpdate value. The weak reference is restored if
     * it was never set or has been cleared.
     */
    public void postNotificationUpdate(final boolean forceUpdate) {
        AppContext.getMainHandler().removeCallbacks(notificationUpdater);
        if (notificationUpdater.getServiceRef() == null || notificationUpdater.getServiceRef().get() == null) {
            notificationUpdater.setServiceRef(new WeakReference<AlbumService>(this));
        }
        notificationUpdater.setForceUpdate(forceUpdate);
        AppContext.getMainHandler().post(notificationUpdater);
    }

    public void saveProgress(boolean needSave) {
        bookController.saveProgress(needSave);
    }

    /**
     * Called with false before the pauses caused by focus loss or unplugging, and with true after
     * user actions; the controller interprets the flag.
     */
    public final void checkFreeTime(boolean checkTimer) {
        bookController.checkFreeTime(checkTimer);
    }

    public long getTimerMillis() {
        return timerMillis;
    }

    /**
     * Does not reset timerMillis, so after a cancel it keeps the last ticked value until a finish
     * or a new timer changes it.
     */
    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    /**
     * type is a length in seconds: type 1800 gives a 1,800,000 ms countdown that ticks once per
     * second, each tick storing the remaining time in timerMillis and relaying it. Any running
     * timer is cancelled first, so only one countdown exists at a time.
     */
    public void startSleepTimer(final int type) {
        cancelSleepTimer();
        timerMillis = 1000 * type;
        sleepTimer = new CountDownTimer(timerMillis, 1000) {
            @Override
            public void onTick(final long millis) {
                timerMillis = millis;
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null && callbacks.size() > 0) {
                            for (String key : callbacks.keySet()) {
                                IPlayerCallback callback = callbacks.get(key);
                                if (callback != null) {
                                    callback.onSleepTimerTick(millis);
                                }
                            }
                        }
                    }
                });
            }

            // The player is paused directly through the provider, so unlike pausePlayback no
            // progress is saved, no notification refresh is queued and focus is kept. Listeners
            // then get onSleepTimerFinish(1).
            @Override
            public void onFinish() {
                timerMillis = -2L;
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceProvider != null && voiceProvider.isPlaying()) {
                            voiceProvider.pause();
                        }

                        if (callbacks != null && callbacks.size() > 0) {
                            for (String key : callbacks.keySet()) {
                                IPlayerCallback callback = callbacks.get(key);
                                if (callback != null) {
                                    callback.onSleepTimerFinish(1);
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 更新播放通知，正在播放时也会更新
     */
    public final void updateNotification(boolean forceCreate) {
        // Passes true when forceCreate is set or the player is playing, and false otherwise.
        if (notificationManager != null) {
            notificationManager.update(forceCreate || isVoicePlaying());
        }
    }

    public boolean isProgressSaveNeeded() {
        return progressSaveNeeded;
    }

    public void setProgressSaveNeeded(boolean progressSaveNeeded) {
        this.progressSaveNeeded = progressSaveNeeded;
    }

    public void setPlayCount(int count) {
        bookController.setPlayCount(count);
    }
}
