/*
 * Playback callbacks and controls for audio: lifecycle events, chapter changes, binding to a
 * VoiceService, and skip and seek commands.
 */
package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.voice.service.VoiceService;

/**
 * 音频播放监听器
 */

public interface VoicePlaybackListener {

    void release();

    void onPlay();

    void onStop();

    void onChapterChanged(CommonChapter requestChapter, CommonChapter nextChapter);

    void onResume();

    void onPause();

    void bindService(VoiceService mService);

    void skipToPrevious();

    void skipToNext();

    void seekTo(long position);

    void onDestroy();
}
