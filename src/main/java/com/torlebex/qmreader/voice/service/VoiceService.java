/*
 * Runs book playback as an Android service: it reads text books aloud or plays audio books, keeps
 * a foreground notification, and passes player events on to registered listeners. Clients bind
 * through VoiceBinder and call the transport methods. Each of these checks that the
 * VoiceServiceModel holds play info, requests audio focus, drives the VoicePlayerController, saves
 * progress and sets the model's free-time check flag. Player events come in through the
 * ReaderViewCallback methods, and most of them repost to the main-thread handler and send the
 * event to every entry in callbacks. Audio focus changes, headphone unplugging, media buttons, a
 * sleep timer and EventBus messages all feed the same play and pause paths, and the destroyed flag
 * turns several of them off after onDestroy. onCreate has to run first, because it builds the
 * model, focus helper and notification that later methods rely on.
 */
package com.torlebex.qmreader.voice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.event.UserEventBusBridge;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

import unnamed.AudioFocusHelper;
import unnamed.EventBus;
import unnamed.EventBusHelper;
import unnamed.NetworkMonitor;
import unnamed.NetworkType;
import unnamed.PlayStatistics;
import unnamed.ReaderViewCallback;
import unnamed.ResultCallback;
import unnamed.Subscribe;
import unnamed.TaskCallback;
import unnamed.VoiceBinder;
import unnamed.VoicePlayerController;
import unnamed.VoiceSentenceWrapper;
import unnamed.VoiceServiceModel;
import unnamed.VoiceState;
import unnamed.VoiceStatusManager;

/**
 * Implements ReaderViewCallback itself, so events reported to the service can be relayed to the
 * listeners in callbacks. It is also the audio focus listener, which onCreate hands to
 * AudioFocusHelper.
 */
public class VoiceService extends Service implements ReaderViewCallback, AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "VoiceService";
    public static final String SERVICE_NAME = "com.km.VoiceService";

    /**
     * Read once when the instance is built. It only gates the debug log lines in
     * onAudioFocusChange, onCreate, onDestroy and onTaskRemoved.
     */
    public boolean debugEnabled = ReaderApplicationLike.isDebug();

    //监听数据
    public Map<String, ReaderViewCallback> callbacks;
    /**
     * Created lazily by the first onBind and returned to every later bind, so all bound clients
     * share one binder.
     */
    public VoiceBinder binder;
    /**
     * Stays null until playVoice creates it. pause, play, stopPlayback, the skip methods and
     * setSpeed go through checkPlayerReady first, while the plain getters fall back to defaults
     * instead.
     */
    public VoicePlayerController player;
    public VoiceServiceModel voiceManager;
    public AudioFocusHelper audioFocusHelper;
    public BookVoiceNotificationManager notificationManager;
    public PlayStatistics playStats = new PlayStatistics();
    /**
     * Keeps registerNoisyReceiver and unregisterNoisyReceiver symmetric: the receiver is
     * registered at most once and is only unregistered while the flag says it is registered.
     */
    public boolean noisyReceiverRegistered = false;
    public MediaSession mediaSession;
    /**
     * Set at the start of onDestroy. The noisy receiver, the focus listener and the EventBus
     * handlers test it, so callbacks that arrive late do nothing after teardown.
     */
    public boolean destroyed = false;
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) {
                return;
            }
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(
                    intent.getAction()) && isPlaying()) {
                checkFreeTime(false);
                pause();
            }
        }
    };

    /**
     * Precondition for the transport methods. It throws IllegalArgumentException when no player
     * exists yet, that is, before the first playVoice.
     */
    public final void checkPlayerReady() {
        if (player == null) {
            throw new IllegalArgumentException("Player Must Be Instantiate ！");
        }
    }

    public final void unregisterNoisyReceiver() {
        if (noisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
    }

    /**
     * The notification is drawn in its playing form when forced or when the player is playing. For
     * example, refreshNotification(false) while paused passes false. After onDestroy the manager
     * is null, so this does nothing.
     */
    public final void refreshNotification(boolean fouceUpdate) {
        if (notificationManager != null) {
            notificationManager.updateNotificationView(fouceUpdate || isPlaying());
        }
    }

    /**
     * One reusable runnable. postUpdate re-posts it rather than allocating a new one for each
     * refresh.
     */
    public UpdateTask updateTask = new UpdateTask();
    public CountDownTimer sleepTimer;

    /**
     * Milliseconds left on the sleep timer as of its last tick. It starts at -2 and is set back to
     * -2 when a timer finishes or when onLayoutChanged runs.
     */
    public long remainingTime = -2;

    public void setContinuePlay(boolean isContinue) {
        if (player != null) {
            player.setContinuePlay(isContinue);
        }
    }

    public void setVoiceId(String voiceName) {
        if (voiceManager != null) {
            voiceManager.setCurrentVoice(voiceName);
        }
    }

    public void skipSeconds(boolean isForward, int time) {
        if (player != null) {
            player.seekBy(isForward, time);
        }
    }

    // Refreshes the notification of the referenced service when run on the main thread
    public static class UpdateTask implements Runnable {

        /**
         * Held weakly, so a task still queued on the main handler does not keep a destroyed
         * service reachable. run does nothing once the referent has been cleared.
         */
        public WeakReference<VoiceService> serviceRef;

        public boolean forceUpdate;

        @Override
        public void run() {
            VoiceService service = serviceRef != null ? serviceRef.get() : null;
            if (service != null) {
                service.refreshNotification(forceUpdate);
            }
        }

        public WeakReference<VoiceService> getServiceRef() {
            return serviceRef;
        }

        public void setServiceRef(WeakReference<VoiceService> serviceWeakReference) {
            this.serviceRef = serviceWeakReference;
        }

        public void setForceUpdate(boolean fouceUpdate) {
            this.forceUpdate = fouceUpdate;
        }
    }

    /**
     * Removing the queued task before posting it again merges bursts of updates. Three calls
     * before the main thread runs give a single refresh, using the forceUpdate value of the last
     * call. The weak reference is only replaced when it is missing or cleared.
     */
    public void postUpdate(boolean fouceUpdate) {
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(updateTask);
        if (updateTask.getServiceRef() == null || updateTask.getServiceRef().get() == null) {
            updateTask.setServiceRef(new WeakReference<>(this));
        }
        updateTask.setForceUpdate(fouceUpdate);
        ReaderApplicationLike.getMainThreadHandler().post(updateTask);
    }

    /**
     * duration is in seconds; for example, 600 gives 600000 ms, ticking once per 1000 ms. Any
     * running timer is cancelled first, so only one timer is ever active; 0 starts none.
     */
    public void startSleepTimer(final int duration) {
        cancelSleepTimer();
        if (duration == 0) {
            return;
        }
        remainingTime = duration * 1000;
        sleepTimer = new CountDownTimer(remainingTime, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // Each tick stores the remaining milliseconds for getRemainingTime() and forwards
                // the remaining seconds to listeners through onChapterSelected.
                remainingTime = millisUntilFinished;
                // Listener calls are posted to the main-thread handler, like the other relay
                // methods. millisUntilFinished / 1000 drops the fraction, so 59999 ms is sent as
                // 59.
                ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null && callbacks.size() > 0) {
                            Set<String> keys = callbacks.keySet();
                            for (String key : keys) {
                                ReaderViewCallback callback = callbacks.get(key);
                                if (callback != null) {
                                    callback.onChapterSelected(millisUntilFinished / 1000);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Resets remainingTime, then on the main thread pauses the player object directly
                // rather than through pause(), so pause()'s progress save, notification refresh
                // and focus handling do not run here. Each listener receives onLayoutChanged(1)
                // straight away, not through the service's own onLayoutChanged.
                remainingTime = -2;
                ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            player.pause();
                        }
                        if (callbacks != null && callbacks.size() > 0) {
                            Set<String> keys = callbacks.keySet();
                            for (String key : keys) {
                                ReaderViewCallback callback = callbacks.get(key);
                                if (callback != null) {
                                    callback.onLayoutChanged(1);
                                }
                            }
                        }
                    }
                });

            }
        };
        sleepTimer.start();
    }

    public void resetVoice() {
        if (voiceManager != null) {
            voiceManager.updateBookProgress();
        }
    }

    /**
     * Full shutdown in this order: close the voice activities, release player and model, hide the
     * float ball, prune listeners, cancel the timer, reset the stored timer type to 0, stop the
     * service, and clear the global current book and listen info.
     */
    public void stopPlaybackAndService() {

        AppManager.getInstance().finishActivitiesByClass(CommonVoiceActivityV2.class);
        releasePlayer();
        if (voiceManager != null) {
            voiceManager.setFloatBall(false);
        }
        // isReady only posts a pass that removes every listener whose own isReady returns true.
        // The pruning therefore happens later on the main thread.
        isReady();
        cancelSleepTimer();
        voiceManager.getSettings().putInt("BOOK_VOICE_TIMER_TYPE", 0);
        // stopSelf(int) stops the service only when the id matches the latest start request. The
        // plain stopSelf() that follows stops it regardless.
        for (int startId : startIds) {
            stopSelf(startId);
        }
        stopSelf();
        VoiceStatusManager.getInstance().setCurrentBook(null);
        VoiceStatusManager.getInstance().setListenInfo(null);
    }

    public void setPlayType(int type, String voProvider) {
        if (voiceManager != null) {
            voiceManager.switchVoice(voProvider, type);
        }
    }

    public CommonBook getCurrentBook() {
        return voiceManager != null ? voiceManager.getCurrentBook() : null;
    }

    /**
     * This getter and the ones below read the player and fall back when there is none: -1 for
     * duration and position, 1 for play type, null for chapter and sentence.
     */
    public long getDuration() {
        return player != null ? player.getDuration() : -1;
    }

    public int getPlayType() {
        return player != null ? player.getPlayerType() : 1;
    }

    public CommonChapter getCurrentChapter() {
        return player != null ? player.getCurrentChapter() : null;
    }

    public VoiceSentenceWrapper getCurrentSentence() {
        return player != null ? player.getPlayerStatus() : null;
    }

    public long getPosition() {
        return player != null ? player.getCurrentPosition() : -1;
    }

    public void loadConfig(final TaskCallback<HashMap<String, String>> callBack) {
        if (voiceManager != null) {
            voiceManager.loadVoiceConfig(callBack);
        }
    }

    /**
     * The controller is created once and then reused, even after releasePlayer. The play info is
     * paired with the player in the model before startPlay. Audio books are added to history with
     * no callback.
     */
    public void playVoice(int playType, VoiceState playEntity) {
        if (player == null) {
            player = new VoicePlayerController(this);
        }
        voiceManager.setPlayInfo(player, playEntity);
        final boolean playAudio = playEntity.getBook().isAudioBook();
        if (playAudio) {
            voiceManager.addAudioToHistory(null);
        }
        player.setPlayerType(playType);

        player.startPlay();
        // Free-time scheduling applies only to text books in online or local mode. For example, an
        // audio book skips it, and so does a text book whose play info is in neither mode.
        if (!playAudio && (playEntity.isOnlineMode() || playEntity.isLocalMode())) {
            voiceManager.postponeFreeTimeCheck();
            voiceManager.checkFreeTimeOnStop();
        }
        //记录当前播放信息
        VoiceStatusManager.getInstance().setListenInfo(playEntity);
        VoiceStatusManager.getInstance().setCurrentBook(playEntity.getBook());
        //开启悬浮球
        if (voiceManager != null) {
            voiceManager.setFloatBall(true);
        }
        // Clearing releasedPlayer means onDestroy will release this playback again, and it
        // re-enables the unlock setters and the statistics resume.
        releasedPlayer = false;
    }

    /**
     * This method and the two after it each return one mode flag of the model's current play info
     * (online, offline, local, in that order). Each returns false when no play info is set.
     */
    public boolean hasPreviousChapter() {
        if (voiceManager.getPlayInfo() != null) {
            return voiceManager.getPlayInfo().isOnlineMode();
        }
        return false;
    }

    public boolean hasNoChapters() {
        if (voiceManager.getPlayInfo() != null) {
            return voiceManager.getPlayInfo().isOfflineMode();
        }
        return false;
    }

    public boolean isBookOpened() {
        if (voiceManager.getPlayInfo() != null) {
            return voiceManager.getPlayInfo().isLocalMode();
        }
        return false;
    }

    @Override
    public void onLayoutChanged(final int type) {
        // Besides relaying the type, this clears sleep-timer state: remainingTime goes back to -2,
        // needFreeTimeCheck becomes true, and the stored timer type is set to 0.
        remainingTime = -2;
        needFreeTimeCheck = true;
        getVoiceManager().getSettings().putInt("BOOK_VOICE_TIMER_TYPE", 0);
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onLayoutChanged(type);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onReaderStatus(final int type) {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        if (callbacks.get(key) != null) {
                            ReaderViewCallback callback = callbacks.get(key);
                            if (callback != null) {
                                callback.onReaderStatus(type);
                            }
                        }
                    }
                }
            }
        });
        // Every status change also queues an unforced notification refresh, so the notification
        // follows the playing state.
        postUpdate(false);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when a client binds again after all
        // clients have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onHide() {
        // Unlike most relays, this one runs on the caller's thread and is not posted to the main
        // handler.
        if (callbacks != null) {
            for (Map.Entry<String, ReaderViewCallback> stringReaderViewCallbackEntry : callbacks.entrySet()) {
                stringReaderViewCallbackEntry.getValue().onHide();
            }
        }
    }

    @Override
    public boolean isChapterLoaded(final CommonChapter chapter) {
        // Returns false at once. The posted pass then removes from callbacks every listener whose
        // isChapterLoaded(chapter) returns true, using the iterator's remove so the map can change
        // during the walk.
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    Iterator<Map.Entry<String, ReaderViewCallback>> iterator = callbacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ReaderViewCallback> entry = iterator.next();
                        ReaderViewCallback next = entry.getValue();
                        if (next.isChapterLoaded(chapter)) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        return false;
    }

    @Override
    public void onShow() {
        // Focus is requested before listeners hear about onShow, and the float ball is switched on
        // afterwards when the model exists.
        requestAudioFocus();
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onShow();
                        }
                    }
                }
            }
        });
        if (voiceManager != null) {
            voiceManager.setFloatBall(true);
        }
    }

    @Override
    public boolean isReady() {
        // Same pruning as isChapterLoaded, but it tests each listener's isReady. The method
        // returns true before the posted pass has run.
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    Iterator<Map.Entry<String, ReaderViewCallback>> iterator = callbacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ReaderViewCallback> entry = iterator.next();
                        ReaderViewCallback next = entry.getValue();
                        if (next.isReady()) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onProgressChanged(final long pos, final long duration) {
        // Each non-null listener gets the same pos and duration. The order follows HashMap
        // iteration, not registration order.
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onProgressChanged(pos, duration);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onChapterSelected(final long ReaderChapterType) {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onChapterSelected(ReaderChapterType);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onBookChanged(final long dur) {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // The only relay that checks for a null map alone. An empty map just loops zero
                // times.
                if (callbacks == null) {
                    return;
                }
                Set<String> keys = callbacks.keySet();
                for (String key : keys) {
                    ReaderViewCallback callback = callbacks.get(key);
                    if (callback != null) {
                        callback.onBookChanged(dur);
                    }
                }
            }
        });

    }

    @Override
    public void onNightModeChanged(final boolean nightMode) {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onNightModeChanged(nightMode);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onErrorReported(final ReaderError error) {
        // A null error gives an empty message, so no toast is shown, but listeners still receive
        // the null error.
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                String msg = error != null ? error.getMessage() : "";
                if (!TextUtils.isEmpty(msg)) {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), msg);
                }
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onErrorReported(error);
                        }
                    }
                }
            }
        });
        // These run at once on the calling thread, so playback can stop before the posted toast
        // and listener calls appear. Stopping happens only when something is playing.
        onReaderStatus(0);
        if (isPlaying()) {
            stopPlayback();
        }
    }

    @Override
    public void onPageChanged(final int page) {
        // The try covers posting only. An exception thrown later inside a listener runs on the
        // main thread, outside this block.
        try {
            ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null && callbacks.size() > 0) {
                        Set<String> keys = callbacks.keySet();
                        for (String key : keys) {
                            ReaderViewCallback callback = callbacks.get(key);
                            if (callback != null) {
                                callback.onPageChanged(page);
                            }
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRefresh() {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onRefresh();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onModeChanged(final int mode) {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && callbacks.size() > 0) {
                    Set<String> keys = callbacks.keySet();
                    for (String key : keys) {
                        ReaderViewCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onModeChanged(mode);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onChapterLoaded(final VoiceSentenceWrapper chapterTask) {
        // Runs synchronously on the caller's thread, so listeners see the loaded chapter before
        // this method returns.
        if (callbacks != null && callbacks.size() > 0) {
            Set<String> keys = callbacks.keySet();
            for (String key : keys) {
                ReaderViewCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onChapterLoaded(chapterTask);
                }
            }
        }

    }

    /**
     * Reached through the NetworkMonitor registration made in onCreate. Both the new and the
     * previous network type go to the player, and the call is ignored when no player exists.
     */
    @OnNetworkChange(onlyFromNoneToValid = false)
    public void onNetworkChanged(NetworkType current, NetworkType old) {
        if (player != null) {
            player.onNetworkChange(current, old);
        }
    }

    /**
     * Order: precondition, error report when there is no play info, player pause, queued
     * notification refresh, unforced progress save. Focus is kept when the pause came from a
     * transient focus loss, so a later AUDIOFOCUS_GAIN can resume playback.
     */
    public void pause() {
        checkPlayerReady();
        if (!getVoiceManager().hasPlayInfo()) {
            onErrorReported(new ReaderError(1));
            return;
        }
        player.pause();
        postUpdate(false);
        saveProgress(false);
        if (!audioFocusHelper.isPausedByFocus()) {
            abandonAudioFocus();
        }
    }

    public void play() {
        checkPlayerReady();
        if (!getVoiceManager().hasPlayInfo()) {
            onErrorReported(new ReaderError(1));
            return;
        }
        // Focus is requested before the player starts. The notification refresh is queued, not
        // immediate.
        requestAudioFocus();
        player.play();
        postUpdate(false);
        checkFreeTime(true);//播放开始后再检查免费时长
    }

    public boolean switchChapter(String chapterId) {
        if (getVoiceManager().hasPlayInfo() == false) {
            onErrorReported(new ReaderError(1));
            return false;
        }
        requestAudioFocus();
        final CommonChapter chapter = getVoiceManager().getChapterById(chapterId);

        VoiceState clInfo = getVoiceManager().getPlayInfo();
        // Text books restart the chosen chapter at text position (0,0,0), play it with
        // playChapter, set the free-time flag and post the chapter-change event. The play info is
        // only updated when the id resolves to a chapter.
        if (!clInfo.getBook().isAudioBook()) {
            //插入章节切点
            if (chapter != null) {
                clInfo.getBook().setChapterId(chapter.getChapterId());
                clInfo.getBook().setBookChapterName(chapter.getChapterName());
                clInfo.setChapter(chapter);
                clInfo.setTextPosition(new ZLTextFixedPosition(0, 0, 0));
            }

            boolean result = false;
            if (player != null) {
                result = player.playChapter(chapterId);
            }
            checkFreeTime(true);//更改完播放章节后，再检查免费时长
            //切换章节
            EventBusHelper.postEvent(393491, clInfo);
            return result;
        } else {
            // Audio books stop the player first, reset the book progress to "0" and let the player
            // switch from the old chapter. This branch posts no event and does not touch the
            // free-time flag.
            player.stop();

            // Captured before setChapter overwrites it, because player.switchChapter needs both
            // the previous chapter and the target id.
            CommonChapter oldChapter = clInfo.getChapter();
            if (chapter != null) {
                //插入章节切点
                clInfo.getBook().setChapterId(chapter.getChapterId());
                clInfo.getBook().setBookChapterName(chapter.getChapterName());
                clInfo.getBook().setProgress("0");
                clInfo.setChapter(chapter);
            }

            boolean result = false;
            if (player != null) {
                result = player.switchChapter(oldChapter, chapterId);
            }
            return result;
        }

    }

    public boolean seekToChapter(String posId, ZLTextFixedPosition position, boolean playOrNot) {

        //如果无书，不执行
        if (getVoiceManager().hasPlayInfo() == false) {
            onErrorReported(new ReaderError(1));
            return false;
        }

        if (playOrNot) {
            requestAudioFocus();
        }

        VoiceState clInfo = getVoiceManager().getPlayInfo();

        //是否跨章
        String cahpterId = clInfo != null ? clInfo.getChapterId() : "";
        boolean crossChapter = false;
        // Example: current chapter "12" and posId "13" gives true, so progress is saved with force
        // and the event is posted. An empty posId or "12" gives false.
        if (!TextUtils.isEmpty(posId) && !posId.equals(cahpterId)) {
            crossChapter = true;
        }
        final CommonChapter chapter = getVoiceManager().getChapterById(posId);
        // Play info is fetched again after the chapter lookup. If the id does not resolve, the old
        // chapter and position stay in place.
        clInfo = getVoiceManager().getPlayInfo();
        if (chapter != null) {
            //插入章节切点
            clInfo.getBook().setChapterId(chapter.getChapterId());
            clInfo.getBook().setBookChapterName(chapter.getChapterName());
            clInfo.setChapter(chapter);
            clInfo.setTextPosition(position);
        }
        // Saved after the play info points at the new chapter and position, and forced only when
        // the seek crosses chapters.
        saveProgress(crossChapter);

        boolean result = false;
        if (player != null) {
            result = player.openChapter(posId, position, playOrNot);
        }

        checkFreeTime(true);//更改完播放章节后，再检查免费时长
        //切换章节
        if (crossChapter) {
            EventBusHelper.postEvent(393491, clInfo);
        }
        return result;
    }

    /**
     * Returns true whenever play info exists, even with no player. The position is handed to the
     * player unchanged.
     */
    public boolean seekTo(long posInBook) {

        //如果无书，不执行
        if (getVoiceManager().hasPlayInfo() == false) {
            onErrorReported(new ReaderError(1));
            return false;
        }
        requestAudioFocus();
        if (player != null) {
            player.seekTo(posInBook);
        }
        saveProgress(false);
        checkFreeTime(true);//更改完播放进度后，再检查免费时长
        return true;
    }

    public void stopPlayback() {
        // Unlike pause, this checks no play info and reports no error. Focus is always given up
        // after stopping.
        checkPlayerReady();
        if (player != null) {
            player.stop();
            saveProgress(false);
            abandonAudioFocus();
        }
    }

    public void skipToPrevious() {
        checkPlayerReady();

        //无文件不处理
        if (!getVoiceManager().hasPlayInfo()) {
            onErrorReported(new ReaderError(1));
            return;
        }

        // Single-chapter books only get a toast; focus and player stay untouched.
        if (getVoiceManager().isSingleChapter()) {
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "无章节切换");
            return;
        }

        int index = getVoiceManager().getPreviousChapterIndex();
        // At the first chapter (index -1) the status is reported and nothing else happens.
        if (index == -1) {
            onReaderStatus(4);
            return;
        }

        requestAudioFocus();

        final CommonChapter chapter = getVoiceManager().getChapterAt(index);
        VoiceState clInfo = getVoiceManager().getPlayInfo();

        // Text books restart the previous chapter at position (0,0,0), set the free-time flag and
        // post the chapter-change event. Audio books stop the player and reset progress to "0"
        // before playPrevious.
        if (!clInfo.getBook().isAudioBook()) {
            //插入章节切点
            if (chapter != null) {
                clInfo.getBook().setChapterId(chapter.getChapterId());
                clInfo.getBook().setBookChapterName(chapter.getChapterName());
                clInfo.setChapter(chapter);
                clInfo.setTextPosition(new ZLTextFixedPosition(0, 0, 0));
            }
            if (player != null) {
                player.playPrevious();
            }
            checkFreeTime(true);//切换章节后，检查免费时长
            //切换章节
            EventBusHelper.postEvent(393491, clInfo);
        } else {
            player.stop();
            if (chapter != null) {
                clInfo.getBook().setChapterId(chapter.getChapterId());
                clInfo.getBook().setBookChapterName(chapter.getChapterName());
                clInfo.getBook().setProgress("0");
                clInfo.setChapter(chapter);
            }
            if (player != null) {
                player.playPrevious();
            }
        }
    }

    /**
     * Mirrors skipToPrevious with getNextChapterIndex and playNext, and reports status 3 rather
     * than 4 when no next chapter exists.
     */
    public void skipToNext() {
        checkPlayerReady();
        //无文件不处理
        if (!getVoiceManager().hasPlayInfo()) {
            onErrorReported(new ReaderError(1));
            return;
        }

        if (getVoiceManager().isSingleChapter()) {
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "无章节切换");
            return;
        }
        int index = getVoiceManager().getNextChapterIndex();
        // At the last chapter (index -1) the status is reported and nothing else happens.
        if (index == -1) {
            onReaderStatus(3);
            return;
        }

        requestAudioFocus();

        final CommonChapter chapter = getVoiceManager().getChapterAt(index);
        VoiceState clInfo = getVoiceManager().getPlayInfo();

        if (!clInfo.getBook().isAudioBook()) {
            //插入章节切点
            if (chapter != null) {
                clInfo.getBook().setChapterId(chapter.getChapterId());
                clInfo.getBook().setBookChapterName(chapter.getChapterName());
                clInfo.setChapter(chapter);
                clInfo.setTextPosition(new ZLTextFixedPosition(0, 0, 0));
            }
            player.playNext();
            checkFreeTime(true);//切换章节后，检查免费时长
            //切换章节
            EventBusHelper.postEvent(393491, clInfo);
        } else {
            player.stop();
            if (chapter != null) {
                clInfo.getBook().setChapterId(chapter.getChapterId());
                clInfo.getBook().setBookChapterName(chapter.getChapterName());
                clInfo.getBook().setProgress("0");
                clInfo.setChapter(chapter);
            }
            player.playNext();
        }
    }

    /**
     * The free-time flag is set even if the speed change happens while paused.
     */
    public void setSpeed(float speed) {
        checkPlayerReady();
        if (player != null) {
            player.setSpeed(speed);
        }
        checkFreeTime(true);//更改完倍数后，再检查免费时长
    }

    /**
     * The map is created on first use with capacity 3. The first callback registered under a key
     * wins, so a second add with the same key is ignored even if the callback differs.
     */
    public void addCallback(String key, ReaderViewCallback callback) {
        if (callbacks == null) {
            callbacks = new HashMap<String, ReaderViewCallback>(3);
        }
        if (!callbacks.containsKey(key)) {
            callbacks.put(key, callback);
        }
    }

    public void removeCallback(String key) {
        // Null or empty keys are ignored, and removing an absent key does nothing.
        if (!TextUtils.isEmpty(key)) {
            if (callbacks != null) {
                if (callbacks.containsKey(key)) {
                    callbacks.remove(key);
                }
            }
        }
    }

    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    /**
     * True at start and set true again by onLayoutChanged. Otherwise it changes only through
     * setNeedFreeTimeCheck.
     */
    public boolean needFreeTimeCheck = true;

    public boolean needsFreeTimeCheck() {
        return needFreeTimeCheck;
    }

    public void setNeedFreeTimeCheck(boolean needCheck) {
        needFreeTimeCheck = needCheck;
    }

    public void saveProgress(boolean force) {
        voiceManager.refresh(force);
    }

    /**
     * Only stores the flag in the model; no check runs here.
     */
    public final void checkFreeTime(boolean check) {
        voiceManager.setCheckFreeTime(check);
    }

    /**
     * The model is always released, but the player only when one exists. releasedPlayer then tells
     * onDestroy to skip a second release. The player reference is kept, so playVoice reuses it.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            releasedPlayer = true;
        }
        voiceManager.release();
        checkFreeTime(true);//检查免费时长
    }

    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    /**
     * Filled by onStartCommand so that stopPlaybackAndService can call stopSelf for each recorded
     * id.
     */
    public List<Integer> startIds = new ArrayList<>();

    public boolean requestAudioFocus() {
        return audioFocusHelper.request();
    }

    public final void registerNoisyReceiver() {
        // Any registration exception is swallowed and the flag stays false, so a later call tries
        // again.
        try {
            if (!noisyReceiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                registerReceiver(noisyReceiver, intentFilter);
                noisyReceiverRegistered = true;
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isVoicePlaying() {
        return voiceManager.isBookPurchased();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class MediaCallback extends MediaSession.Callback {

        public MediaCallback() {
            super();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (!isPrepared()) {
                return;
            }
            if (!isPlaying()) {
                play();
            } else {
                pause();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (!isPrepared()) {
                return;
            }
            if (!isPlaying()) {
                play();
            } else {
                pause();
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            if (!isPrepared()) {
                return;
            }
            skipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            if (!isPrepared()) {
                return;
            }
            skipToPrevious();
        }
    }

    public final void initMediaSession() {
        if (!supportsMediaSession()) {
            return;
        }
        mediaSession = new MediaSession(this, "MediaSession_KM_VOICE");
        // The playback state advertises play, pause, play-pause and both skip actions, matching
        // the callbacks in MediaCallback.
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE |
                        PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT |
                        PlaybackState.ACTION_SKIP_TO_PREVIOUS);
        mediaSession.setPlaybackState(stateBuilder.build());
        mediaSession.setCallback(new MediaCallback());
        // A failed activation is swallowed, which leaves the session inactive but still created.
        try {
            mediaSession.setActive(true);
        } catch (Exception ignored) {
        }
    }

    public final boolean supportsMediaSession() {
        // Always true, so the media session is always created in onCreate and released in
        // onDestroy.
        return true;
    }

    public final void releaseMediaSession() {
        if (supportsMediaSession()) {
            try {
                mediaSession.setActive(false);
                mediaSession.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int newFocus) {
        if (destroyed) {
            return;
        }
        String msg = "";
        switch (newFocus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only what a transient loss paused, and only if nothing is already
                // playing. The flag is cleared either way.
                if (audioFocusHelper.isPausedByFocus() && !isPlaying()) {
                    play();
                }
                audioFocusHelper.setPausedByFocus(false);
                msg = "AUDIOFOCUS_GAIN";
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss is handled on the main thread: pause if playing, then always give
                // up the focus request.
                ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            checkFreeTime(false);
                            pause();
                        }
                        abandonAudioFocus();
                    }
                });

                msg = "AUDIOFOCUS_LOSS";
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    checkFreeTime(false);
                    // The flag is set before pause, so pause keeps the focus request. Trace:
                    // transient loss while playing sets the flag, pause skips abandon, and a later
                    // AUDIOFOCUS_GAIN sees the flag set and the player idle, so it calls play().
                    audioFocusHelper.setPausedByFocus(true);
                    pause();
                }
                msg = "AUDIOFOCUS_LOSS_TRANSIENT";
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking is only logged; playback goes on at the same level.
                msg = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                break;
        }
        if (debugEnabled) {
            Log.d("AudioFocusHelper", "onAudioFocusChange. ttsvoice focusChange=" + newFocus + ", msg: " + msg);
        }
    }

    public void abandonAudioFocus() {
        audioFocusHelper.abandon();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The model is built first because the settings write, the notification and the other
        // steps below depend on it. The focus helper and its listener must exist before any play
        // or pause call.
        voiceManager = new VoiceServiceModel(this);

        audioFocusHelper = new AudioFocusHelper(this);
        audioFocusHelper.setOnAudioFocusChangeListener(this);
        registerNoisyReceiver();
        initMediaSession();

        voiceManager.getSettings().putInt("BOOK_VOICE_TIMER_TYPE", 0);
        notificationManager = new BookVoiceNotificationManager(this);
        notificationManager.startForegroundNotification();
        updateTask.setServiceRef(new WeakReference<VoiceService>(this));
        playStats.init(this);

        NetworkMonitor.getInstance().register(this);
        // The isRegistered check avoids a duplicate EventBus registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (debugEnabled) {
            Log.d(TAG, " onCreate() ...");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before teardown so that receivers, focus changes and events arriving during or after
        // teardown return early.
        destroyed = true;
        cancelSleepTimer();
        // Skipped when releasePlayer already ran, for example from stopPlaybackAndService.
        if (!releasedPlayer) {
            releasePlayer();
        }
        if (notificationManager != null) {
            notificationManager.stopNotification();
            notificationManager = null;
        }
        abandonAudioFocus();
        unregisterNoisyReceiver();
        releaseMediaSession();
        playStats.onDestroy();
        voiceManager.onDestroy();
        VoiceStatusManager.getInstance().setCurrentBook(null);
        VoiceStatusManager.getInstance().setListenInfo(null);
        NetworkMonitor.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (debugEnabled) {
            Log.d(TAG, " onDestroy() ...");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start id is kept for the stopSelf(id) loop. A notification refresh is queued on
        // every start.
        startIds.add(startId);
        postUpdate(false);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new VoiceBinder(this);
        }
        return binder;
    }

    @Subscribe
    public void onEventReceive(EventBusHelper.EventMessage message) {
        if (destroyed) {
            return;
        }
        // One specific message type triggers the full stopPlaybackAndService; every other type is
        // ignored.
        switch (message.getType()) {
            case 393227:
                stopPlaybackAndService();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventReceive(UserEventBusBridge message) {
        if (message.getEventType() == 401408) {
            // Statistics resume only for this one event type, and only while the service is alive,
            // the player is not released, playback is running and a current book is set.
            if (!destroyed && !releasedPlayer && isPlaying() && getCurrentBook() != null) {
                playStats.resume();
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (debugEnabled) {
            Log.e(TAG, " onTaskRemoved .......");
        }
    }

    public VoiceServiceModel getVoiceManager() {
        return voiceManager;
    }

    public PlayStatistics getPlaybackStats() {
        return playStats;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void loadCommonModel(ResultCallback callback, boolean isContentV2) {
        // Audio books go to addAudioBookToShelf. Everything else, including a null current book,
        // goes to addBookToShelf.
        if (voiceManager.getCurrentBook() != null && voiceManager.getCurrentBook().isAudioBook()) {
            voiceManager.addAudioBookToShelf(callback);
        } else {
            voiceManager.addBookToShelf(callback);
        }
    }

    public void addCommonCallback(ResultCallback callback, boolean isContentV2) {
        if (voiceManager != null) {
            voiceManager.recordBook(callback);
        }
    }

    public int getChapterIndex(String chapterId) {
        return voiceManager.getChapterIndex(chapterId);
    }

    public boolean releasedPlayer = false;

    public void setPlayMode(int playMode) {
        if (player != null) {
            player.changeMode(playMode);
        }
    }

    public void restartPlayer() {
        // The free-time flag is set even when no player exists to resume.
        if (player != null) {
            player.resumePlay();
        }
        checkFreeTime(true);
    }

    public void setRemainingCount(int count) {
        // Both unlock setters are ignored once the service is destroyed or the player released, so
        // late results cannot reach a released model.
        if (destroyed || releasedPlayer) {
            return;
        }
        voiceManager.unlockAudioChapters(count);
    }

    public void setLimitCount(int count) {
        if (destroyed || releasedPlayer) {
            return;
        }
        voiceManager.unlockChapters(count);
    }

    public boolean isInitialized() {
        return voiceManager.isFreeTimeCheckEnabled();
    }

    public boolean playWithType(int playType, String voiceId) {
        // The model's voice is switched first, even with no player. When a player exists, its
        // selectPlayer result is returned right away.
        setPlayType(playType, voiceId);
        if (player != null) {
            return player.selectPlayer(playType, voiceId);
        }
        checkFreeTime(true);// 切换播放类型后，检查免费时长
        return false;
    }

    public void cleanCache() {
        voiceManager.clearErrorExitBook();
    }

    public void refreshState() {
        voiceManager.increaseRewardVideoTimes();
    }
}
