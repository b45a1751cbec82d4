package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * One player of the listening service: the speech player (TtsVoicePlayer), the audio player
 * (NetVoicePlayer) and the controller that fronts whichever of them plays
 * (VoicePlayerController).
 */
public interface PlayerControl {

    void onNetworkChange(NetworkType networkType, NetworkType oldType);

    /**
     * Switches to the player of the type with the voice; true when it took the voice.
     */
    boolean selectPlayer(int type, String voiceId);

    /**
     * The sentence being read; null for a player that reads no sentences.
     */
    VoiceSentenceWrapper getPlayerStatus();

    void seekBy(boolean isForward, int seconds);

    /**
     * Starts playing the play info set on the service.
     */
    void startPlay();

    void setSpeed(float speed);

    /**
     * Plays again after a failure.
     */
    void resumePlay();

    void changeMode(int type);

    void playNext();

    void play();

    boolean isPlaying();

    void pause();

    void stop();

    void reset();

    void release();

    boolean playChapter(String chapterId);

    CommonChapter getCurrentChapter();

    void playPrevious();

    void seekTo(long times);

    long getDuration();

    long getCurrentPosition();

    boolean openChapter(String chapterId, ZLTextFixedPosition position, boolean play);

    void setContinuePlay(boolean isContinue);

    boolean isPrepared();

    boolean switchChapter(CommonChapter oldChapter, String chapterId);
}
