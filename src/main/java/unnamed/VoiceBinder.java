/*
 * A Binder that holds a VoiceService only through a weak reference and forwards each call to it or
 * to its voice manager. Every method fetches the service again and checks it for null. When the
 * service is gone, queries return a fallback such as null, "", 0, -1, false or 2, and commands do
 * nothing. loadData is the only method that tells its callback about the missing service. A few
 * methods combine the service's data with FreeTimeManager, the user bridge or a config map, namely
 * getRemainingTime, hasFreeListenTime, isRewardReady and showRewardDialog.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public class VoiceBinder extends Binder {

    /**
     * Read once, when the binder is constructed.
     */
    public boolean debug = ReaderApplicationLike.isDebug();

    /**
     * The binder must not keep the service alive; each method calls get() and handles a null
     * result.
     */
    public final WeakReference<VoiceService> serviceRef;

    public String TAG = "VoiceBinder";

    public VoiceBinder(VoiceService voiceService) {
        serviceRef = new WeakReference<>(voiceService);
    }

    public VoiceSentenceWrapper getVoiceInfo() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getCurrentSentence();
        }
        return null;
    }

    /**
     * Returns the service's getRemainingTime(), not this class's getRemainingTime(). It returns 0
     * when the service is gone.
     */
    public long getPlayTime() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getRemainingTime();
        }
        return 0;
    }

    /**
     * Returns the service's position, or -1 when the service is gone.
     */
    public long getDuration() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getPosition();
        }
        return -1;
    }

    /**
     * The map value is parsed with Integer.valueOf. For example, "8" gives 8, while a missing key
     * or "abc" throws and falls back to 5.
     */
    public int getVoiceUnlockCount(@NonNull HashMap<String, String> map) {
        int count;
        try {
            count = Integer.valueOf(map.get("VOICE_UNLOCK_CHAPTER_COUNT"));
        } catch (Exception e) {
            count = 5;
        }
        return count;
    }

    /**
     * Each getPlayInfo call fetches the play info from the service again. Missing play info or
     * session gives "".
     */
    public String getVoiceTitle() {
        if (getPlayInfo() != null && getPlayInfo().getSession() != null) {
            return getPlayInfo().getSession().getTitle();
        }
        return "";
    }

    /**
     * When the service is gone the callback is never called.
     */
    public void requestConfig(TaskCallback<HashMap<String, String>> callBack) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.loadConfig(callBack);
        }
    }

    /**
     * The reward videos that unlock listening. When the service is gone the callback is dropped, as
     * in requestConfig.
     */
    public void fetchRewardVideo(TaskCallback<VoiceRewardVideoResponse.VoiceData> callBack) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.getVoiceManager().loadRewardVideo(callBack);
        }
    }

    /**
     * Returns the manager's next chapter index, or -1 when the service is gone.
     */
    public int getCurrentIndex() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getVoiceManager().getNextChapterIndex();
        }
        return -1;
    }

    /**
     * Returns the manager's previous chapter index, or -1 when the service is gone.
     */
    public int getTotalCount() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getVoiceManager().getPreviousChapterIndex();
        }
        return -1;
    }

    /**
     * No chapter before the one being played: the players disable 上一章.
     */
    public boolean isPlayFinished() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getVoiceManager().isFirstChapter();
        }
        // Without a service this reports true, so the players keep 上一章 disabled.
        return true;
    }

    public void resetPlay() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.refreshState();
        }
    }

    public int getPlayState() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getPlayType();
        }
        // The fallback value is 2.
        return 2;
    }

    public void setPlayInfo(int source, VoiceState playInfoEntity) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.playVoice(source, playInfoEntity);
        }
    }

    /**
     * Free listening time does not apply to VIP users or while voice is already playing. Otherwise
     * any positive time left counts, and 0 gives false.
     */
    public boolean hasFreeListenTime() {
        if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext()))
            return false;
        if (isVoicePlaying()) return false;
        return FreeTimeManager.getInstance().getFreeTimeLeft() > 0;
    }

    /**
     * Returns the service's getDuration(), or -1 when the service is gone.
     */
    public long getPlayPosition() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null)
            return voiceService.getDuration();
        return -1L;
    }

    /**
     * Whether a reward video may still be watched today: the players' free-time widget reads it
     * as its canWatch.
     */
    public boolean isAutoPay() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getVoiceManager().isRewardVideoAllowed();
        }
        // Without a service, no reward video is allowed.
        return false;
    }

    public VoiceState getPlayInfo() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getVoiceManager().getPlayInfo();
        }
        return null;
    }

    public CommonChapter getCurrentChapter() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getCurrentChapter();
        }
        return null;
    }

    /**
     * Also true when the service is gone, because getPlayInfo then returns null.
     */
    public boolean hasNoPlayInfo() {
        return (getPlayInfo() == null || getPlayInfo().getBook() == null);
    }

    /**
     * Returns the service's isPrepared().
     */
    public boolean isPlaying() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.isPrepared();
        }
        return false;
    }

    /**
     * Returns the manager's isLastChapter().
     */
    public boolean isLoading() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getVoiceManager().isLastChapter();
        }
        return false;
    }

    /**
     * Returns the service's isPlaying().
     */
    public boolean isPreparing() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.isPlaying();
        }
        return false;
    }

    public boolean isVoicePlaying() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.isVoicePlaying();
        }
        return false;
    }

    /**
     * Forwards to the service's free-time check flag.
     */
    public void setNeedUnlock(boolean value) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.setNeedFreeTimeCheck(value);
        }
    }

    public CommonBook getCurrentBook() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getCurrentBook();
        }
        return null;
    }

    public void pause() {
        if (debug) {
            Log.d(TAG, "ttsvoice pause");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.pause();
        }
    }

    public void playAd() {
        if (debug) {
            Log.d(TAG, "ttsvoice ttsvoicead play");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.play();
        }
    }

    public boolean playChapter(String chapterId) {
        if (debug) {
            Log.d(TAG, "ttsvoice 播放指定章节 " + chapterId);
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.switchChapter(chapterId);
        }
        return false;
    }

    /**
     * When position is null this falls back to playChapter, and the play flag is not passed on.
     */
    public boolean playChapterAt(String chapterId, ZLTextFixedPosition position, boolean play) {
        if (position == null) {
            return playChapter(chapterId);
        }
        if (debug) {
            Log.d(TAG, "ttsvoice 播放指定章节，指定位置 " + chapterId + ", pos: " + position);
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.seekToChapter(chapterId, position, play);
        }
        return false;
    }

    /**
     * Prefers the current chapter's id, then the book's stored chapter id. Returns null, not "",
     * when there is neither.
     */
    public String getCurrentChapterId() {
        if (getCurrentChapter() != null) {
            return getCurrentChapter().getChapterId();
        } else if (getCurrentBook() != null) {
            return getCurrentBook().getBookChapterId();
        }
        return null;
    }

    public int getChapterIndex(String curChapter) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.getChapterIndex(curChapter);
        }
        return -1;
    }

    /**
     * Forwards to skipToPrevious.
     */
    public void resume() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.skipToPrevious();
        }
    }

    public void next() {
        if (debug) {
            Log.d(TAG, "ttsvoice next");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.skipToNext();
        }
    }

    public void release() {
        if (debug) {
            Log.d(TAG, "ttsvoice release ");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.releasePlayer();
        }
    }

    /**
     * Unlike refreshData, this reports a missing service by calling onFailure(null).
     */
    public void loadData(ResultCallback callback, boolean refreshAd) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.loadCommonModel(callback, refreshAd);
        } else {
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    /**
     * Removes the callback registered under tag, as removePlayerCallback does.
     */
    public void bindTag(String tag) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.removeCallback(tag);
        }
    }

    /**
     * Registers the callback with the service; when the service is gone it is never called.
     */
    public void refreshData(ResultCallback callback, boolean refreshAd) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.addCommonCallback(callback, refreshAd);
        }
    }

    /**
     * Asks the manager to release its book data.
     */
    public void resetData() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.getVoiceManager().releaseBookData();
        }
    }

    /**
     * The sources are tried in order. First comes a positive value from the playback stats. Next,
     * if no more reward videos are allowed today, the time left until the end of the day. Last
     * comes the free window:
     * last seen time plus free minutes, minus now. For example, 30 free minutes last seen 10
     * minutes ago gives 1,800,000 − 600,000 = 1,200,000 ms. The result turns negative once that
     * window has passed.
     */
    public long getRemainingTime() {
        LogCat.d("devuser-->last seen time in Binder: " + FreeTimeManager.getInstance().getLastSeenTime() + "currentTime: " + System.currentTimeMillis());
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            long millis = voiceService.getPlaybackStats().getRemainingMillis();
            if (millis > 0) {
                return millis;
            }
        }
        // With no service the first condition is false, so the result comes from the free window.
        if (voiceService != null && !voiceService.getVoiceManager().isRewardVideoAllowed()) {
            return ReaderUtil.getEndOfDayMillis() - System.currentTimeMillis();
        } else {
            return FreeTimeManager.getInstance().getLastSeenTime() - System.currentTimeMillis() + FreeTimeManager.getInstance().getFreeMinutes() * 60 * 1000;
        }

    }


    /**
     * Reloads the common model with refreshAd set only once isRewardReady passes; both outcomes
     * are ignored.
     */
    public void checkAndRefresh() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService == null) {
            return;
        }
        if (isRewardReady()) {
            voiceService.loadCommonModel(new ResultCallback() {
                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onSuccess(Object o) {

                }
            }, true);
        }
    }


    /**
     * Forwards to restartPlayer.
     */
    public void clearPlayList() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.restartPlayer();
        }
    }

    /**
     * Forwards to setPlayMode; setVoice is the method that calls the service's setPlayType.
     */
    public void setPlayType(int type) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.setPlayMode(type);
        }
    }

    /**
     * The value is passed to seekTo as a position in milliseconds.
     */
    public void setTimer(long millis) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.seekTo(millis);
        }
    }

    /**
     * An empty or null id returns false without touching the service.
     */
    public boolean playVoice(int source, String id) {
        if (!TextUtils.isEmpty(id)) {
            VoiceService voiceService = serviceRef.get();
            if (voiceService != null) {
                return voiceService.playWithType(source, id);
            }
        }
        return false;
    }

    /**
     * The manager is given the LiveData to publish the stored book to.
     */
    public void observeBook(MutableLiveData<CommonBook> observer) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.getVoiceManager().setDbBookLiveData(observer);
        }
    }


    /**
     * Returns the service's isInitialized().
     */
    public boolean hasPlayingChapter() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            return voiceService.isInitialized();
        }
        return false;
    }

    public void setSpeed(float speed) {
        VoiceService voiceService = serviceRef.get();
        // A speed of 0 or below, such as -1, is ignored.
        if (speed > 0 && voiceService != null) {
            voiceService.setSpeed(speed);
        }
    }

    // Reached the chapter threshold for a refresh; one chapter later when the list starts with a cover.
    public final boolean isRewardReady() {
        VoiceService service = serviceRef.get();
        if (service == null) {
            return false;
        }
        if (service.getVoiceManager() != null && service.getVoiceManager().getPlayInfo() != null) {
            VoiceServiceModel model = service.getVoiceManager();
            VoiceState info = model.getPlayInfo();
            // An empty chapter list, or a null first chapter, gives false.
            if (!TextUtil.isEmpty(info.getChapterList())) {
                CommonChapter chapter = info.getChapterList().get(0);
                if (chapter != null) {
                    // A first entry with the id "COVER" means a cover leads the list.
                    if (("COVER").equals(chapter.getChapterId())) {
                        // Example: with a cover, index 5 gives false and 6 gives true. Without a
                        // cover, 5 already gives true.
                        if (model.getChapterIndex(info.getChapterId()) >= 6) {
                            return true;
                        }
                    } else {
                        if (model.getChapterIndex(info.getChapterId()) >= 5) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The tag is the key for later removal through removePlayerCallback or bindTag.
     */
    public void addPlayerCallback(String tag, ReaderViewCallback callback){
        VoiceService voiceService = serviceRef.get();
        if(voiceService!=null){
            voiceService.addCallback(tag,callback);
        }
    }

    public void showRewardDialog(KMDialogHelper helper, RewardDialog rewardDialog, HashMap<String, String> map) {
        // Nothing is shown for an empty map.
        if (TextUtil.isNotEmpty(map)) {
            String date;
            date = FreeTimeManager.getInstance().getPlayDate();
            // The value "2" selects the coin reward; every other value, including a missing one,
            // shows the time-only toast.
            boolean coin = "2".equals(map.get("REWARD_TYPE"));
            Context context = ReaderApplicationLike.getContext();
            if (coin) {
                try {
                    // For example, "20" gives "+20金币". A missing value makes requireNonNull throw,
                    // and a non-number makes parseInt throw. The catch below swallows both, so
                    // nothing is shown.
                    String coinCount = "+" + Integer.parseInt(Objects.requireNonNull(map.get("ADVANCE_COIN"))) + "金币";
                    if (BridgeManager.getAppUserBridge().isUserLogin()) {
                        // The colour string is chosen by dark mode. The title gets the colour and
                        // the play date, and the hint gets the coin text.
                        String colorText = BridgeManager.getAppUserBridge().isDarkMode() ? context.getString(R.string.play_reward_text_fca000_night) : context.getString(R.string.play_reward_text_fca000);
                        String coinRewardWithTime = context.getString(R.string.play_reward_task_title, colorText, date, "听书时长");
                        String colorRewardMsg = context.getString(R.string.play_reward_task_hint, colorText, coinCount);

                        BridgeManager.getReaderService().setCustomToast(ReaderApplicationLike.getContext(), coinRewardWithTime, colorRewardMsg,true, Gravity.CENTER, 1);

                    } else {
                        // The dialog is registered with the helper only when the caller has none.
                        // The instance is then always fetched from the helper, and reassigning the
                        // parameter does not change the caller's variable.
                        if (rewardDialog == null) {
                            helper.addDialog(RewardDialog.class);
                        }
                        rewardDialog = (RewardDialog) helper.getDialog(RewardDialog.class);
                        rewardDialog.setRewardInfo(date, "听书时长", coinCount, true);
                        helper.showDialog(RewardDialog.class);
                    }
                } catch (Exception ignored) {
                }
            } else {
                String colorText = BridgeManager.getAppUserBridge().isDarkMode() ? context.getString(R.string.play_reward_text_fca000_night) : context.getString(R.string.play_reward_text_fca000);
                String rewardText = context.getString(R.string.play_reward_task_title, colorText, date, "听书时长");
                // This toast has the title only and no hint line, and its boolean flag is false,
                // unlike the coin toast.
                BridgeManager.getReaderService().setCustomToast(ReaderApplicationLike.getContext(), rewardText, null,false, Gravity.CENTER, 1);

            }
        }
    }


    /**
     * Starts the service's sleep timer; cancel stops it.
     */
    public void setCountDown(int seconds) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.startSleepTimer(seconds);
        }
    }

    /**
     * Forwards to cleanCache.
     */
    public void start() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.cleanCache();
        }
    }


    /**
     * Stops playback only; destroyService also stops the service.
     */
    public void stop() {
        if (debug) {
            Log.d(TAG, "ttsvoice stop ");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.stopPlayback();
        }
    }

    public void cancel() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.cancelSleepTimer();
        }
    }

    /**
     * Forwards to setRemainingCount.
     */
    public void setPlayCount(int count) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.setRemainingCount(count);
        }
    }

    public void continuePlay(boolean continuePlay) {
        if (debug) {
            Log.d(TAG, "ttsvoice contionePlay");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.setContinuePlay(continuePlay);
        }
    }

    /**
     * Forwards to setLimitCount.
     */
    public void setRetryCount(int count) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.setLimitCount(count);
        }
    }

    /**
     * Skips the given number of seconds forwards or backwards.
     */
    public void seek(boolean isForward, int seconds) {
        if (debug) {
            Log.d(TAG, "ttsvoice controlSpeed ");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.skipSeconds(isForward, seconds);
        }
    }

    /**
     * Returns "" when there is no current book; getBookId and getCurrentBookId do the same.
     */
    public String getCoverUrl() {
        if (getCurrentBook() != null) {
            return getCurrentBook().getImageUrl();
        }
        return "";
    }

    public String getBookId() {
        if (getCurrentBook() != null) {
            return getCurrentBook().getBookId();
        }
        return "";
    }

    /**
     * An empty id is ignored.
     */
    public void selectVoice(String id) {
        if (!TextUtils.isEmpty(id)) {
            VoiceService voiceService = serviceRef.get();
            if (voiceService != null) {
                voiceService.setVoiceId(id);
            }
        }
    }

    public void destroyService() {
        if (debug) {
            Log.d(TAG, "ttsvoice destroyService ");
        }
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.stopPlaybackAndService();
        }
    }

    public String getCurrentBookId() {
        if (getCurrentBook() != null) {
            return getCurrentBook().getBookId();
        }
        return "";
    }


    public String getChapterName() {
        if (getCurrentChapter() != null) {
            return getCurrentChapter().getChapterName();
        }
        return "";
    }

    /**
     * Forwards to resetVoice.
     */
    public void clearVoice() {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.resetVoice();
        }
    }

    /**
     * Same parsing and fallback of 5 as getVoiceUnlockCount, but reads the album key.
     */
    public int getAlbumUnlockCount(@NonNull HashMap<String, String> map) {
        int count;
        try {
            count = Integer.valueOf(map.get("ALBUM_UNLOCK_CHAPTER_COUNT"));
        } catch (Exception e) {
            count = 5;
        }
        return count;
    }

    public void setVoice(int playType, String voiceId) {
        // An empty voiceId is ignored.
        if (!TextUtils.isEmpty(voiceId)) {
            VoiceService voiceService = serviceRef.get();
            if (voiceService != null) {
                voiceService.setPlayType(playType, voiceId);
            }
        }
    }

    /**
     * The service has a book with its chapters to play. (VoiceService.isReady() is the service's
     * stop notice to its listeners, not a question.)
     */
    public boolean isReady() {
        VoiceService voiceService = serviceRef.get();
        // False when the service is gone.
        return voiceService != null && voiceService.getVoiceManager().hasPlayInfo();
    }

    /**
     * The id of the voice chosen for the book being played (the selected voice, else the album's
     * voice); empty with no play info.
     */
    public String getVoiceId() {
        VoiceState playInfo = getPlayInfo();
        if (playInfo == null) {
            return "";
        }
        // A session voice id counts only when it is non-empty. An empty one falls back to the play
        // info's own voice id.
        if (playInfo.getSession() != null && !TextUtils.isEmpty(playInfo.getSession().getVoiceId())) {
            return playInfo.getSession().getVoiceId();
        }
        return playInfo.getVoiceId();
    }

    public boolean isOfflineMode() {
        // False when there is no play info, including when the service is gone.
        return getPlayInfo() != null && getPlayInfo().isOfflineMode();
    }

    public void removePlayerCallback(String tag) {
        VoiceService voiceService = serviceRef.get();
        if (voiceService != null) {
            voiceService.removeCallback(tag);
        }
    }
}
