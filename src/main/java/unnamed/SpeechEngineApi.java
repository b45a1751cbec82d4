package unnamed;

import android.util.Pair;

import java.util.List;

/**
 * What the listening service asks of a speech engine. C is the engine's configuration, P its
 * parameters and S the state it reports as its session.
 */
public interface SpeechEngineApi<C, P, S> {

    S getSession();

    /**
     * Speaks utterance[0] as the utterance utterance[1]; 0 when it was queued, else the engine's
     * error code.
     */
    int speak(String... utterance);

    /**
     * Stops speaking and drops what is queued; 0 when it stopped.
     */
    int stopSpeaking();

    int pause();

    int resume();

    void release();

    /**
     * Sets a parameter (a SpeechParams key) on the running engine.
     */
    int putParameter(String key, String value);

    void setStereoVolume(float left, float right) throws IllegalAccessException;

    int setParameter(String key, String value) throws IllegalAccessException;

    int setParameters(List<Pair<String, String>> params) throws IllegalAccessException;

    String getTextCommand(String cmd) throws IllegalAccessException;

    boolean isEnabled() throws IllegalAccessException;
}
