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
public class TtsVoicePlayer implements VoicePlayer {
    public static final String TAG = "TTSVoicePlayer";
    public TtsController controller;
    public VoiceService voiceService;
    public boolean debugEnabled = ReaderApplicationLike.isDebug();

    /**
     * The controller is built eagerly, but its engine is started only when a call finds it not
     * ready.
     */
    public TtsVoicePlayer(VoiceService voiceService) {
        this.voiceService = voiceService;
        this.controller = new TtsController(voiceService);
    }

    @Override
    public PlayableChapter getCurrentChapter() {
        // Returns null when nothing is playing.
        if (controller.getPlayingChapter() != null) {
            return controller.getPlayingChapter();
        }
        return null;
    }

    @Override
    public void startPlayback() {
        if (controller.isReady()) {
            controller.startPlay();
        } else {
            // Reported progress is reset to zero before the engine starts initializing. This call
            // itself does not start playback.
            voiceService.updateProgress(0L);
            controller.initEngine();
        }
    }

    @Override
    public boolean isInitialized() {
        return controller.isReady();
    }

    @Override
    public boolean playChapter2(String chapterid, ZLTextFixedPosition nextPosition, boolean isCallbackIndex) {
        // False here can mean either that the controller refused the chapter or that the engine
        // was not ready and initialization was requested.
        if (controller.isReady()) {
            return controller.playChapterAt(chapterid, nextPosition, isCallbackIndex);
        } else {
            Log.e(TAG, " playChapter()  ---- 未初始化");
            controller.initEngine();
            return false;
        }
    }

    @Override
    public boolean setVoice(int voiceType, String id) {
        return applyVoice(voiceType, id);
    }

    @Override
    public void retryPlay2() {

        // Unlike the play calls, retry, pause, reset and stop only log when not ready. They never
        // start initialization.
        if (controller.isReady()) {
            controller.retry();
        } else {
            Log.e(TAG, " retryPlay()  ---- 未初始化");
        }
    }

    @Override
    public boolean onChapterChanged(CommonChapter oldChapter, String error) {
        return false;
    }

    @Override
    public void setAutoContinue(boolean isAutoPlay) {

    }

    @Override
    public boolean loadChapter(String chapterId) {
        if (controller.isReady()) {
            return controller.playChapterById(chapterId);
        } else {
            Log.e(TAG, " playChapter()  ---- 未初始化");
            controller.initEngine();
            return false;
        }
    }

    @Override
    public void playForward2() {

        if (controller.isReady()) {
            controller.playNextSegment();
        } else {
            Log.e(TAG, " playForward()  ---- 未初始化");
            controller.initEngine();
        }
    }

    /**
     * The request result is ignored, so every type stops the same way.
     */
    @Override
    public void stopByType(int requestResult) {
        stop();
    }

    @Override
    public CommonChapter getCurrentCommonChapter() {
        // The controller's playing chapter wins. The voice manager's play info is used only when
        // there is no chapter or no chapter data.
        PlayableChapter playableChapter = controller.getPlayingChapter();
        if (playableChapter != null && playableChapter.getChapterData() != null) {
            return new CommonChapter(playableChapter.getChapterData(), "0");
        }
        return voiceService.getVoiceManager().getPlayInfo().getCommonChapter();
    }

    @Override
    public void pause() {
        if (controller.isReady()) {
            controller.pausePlay();
        } else {
            Log.e(TAG, " pause()  ---- 未初始化");
        }
    }

    @Override
    public void play() {
        if (controller.isReady()) {
            controller.startPlay();
        } else {
            Log.e(TAG, " play()  ---- 未初始化");
            controller.initEngine();
        }
    }

    @Override
    public void playNext2() {
        if (controller.isReady()) {
            controller.playNextSegment();
        } else {
            Log.e(TAG, " playNext()  ---- 未初始化");
            controller.initEngine();
        }
    }

    @Override
    public void skip(boolean isForward, int time) {

    }

    @Override
    public void setSpeed(float speed) {
        if (controller.isReady()) {
            controller.updateSpeed(speed);
        } else {
            Log.e(TAG, " pause()  ---- 未初始化");
            controller.initEngine();
        }
    }

    @Override
    public void reset() {
        if (controller.isReady()) {
            controller.resetPlay();
        } else {
            Log.e(TAG, " reset()  ---- 未初始化");
        }
    }

    public void prepare() {
        controller.preparePlay();
    }

    public final boolean isPrepared() {
        return controller.isPlayPrepared();
    }

    public boolean applyVoice(int voiceType, String voiceid) {

        if (controller.isReady()) {
            // Only type 1 reports the switch result. Type 3 switches the speaker but still returns
            // false, and any other type does nothing.
            if (voiceType == 1) {
                return controller.switchVoice(voiceid);
            } else if (voiceType == 3) {
                controller.switchSpeaker(voiceid);
            }
        } else {
            // When not ready, initialization is requested and false is returned for every type.
            Log.e(TAG, " retryPlay()  ---- 未初始化");
            controller.initEngine();
        }
        return false;
    }

    @Override
    public void onNetworkChanged(NetworkType networkType, NetworkType lastNetworkType) {

    }

    @Override
    public long getCurrentPosition() {
        // This player reports no position. The same goes for duration below.
        return -1;
    }

    @Override
    public long getDuration() {
        return -1;
    }

    @Override
    public boolean isPlaying() {
        return controller.isSpeaking();
    }

    @Override
    public void seekTo(long time) {
        if (controller.isReady()) {
            // Positions beyond int range are truncated by the cast.
            controller.seekToPosition((int) time);
        } else {
            Log.e(TAG, " playChapter()  ---- 未初始化");
            controller.initEngine();
        }
    }

    @Override
    public void stop() {
        if (controller.isReady()) {
            controller.stopPlay();
        } else {
            Log.e(TAG, " pause()  ---- 未初始化");
        }
    }


    @Override
    public void release() {
        // The engine is released whether or not it was ever ready.
        controller.releaseEngine();
    }

}
