package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;

import org.geometerplus.fbreader.util.AutoVoiceTextSnippet;

import java.util.Map;

/**
 * The reader's side of reading aloud with the speech engine: what the speech panel, the speech
 * service and the presenter ask of it (playback, voice, speed, timer, the sentence highlight) and
 * what they tell it (failures, lifecycle).
 */
public interface PlaybackController {

    Context getContext();

    // Playback

    void enableVoiceMode();

    void configure(Map<String, String> config);

    void startPlayback();

    void restart();

    void stop();

    void pause();

    void resume();

    boolean isPlaying();

    boolean isPaused();

    void updatePauseState();

    void release();

    void quitSpeech();

    void syncProgress();

    void openCatalog();

    String getBookType();

    // Voice and speed

    void switchVoice(Activity activity, String voiceId, Callback callback);

    String getVoiceId();

    void setVoiceId(String voiceId);

    int getVoiceSpeed();

    void setVoiceSpeed(int speed);

    void setParams(Map<String, String> params);

    // Timer

    String getTimerType();

    void setTimerType(String timerType);

    boolean isTimerRunning();

    void startTimer(int minutes);

    void cancelTimer();

    void setTimerListener(TimerListener listener);

    // What the presenter reports

    boolean hasListenPermission();

    void showToast(String message, boolean center);

    void onSpeechFailed();

    void onVoiceAuthFailed();

    void onFreeTimeExpired();

    void onResume();

    void onPause();

    void onStop();

    // The highlight of the sentence being read

    boolean isSpeaking();

    SpeechStatus getSpeechStatus();

    AutoVoiceTextSnippet.VoiceHighLightData getCurrentHighLightData();

    boolean isHighLightInteracting();

    void setHighLightInteracting(boolean interacting);

    RectF getSettingsRect();

    void scrollHighLight(int distance);

    void onHighLightClick();

    /**
     * The result of a voice switch: its state and the voice.
     */
    interface Callback {
        void onResult(int state, String playerId);
    }

    /**
     * The time left on the sleep timer; 0 when it has run out.
     */
    interface TimerListener {
        void notifyTime(long offset);
    }

    /**
     * The result of fetching a voice's data: its state and the voice.
     */
    interface TtsSourceResultListener {
        void onResult(int state, String speakerId);
    }
}
