package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * What the ad and reader screens ask about the player and the app around it: whether something is
 * playing, the float ball, teens mode, night mode and the free listening time. Player state comes
 * from VoiceStatusManager, app settings from AppConfigManager.
 */
public class AudioPlayerManager {

    /**
     * Play state: 1 while a book is playing, 0 otherwise.
     */
    public static final int PLAY_STATE_PLAYING = 1;

    public static final int PLAY_STATE_IDLE = 0;

    /**
     * Height of the voice banner ad, in dp.
     */
    private static final int VOICE_BANNER_HEIGHT_DP = 60;

    private static volatile AudioPlayerManager instance;

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    public boolean isNightMode() {
        return AppConfigManager.getInstance().isNightMode();
    }

    public int getThemeMode(Context context) {
        return isNightMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    public int getBannerHeight(Context context) {
        return Math.round(VOICE_BANNER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Whether any book, text or audio, is playing.
     */
    public boolean isPlaying(Activity activity) {
        return VoiceStatusManager.getInstance().isPlaying;
    }

    public boolean isPlayingAudio(Activity activity) {
        return VoiceStatusManager.getInstance().isPlaying;
    }

    public int getPlayState(Context context) {
        return VoiceStatusManager.getInstance().isPlaying ? PLAY_STATE_PLAYING : PLAY_STATE_IDLE;
    }

    /**
     * 1 while the book open in the reader is the one being listened to, else 0.
     */
    public int getReaderAdPosition(Context context) {
        return VoiceStatusManager.getInstance().isListeningReadBook() ? 1 : 0;
    }

    public boolean isStartAllowed(Context context) {
        return AppConfigManager.getInstance().isAppStartEnabled(context);
    }

    public int getTeensMode(Context context) {
        return AppConfigManager.getInstance().getTeenagerMode(context);
    }

    /**
     * Whether free listening time is left, so listening needs no ad.
     */
    public boolean H(Context context) {
        return FreeTimeManager.getInstance().getFreeTime() > 0;
    }

    /**
     * Whether the young model is on; it hides the voice page's more entry.
     */
    public boolean isYoungModeOn() {
        return AppConfigManager.getInstance().isYoungModeOn();
    }

    public boolean isFloatBallShown() {
        return VoiceStatusManager.getInstance().isFloatBallShown();
    }

    public boolean isFloatBallForText() {
        return VoiceStatusManager.getInstance().isFloatBallForText();
    }

    public boolean isReadingSameBook() {
        return VoiceStatusManager.getInstance().isReadingSameBook();
    }

    public boolean isKMBookPlaying() {
        return VoiceStatusManager.getInstance().isKMBookPlaying();
    }
}
