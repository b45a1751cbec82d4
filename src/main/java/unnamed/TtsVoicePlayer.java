/*
 * Implements PlayerControl on top of a TtsPlaybackController built in the constructor from the
 * given VoiceService. Most commands first check controller.isEngineReady(). When the engine is
 * ready they forward to the matching controller call; otherwise they log an error, and for play,
 * navigation, chapter, speed, voice and seek commands they also call startEngine, but the command
 * itself is dropped rather than queued. pause, resumePlay, reset and stop only log when the engine
 * is not ready. Position, duration, seeking, network changes and auto-continue are not tracked
 * here and return fixed values or do nothing.
 */
package unnamed;

import android.util.Log;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.service.VoiceService;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * Voice player backed by the TTS controller; calls made before the controller is
 * initialized are logged and, for most of them, trigger initialization.
 */
public class TtsVoicePlayer implements PlayerControl {
    public static final String TAG = "TTSVoicePlayer";
    public TtsPlaybackController controller;
    public VoiceService voiceService;
    /**
     * Read once at construction from the application's debug setting.
     */
    public boolean debugEnabled = ReaderApplicationLike.isDebug();

    public TtsVoicePlayer(VoiceService voiceService) {
        this.voiceService = voiceService;
        this.controller = new TtsPlaybackController(voiceService);
    }

    @Override
    public VoiceSentenceWrapper getPlayerStatus() {
        // Returns the controller's current segment, or null when there is none.
        if (controller.getCurrentSegment() != null) {
            return controller.getCurrentSegment();
        }
        return null;
    }

    @Override
    public void startPlay() {
        if (controller.isEngineReady()) {
            controller.playOrResume();
        } else {
            // Notifies the service of page 0 before starting the engine on a cold start.
            voiceService.onPageChanged(0);
            controller.startEngine();
        }
    }

    public boolean isInitialized() {
        return controller.isEngineReady();
    }

    @Override
    public boolean openChapter(String chapterid, ZLTextFixedPosition nextPosition, boolean isCallbackIndex) {
        if (controller.isEngineReady()) {
            // Returns the controller's result when ready; when not ready it starts the engine and
            // reports false, so the caller must retry after initialization.
            return controller.playChapterAt(chapterid, nextPosition, isCallbackIndex);
        } else {
            Log.e(TAG, " playChapter()  ---- 未初始化");
            controller.startEngine();
            return false;
        }
    }

    @Override
    public boolean selectPlayer(int voiceType, String id) {
        return applyVoice(voiceType, id);
    }

    @Override
    public void resumePlay() {

        if (controller.isEngineReady()) {
            controller.playOrResume();
        } else {
            Log.e(TAG, " retryPlay()  ---- 未初始化");
        }
    }

    @Override
    public boolean switchChapter(CommonChapter oldChapter, String error) {
        // Always reports that no chapter switch happened.
        return false;
    }

    @Override
    public void setContinuePlay(boolean isAutoPlay) {

    }

    @Override
    public boolean playChapter(String chapterId) {
        if (controller.isEngineReady()) {
            return controller.playChapter(chapterId);
        } else {
            Log.e(TAG, " playChapter()  ---- 未初始化");
            controller.startEngine();
            return false;
        }
    }

    @Override
    public void playPrevious() {

        if (controller.isEngineReady()) {
            controller.playPrevOrNext();
        } else {
            Log.e(TAG, " playForward()  ---- 未初始化");
            controller.startEngine();
        }
    }

    @Override
    public void changeMode(int requestResult) {
        // The request result is ignored; any mode change simply stops speech.
        stop();
    }

    @Override
    public CommonChapter getCurrentChapter() {
        // Prefers the chapter of the segment being spoken, wrapped with a fixed second argument of
        // "0". When there is no segment or chapter, it falls back to the voice manager's play
        // info.
        VoiceSentenceWrapper playableChapter = controller.getCurrentSegment();
        if (playableChapter != null && playableChapter.getChapter() != null) {
            return new CommonChapter(playableChapter.getChapter(), "0");
        }
        return voiceService.getVoiceManager().getPlayInfo().getChapter();
    }

    @Override
    public void pause() {
        if (controller.isEngineReady()) {
            controller.pausePlayback();
        } else {
            Log.e(TAG, " pause()  ---- 未初始化");
        }
    }

    @Override
    public void play() {
        if (controller.isEngineReady()) {
            controller.playOrResume();
        } else {
            Log.e(TAG, " play()  ---- 未初始化");
            controller.startEngine();
        }
    }

    @Override
    public void playNext() {
        if (controller.isEngineReady()) {
            controller.playPrevOrNext();
        } else {
            Log.e(TAG, " playNext()  ---- 未初始化");
            controller.startEngine();
        }
    }

    @Override
    public void seekBy(boolean isForward, int time) {

    }

    @Override
    public void setSpeed(float speed) {
        if (controller.isEngineReady()) {
            controller.setPlaySpeed(speed);
        } else {
            Log.e(TAG, " pause()  ---- 未初始化");
            controller.startEngine();
        }
    }

    @Override
    public void reset() {
        if (controller.isEngineReady()) {
            controller.resetPlayer();
        } else {
            Log.e(TAG, " reset()  ---- 未初始化");
        }
    }

    public void prepare() {
        // Called without a readiness check, unlike most commands.
        controller.restoreChapter();
    }

    public final boolean isPrepared() {
        return controller.isEngineReady();
    }

    public boolean applyVoice(int voiceType, String voiceid) {

        if (controller.isEngineReady()) {
            // Type 1 changes the voice and returns the controller's result. Type 3 switches the
            // speaker but still returns false. Any other type does nothing and returns false, as
            // does the not-ready path after starting the engine.
            if (voiceType == 1) {
                return controller.changeVoice(voiceid);
            } else if (voiceType == 3) {
                controller.switchSpeaker(voiceid);
            }
        } else {
            Log.e(TAG, " retryPlay()  ---- 未初始化");
            controller.startEngine();
        }
        return false;
    }

    @Override
    public void onNetworkChange(NetworkType networkType, NetworkType lastNetworkType) {

    }

    @Override
    public long getCurrentPosition() {
        // Position and duration are not tracked for TTS, so both report -1.
        return -1;
    }

    @Override
    public long getDuration() {
        return -1;
    }

    @Override
    public boolean isPlaying() {
        return controller.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (controller.isEngineReady()) {
            // The long argument is narrowed to int, so values beyond the int range wrap before
            // reaching startSleepTimer.
            controller.startSleepTimer((int) time);
        } else {
            Log.e(TAG, " playChapter()  ---- 未初始化");
            controller.startEngine();
        }
    }

    @Override
    public void stop() {
        if (controller.isEngineReady()) {
            controller.stopSpeech();
        } else {
            Log.e(TAG, " pause()  ---- 未初始化");
        }
    }


    @Override
    public void release() {
        // Released without a readiness check, so it is forwarded even when the engine never
        // started.
        controller.release();
    }

}
