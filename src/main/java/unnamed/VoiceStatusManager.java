/*
 * Keeps process-wide listening state in one lazily created instance: the book being played, the
 * book open in the reader, the playing flag and the last listen info. Setters push changes to two
 * listener lists held through weak references. Playback listeners get play-state and progress
 * calls and observe a shared coin-reward LiveData; stats listeners get the current book, the
 * playing flag and float-ball visibility. Entries leave these lists only through
 * unregisterPlaybackListener and removeStatsListener, so each registration needs its matching
 * removal call.
 */
package unnamed;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 语音播放状态分发
 */
public class VoiceStatusManager {

    public KMBook readBook;
    /**
     * 当前听书的书籍
     */
    public CommonBook currentBook;
    public VoiceState listenInfo;

    /**
     * Created on first use by getSettingsCache and read for the float-ball setting.
     */
    public CacheMap<String, Object> settingsCache;

    /**
     * 音频播放器播放状态
     */
    public boolean isPlaying;

    public MutableLiveData<GoldCoinRewardData> coinRewardLiveData;

    public String tag = "VoiceStatusDispatcher";
    /**
     * Controls whether setPlaying writes its play-state log.
     */
    public boolean debugEnabled = ReaderApplicationLike.isDebug();

    /******************** 单例实现 ********************/
    public static volatile VoiceStatusManager instance;

    /**
     * 注册监听的 LifecycleOwner
     */
    public List<WeakReference<LifecycleOwner>> lifecycleOwners = new ArrayList<>();
    /**
     * 播放状态监听、进度监听
     */
    public List<WeakReference<PlaybackListener>> playbackListeners = new ArrayList<>();
    /**
     * 语音数据统计监听
     */
    public final List<WeakReference<StatsListener>> statsListeners = new ArrayList<>();


    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the volatile field makes the built instance visible to other threads.
     */
    public static VoiceStatusManager getInstance() {
        if (instance == null) {
            synchronized (VoiceStatusManager.class) {
                if (instance == null) {
                    instance = new VoiceStatusManager();
                }
            }
        }
        return instance;
    }

    public final CacheMap<String, Object> getSettingsCache() {
        if (settingsCache == null) {
            settingsCache = CacheProvider.getInstance()
                    .getPrimaryCache(ReaderApplicationLike.getContext());
        }
        return settingsCache;
    }


    /**
     * 获取金币奖励 liveData
     *
     * @return liveData
     */
    public MutableLiveData<GoldCoinRewardData> getCoinRewardLiveData() {
        if (coinRewardLiveData == null) {
            coinRewardLiveData = new MutableLiveData<>();
        }
        return coinRewardLiveData;
    }


    public CommonBook getErrorExitBook() {
        return ReaderStorage.getReaderMmkv().getObject("VOICE_ERROR_EXIT_BOOK", CommonBook.class);
    }

    public CommonBook getCurrentBook() {
        return currentBook;
    }

    /**
     * 当前播放的书籍
     *
     * @return CommonBook
     */
    public CommonBook getPlayingBook() {
        return currentBook;
    }

    public VoiceState getListenInfo() {
        return listenInfo;
    }

    public boolean isAudioPlaying() {
        return currentBook != null && currentBook.isAudioBook() && isPlaying;
    }

    public boolean isAudioBookOnShelf() {
        return currentBook != null && currentBook.isBookInBookshelf() && !currentBook.isLocalBook();
    }

    public boolean isFloatBallShown() {
        return isFloatBallForText() || isFloatBallForAudio();
    }

    public boolean isFloatBallForAudio() {
        // A missing setting counts as off. With the setting on, a current audio book makes this
        // method true and a current non-audio book makes isFloatBallForText true. So
        // isFloatBallShown is true whenever the setting is on and any current book is set.
        Boolean open = (Boolean) getSettingsCache().get("VOICE_FLOAT_BALL_SHOW_KEY");
        return open != null && open && currentBook != null && currentBook.isAudioBook();
    }

    public boolean isFloatBallForText() {
        Boolean open = (Boolean) getSettingsCache().get("VOICE_FLOAT_BALL_SHOW_KEY");
        return open != null && open && currentBook != null && !currentBook.isAudioBook();
    }

    public boolean isCurrentBook(String bookId) {
        try {
            // A null currentBook or a null book id throws here and is caught, giving false.
            return currentBook.getBookId().equals(bookId);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isKMBookPlaying() {
        return currentBook != null && currentBook.isKMBook() && isPlaying;
    }

    public boolean isReadingSameBook() {
        // Only non-audio books are compared, by both type and id; a null readBook throws inside
        // the try and yields false.
        if (currentBook == null || currentBook.isAudioBook()) {
            return false;
        }
        try {
            return currentBook.getBookType().equals(readBook.getBookType()) && currentBook.getBookId().equals(readBook.getBookId());
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isListeningReadBook() {
        if (currentBook == null || readBook == null) {
            return false;
        }
        // && binds tighter than ||, so this reads as (an audio book whose inner audio book id
        // matches) or (a KM book whose inner KM book id matches).
        return currentBook.isAudioBook() && TextUtil.replaceNullString(currentBook.getAudioBook().getBookId()).equals(readBook.getBookId())
                || currentBook.isKMBook() && TextUtil.replaceNullString(currentBook.getKmBook().getBookId()).equals(readBook.getBookId());
    }

    /**
     * 设置当前播放是书籍
     *
     * @param listenBook 书籍
     */
    public void setCurrentBook(CommonBook listenBook) {
        // Listeners are told playing is false before the field changes, so the call passes the
        // outgoing audio book rather than null. Replacing one book with another, or clearing a
        // non-audio book, sends nothing.
        if ((currentBook != null && currentBook.isAudioBook()) && listenBook == null) {
            notifyStatsListeners(false);
        }
        this.currentBook = listenBook;
    }

    /**
     * 设置播放状态
     *
     * @param playing 是否播放
     */
    public void setPlaying(boolean playing) {
        // Only a real change is broadcast: calling setPlaying(true) twice notifies once.
        if (isPlaying != playing) {
            isPlaying = playing;
            if (debugEnabled) {
                Log.e(tag, " 30s 播放器状态: " + playing);
            }
            notifyPlayState(isPlaying);
        }
    }

    public void setListenInfo(VoiceState listenInfo) {
        this.listenInfo = listenInfo;
    }

    public void setReadBook(KMBook readBook) {
        this.readBook = readBook;
    }

    public void addStatsListener(final StatsListener statsListener) {
        if (statsListener != null) {
            // Pushes the current state at once, so a new listener does not wait for the next
            // change. Adding the same listener twice creates two entries and gives it two updates
            // per broadcast.
            this.statsListeners.add(new WeakReference<>(statsListener));
            statsListener.updatePlayStats(currentBook, isAudioPlaying(), isFloatBallShown());
        }
    }

    public void removeStatsListener(StatsListener listener) {
        if (listener == null || statsListeners.size() <= 0) {
            return;
        }
        Iterator<WeakReference<StatsListener>> iterator = statsListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<StatsListener> reference = iterator.next();
            // Matches by identity and removes every entry for the listener; entries whose referent
            // was already collected stay in the list.
            if (reference != null && reference.get() != null && listener == reference.get()) {
                iterator.remove();
            }
        }
    }

    /**
     * 是否有有效的播放器
     */
    public boolean hasActiveVoice() {
        boolean hasBook = false;
        // A failure in reading the stored error-exit book is treated as no book.
        try {
            hasBook = getErrorExitBook() != null;
        } catch (Exception e) {
        }
        return isFloatBallShown() || hasBook;
    }

    /**
     * 注册语音播放监听
     */
    public void registerPlaybackListener(LifecycleOwner lifecycleOwner, PlaybackListener
            coinListener) {
        this.lifecycleOwners.add(new WeakReference<LifecycleOwner>(lifecycleOwner));
        this.playbackListeners.add(new WeakReference<PlaybackListener>(coinListener));
        // 观察金币奖励 LiveData
        coinListener.onRewardDataChanged(lifecycleOwner, getCoinRewardLiveData());
        boolean kmBookPlaying = isKMBookPlaying();
        boolean audioBookPlaying = isAudioPlaying();
        // While a KM book plays, or an audio book plays with album statistics enabled, the current
        // reward value is set again so active observers receive it once more. A null value is not
        // re-sent.
        if (kmBookPlaying || (ReaderUtil.isAlbumStatisticEnabled() && audioBookPlaying)) {
            GoldCoinRewardData rewardData = getCoinRewardLiveData().getValue();
            if (rewardData != null) {
                getCoinRewardLiveData().setValue(rewardData);
            }
        }
    }

    /**
     * 取消注册语音播放监听
     */
    public void unregisterPlaybackListener(LifecycleOwner lifecycleOwner, PlaybackListener listener) {
        // Removes the observers for the whole owner, not just for this listener; any exception is
        // only printed.
        try {
            getCoinRewardLiveData().removeObservers(lifecycleOwner);
            removeLifecycleOwner(lifecycleOwner);
            removePlaybackListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyProgress(int progress) {
        if (playbackListeners.size() > 0) {
            for (WeakReference<PlaybackListener> playbackListener : playbackListeners) {
                if (playbackListener != null && playbackListener.get() != null) {
                    playbackListener.get().onProgressChanged(progress);
                }
            }
        }
    }

    public final void notifyPlayState(boolean isPlaying) {
        if (playbackListeners.size() > 0) {
            for (WeakReference<PlaybackListener> playbackListener : playbackListeners) {
                // With no current book nothing is notified at all, and stats listeners are told
                // only when the current book is an audio book.
                if (playbackListener != null && playbackListener.get() != null && currentBook != null) {
                    playbackListener.get().onPlayingChanged(isPlaying);
                }
            }
        }

        if (currentBook != null && currentBook.isAudioBook()) {
            notifyStatsListeners(isPlaying);
        }
    }

    public final void notifyStatsListeners(boolean playing) {
        if (statsListeners.size() > 0) {
            for (WeakReference<StatsListener> listener : statsListeners) {
                if (listener != null && listener.get() != null) {
                    // isFloatBallShown is evaluated again for each listener, so the settings cache
                    // is read once per listener.
                    listener.get().updatePlayStats(currentBook, playing, isFloatBallShown());
                }
            }
        }
    }

    /**
     * Removes entries by identity; collected entries are skipped, not removed.
     */
    public final void removeLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwners.size() > 0) {
            Iterator<WeakReference<LifecycleOwner>> iterator = lifecycleOwners.iterator();
            while (iterator.hasNext()) {
                WeakReference<LifecycleOwner> item = iterator.next();
                if (item == null || item.get() == null) {
                    continue;
                }
                if (lifecycleOwner == item.get()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every entry that points at this listener, matched by identity; collected entries are
     * skipped and stay in the list.
     */
    public final void removePlaybackListener(PlaybackListener listener) {
        if (playbackListeners.size() > 0) {
            Iterator<WeakReference<PlaybackListener>> iterator = playbackListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<PlaybackListener> item = iterator.next();
                if (item == null || item.get() == null) {
                    continue;
                }
                if (item.get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Whether the signed-in user is a VIP (from the app's user info).
     */
    public boolean isVip() {
        return BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
    }
}
