package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.voice.service.VoiceService;

/**
 * The listening service's play statistics as the players report them (play, pause, stop, chapter
 * changes, audio time played). The counting and reporting is VoiceStatisticsController's; this
 * hands each report on to it once init has bound it to the service.
 */
public class PlayStatistics {

    public VoiceStatisticsController controller;

    public void init(VoiceService service) {
        controller = new VoiceStatisticsController(service);
    }

    public boolean isReady() {
        return controller != null;
    }

    /**
     * Playing goes on: starts or continues the session.
     */
    public void onPlay() {
        if (isReady()) {
            controller.setPlaying(true);
        }
    }

    public void onResume() {
        onPlay();
    }

    public void resume() {
        onPlay();
    }

    /**
     * One piece finished and the next follows.
     */
    public void onFinish() {
        onPlay();
    }

    public void onPause() {
        if (isReady()) {
            controller.setPlaying(false);
        }
    }

    public void onStop() {
        onPause();
    }

    /**
     * The speech engine is ready: reporting of the book starts.
     */
    public void onReady() {
        if (isReady()) {
            controller.startReporting();
        }
    }

    /**
     * Audio time played since the last tick, in ms.
     */
    public void updateProgress(long playedMillis) {
        if (isReady()) {
            controller.addAudioPlayTime(playedMillis);
        }
    }

    public void onChapterChanged(CommonChapter oldChapter, CommonChapter newChapter) {
        if (isReady()) {
            controller.onChapterChanged(oldChapter, newChapter);
        }
    }

    /**
     * The free listening time left, in ms; 0 before init.
     */
    public long getRemainingMillis() {
        return isReady() ? controller.getRemainingListenTime() : 0;
    }

    /**
     * A new player starts: the running session is reported and closed.
     */
    public void reset() {
        if (isReady()) {
            controller.stopTimer();
        }
    }

    public void release() {
        if (isReady()) {
            controller.stopTimer();
            controller.stopReporting();
        }
    }

    public void clear() {
        release();
    }

    public void onDestroy() {
        release();
    }
}
