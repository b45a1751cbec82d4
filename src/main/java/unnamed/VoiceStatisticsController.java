/*
 * Measures listening time in the voice player and reports it, with chapter moves, as click events
 * for both text books and audio books. setPlaying forwards the play state to the per-type
 * statistics objects and handles play and pause transitions. On each call while playing, it saves
 * progress once per whole minute and sends a time report once a session reaches three minutes.
 * Text books measure time as elapsed realtime since startTimeMillis, audio books as
 * audioPlayedMillis, which addAudioPlayTime accumulates; each time report restarts the matching
 * measure. lastSavedMinute is reset on chapter changes, play-state transitions and session reports
 * inside setPlaying.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.HashMap;

public class VoiceStatisticsController {
    /**
     * Realtime base for text-book durations; reset when play starts and after each text-book time
     * report.
     */
    public long startTimeMillis;
    /**
     * 180000 ms; reaching it while playing triggers a time report.
     */
    public long maxSessionMillis;
    /**
     * Progress is saved each time another whole 60000 ms interval has passed.
     */
    public long saveIntervalMillis;
    /**
     * Audio-book play time added by addAudioPlayTime and cleared after each audio-book time
     * report.
     */
    public long audioPlayedMillis;
    public VoiceService voiceService;
    public KMBookStatistics kmBookStatistics;
    public AudioBookStatistics audioBookStatistics;
    public PreferenceStore2 voiceConfig = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());

    public static final String TAG = "VoiceStatistics";
    public volatile boolean isPlaying;
    /**
     * Number of whole save intervals already saved for the current measure.
     */
    public int lastSavedMinute;
    public static final boolean DEBUG_MODE = ReaderApplicationLike.isDebug();

    /**
     * audioBookStatistics stays null when album statistics are disabled at construction, and every
     * use checks for null.
     */
    public VoiceStatisticsController(VoiceService voiceService) {
        isPlaying = false;
        startTimeMillis = SystemClock.elapsedRealtime();
        maxSessionMillis = 3 * 60 * 1000L;//一次最长听书时间为3分钟
        saveIntervalMillis = 60000L;

        this.voiceService = voiceService;

        kmBookStatistics = new KMBookStatistics();
        if(ReaderUtil.isAlbumStatisticEnabled()){
            audioBookStatistics = new AudioBookStatistics();
        }
    }

    /**
     * Time is reported against the old chapter before the move, so time already played is not
     * counted for the new chapter.
     */
    public void onChapterChanged(CommonChapter oldChapter, CommonChapter curChapter){
        if(isPlaying){
            reportListenTime(oldChapter);
        }
        lastSavedMinute = 0;
        reportChapterMove(oldChapter, curChapter);
    }

    /**
     * Null when there is no service or no play info.
     */
    public final CommonBook getCurrentBook() {
        return voiceService == null || voiceService.getVoiceManager().getPlayInfo() == null ? null : voiceService.getVoiceManager().getPlayInfo().getBook();
    }

    /**
     * Audio books start only when their statistics object exists and the album flag is still
     * enabled.
     */
    public void startReporting(){
        if(getCurrentBook() != null && getCurrentBook().isKMBook()){
            kmBookStatistics.start();
        } else if(getCurrentBook() != null && getCurrentBook().isAudioBook() && audioBookStatistics != null){
            if(ReaderUtil.isAlbumStatisticEnabled()) {
                audioBookStatistics.start();
            }
        }
    }
    public void stopReporting(){
        if(getCurrentBook() != null && getCurrentBook().isKMBook()){
            kmBookStatistics.stop();
        } else if(getCurrentBook() != null && getCurrentBook().isAudioBook() && audioBookStatistics != null){
            if(ReaderUtil.isAlbumStatisticEnabled()) {
                audioBookStatistics.stop();
            }
        }
    }

    /**
     * A null oldChapter falls back to the play info's chapter; nothing is reported when there is
     * no service, play info or book.
     */
    public void reportChapterMove(CommonChapter oldChapter, CommonChapter curChapter) {
        if (null == voiceService || voiceService.getVoiceManager().getPlayInfo() == null) {
            return;
        }
        VoiceServiceModel manager = voiceService.getVoiceManager();
        CommonBook book = manager.getPlayInfo().getBook();
        if(null == oldChapter){
            oldChapter = manager.getPlayInfo().getChapter();
        }
        if (null == book) {
            return;
        }

        if (book.isKMBook()) {
            String chapterId = book.getBookChapterId();
            int sortId = 0;
            if (null != oldChapter) {
                chapterId = oldChapter.getChapterId();
                sortId = oldChapter.getChapterSort();
            }
            // The manager's index replaces the chapter's own sort value unless it is -1; if the
            // lookup throws, the sort value is kept.
            try {
                int index_tmp = manager.getChapterIndex(chapterId);
                if(-1 != index_tmp) {
                    sortId = index_tmp;
                }
            }catch (Exception e){}

            String bookid = book.getBookId();
            // Local books report 0 for both book and chapter ids.
            if (book.isLocalBook()) {
                bookid = "0";
                chapterId = "0";
            }

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("bookid", bookid);
            param.put("chapterid", "COVER".equals(chapterId) ? "0" : chapterId);
            param.put("sortid", "" + sortId);
            ClickEventReporter.reportClickWithParams("listen_#_#_move", param);
        } else if (book.isAudioBook()) {
            // Audio books send a move only when a chapter is known.
            if (null != oldChapter) {
                String chapterId = oldChapter.getChapterId();
                int sortId = oldChapter.getChapterSort();
                String bookid = book.getBookId();
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("albumid", bookid);
                param.put("audioid", chapterId);
                param.put("sortid", sortId + "");
                ClickEventReporter.reportClickWithParams("audiobook_#_#_move", param);
            }
        }
    }

    /**
     * The save and session checks below run on every call while playing, not only when the state
     * changes.
     */
    public void setPlaying(boolean playing) {
        if (DEBUG_MODE) Log.d(TAG, "setPlaying， isPlaying：" + isPlaying + ", playing: " + playing);

        if(getCurrentBook() != null){

            if(getCurrentBook().isKMBook()){
                kmBookStatistics.setPlaying(playing, getCurrentBook().getKmBook());
            } else if(getCurrentBook().isAudioBook()){
                VoiceStatusManager.getInstance().setPlaying(playing);
                if(audioBookStatistics != null) {
                    if(ReaderUtil.isAlbumStatisticEnabled()) {
                        audioBookStatistics.setPlaying(playing, getCurrentBook().getAudioBook());
                    }
                }
            }
        }

        // On a change of state, starting play resets the text-book base time. Pausing reports time
        // and a move for the play info's chapter, and posts an event with the play info for text
        // books. Either way lastSavedMinute restarts at 0.
        if (isPlaying != playing) {
            isPlaying = playing;
            if (isPlaying) {
                startTimeMillis = SystemClock.elapsedRealtime();
                if (DEBUG_MODE) Log.d(TAG, "播放, 听书时长重置为当前的时间 " + startTimeMillis);
            } else {
                if (DEBUG_MODE) Log.d(TAG, "暂停 , 上报时间 ");
                reportListenTime(null);
                reportChapterMove(null, null);

                if (voiceService != null && voiceService.getVoiceManager() != null && getCurrentBook() != null && getCurrentBook().isKMBook()) {
                    EventBusHelper.postEvent(393492, voiceService.getVoiceManager().getPlayInfo());
                }
            }
            lastSavedMinute = 0;
        }

        // Example for a text book: 150000 ms since start gives 2 intervals, so with
        // lastSavedMinute at 1, progress is saved and the count becomes 2. At 180000 ms the time
        // is reported, which resets startTimeMillis, and the count returns to 0.
        if (playing && getCurrentBook() != null) {

            if(getCurrentBook().isKMBook()){
                long playMillis = SystemClock.elapsedRealtime() - startTimeMillis;
                int compareSave = (int) (playMillis / saveIntervalMillis);
                if (compareSave > lastSavedMinute) {
                    if (DEBUG_MODE) Log.d(TAG, "每隔1分 , 保存一下进度, compareSave " + compareSave + ", lastSave: " + lastSavedMinute);
                    if (voiceService != null) voiceService.saveProgress(false);
                    lastSavedMinute = compareSave;
                }
                if (playMillis >= maxSessionMillis) {
                    reportListenTime(null);
                    lastSavedMinute = 0;
                }
            } else if(getCurrentBook().isAudioBook()){
                // Audio books measure against audioPlayedMillis, so only time added through
                // addAudioPlayTime counts. A save also records a book update operation of type "2"
                // for the service's current book.
                int compareSave = (int) (audioPlayedMillis / saveIntervalMillis);
                if (compareSave > lastSavedMinute) {
                    if (DEBUG_MODE) Log.d(TAG, "每隔1分 , 保存一下进度, compareSave " + compareSave + ", lastSave: " + lastSavedMinute);
                    if (voiceService != null){
                        voiceService.saveProgress(false);
                        if(voiceService.getCurrentBook() != null) {
                            String bookId =voiceService.getCurrentBook().getBookId();

                            CloudBookRecordHelper.getInstance().recordUpdateBookOperation(bookId,"2",false);
                        }
                    }
                    lastSavedMinute = compareSave;
                }

                // reportListenTime clears audioPlayedMillis here, which starts a new session.
                if(audioPlayedMillis >= maxSessionMillis){
                    reportListenTime(null);
                    lastSavedMinute = 0;
                }
            }
        }
    }

    /**
     * Sends a move for the play info's chapter whenever there is a current book.
     */
    public void reportCurrentChapter() {
        if(getCurrentBook() != null) {
            reportChapterMove(null, null);
        }
    }

    /**
     * Reports pending time only if playing; unlike setPlaying, it neither informs the statistics
     * objects nor resets lastSavedMinute.
     */
    public void stopTimer() {
        if (DEBUG_MODE) Log.d(TAG, "stopVoiceStatisticsTimer ");
        if (isPlaying) reportListenTime(null);
        isPlaying = false;
    }

    /**
     * Subtracts played time from the free listening time, clamped at 0, and only while some is
     * left; VIP users, young mode and purchased books are skipped. Example: 30000 ms left and
     * 45000 ms played leaves 0.
     */
    public final void updateNewUserAvailableTime(long playMillis) {
        FreeTimeManager manager = FreeTimeManager.getInstance();
        boolean isVip = BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
        boolean isYoungModel = BridgeManager.getAppUserBridge().isYoungModel();
        if (isVip || isYoungModel) return;
        boolean isPurchased = voiceService != null && voiceService.getVoiceManager().isBookPurchased();
        if (isPurchased) return;
        long leftTime = manager.getFreeTime();
        if (leftTime > 0) {
            long time = leftTime - playMillis;
            manager.setFreeTime(time >= 0 ? time : 0);
        }
    }

    /**
     * oldChapter picks the chapter to report; when it is null, the book's current chapter id is
     * used.
     */
    public final void reportListenTime(CommonChapter oldChapter) {
        if (null == voiceService || voiceService.getVoiceManager().getPlayInfo() == null) {
            return;
        }
        VoiceServiceModel manager = voiceService.getVoiceManager();
        CommonBook book = manager.getPlayInfo().getBook();

        if (book == null) {
            return;
        }

        if(book.isKMBook()) {
            long playMillis = SystemClock.elapsedRealtime() - startTimeMillis;
            HashMap<String, String> param = new HashMap<>();

            // Local books send zeroed ids and no sortid.
            if (book.isLocalBook()) {
                param.put("bookid", "0");
                param.put("chapterid", "0");
            } else {
                String chapterId = oldChapter != null ? oldChapter.getChapterId() : book.getBookChapterId();
                param.put("bookid", book.getBookId());
                if ("COVER".equals(chapterId)) {
                    chapterId = "0";
                }
                param.put("chapterid", chapterId);
                param.put("sortid", "" + manager.getChapterIndex(chapterId));
            }
            param.put("duration", playMillis + "");
            param.put("source", PlaySettings.getInstance().isBackgroundPlay() ? "1" : "0");

            // The voice id is the online voice for type 2, the local voice for type 1, and empty
            // otherwise.
            String voiceId = "";
            if(2==FreeTimeManager.getInstance().getVoiceType()){
                voiceId = FreeTimeManager.getInstance().getOnlineVoiceId();
            }else if(1==FreeTimeManager.getInstance().getVoiceType()){
                voiceId = FreeTimeManager.getInstance().getLocalVoiceId();
            }
            param.put("voiceid",voiceId);
            param.put("speed", String.valueOf(FreeTimeManager.getInstance().getSpeed()));
            param.put("traceid",FreeTimeManager.getInstance().getTraceId());
            if (DEBUG_MODE) Log.d(TAG, "上报听书时长 " + param.toString());

            ClickEventReporter.reportClickWithParams("listen_time_#_use", param);

            // Failures in the free-time update are caught and reported, so startTimeMillis is
            // still reset below and the next duration counts from now.
            try {
                updateNewUserAvailableTime(playMillis);
            } catch (Exception e) {
                e.printStackTrace();

                ReportErrorEntity entity = ReportErrorEntity.createBuilderInstance()
                        .setInfo("VoiceStatisticsController", "updateNewUserAvailableTime")
                        .setInfo("Msg", e.toString())
                        .build();
                ApiErrorReporter.reportErrorToBugly(new Exception("Voice"), entity);
            }
            startTimeMillis = SystemClock.elapsedRealtime();
        } else if(book.isAudioBook()) {
            // 有声书
            long playMillis = audioPlayedMillis;
            // Audio duration is the accumulated audioPlayedMillis, not elapsed realtime.
            HashMap<String, String> param = new HashMap<>();
            String chapterId = oldChapter != null ? oldChapter.getChapterId() : book.getBookChapterId();
            int sortId = manager.getChapterIndex(chapterId);
            param.put("albumid",book.getBookId());
            param.put("audioid",chapterId);
            param.put("duration",playMillis + "");
            param.put("sortid",sortId + "");

            param.put("vip",BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())? "1": "0");
            param.put("speed",manager.getPlaySpeed(true) + "");
            param.put("source", PlaySettings.getInstance().isBackgroundPlay() ? "1" : "0");
            if(DEBUG_MODE) Log.d(TAG, "上报听书时长 " + param.toString());

            ClickEventReporter.reportClickWithParams("audiobook_time_#_use", param);
            audioPlayedMillis = 0;
        }



    }

    /**
     * Can go negative: 60000 ms of free time and 90000 ms since startTimeMillis give -30000.
     */
    public long getRemainingListenTime() {
        return FreeTimeManager.getInstance().getFreeTime() - (SystemClock.elapsedRealtime() - startTimeMillis);
    }
    /**
     * The caller supplies played milliseconds; the sum resets after each audio-book time report.
     */
    public void addAudioPlayTime(long addTime){
        audioPlayedMillis += addTime;
    }
}
