package unnamed;

/**
 * What the listening service tells about the speech engine: synthesis of each utterance, its
 * playback, and failures of the engine itself.
 */
public interface SpeechListener {

    /**
     * The engine started initializing.
     */
    void onInitStart();

    void onEngineError(int code, int subCode, String message);

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int engineType);

    void onSynthesizeFinish(String utteranceId);

    void onSynthesizeError(String utteranceId, TtsError error);

    void onSpeechProgressChanged(String utteranceId, int... progress);

    void onSpeechFinish(String utteranceId);

    void onSpeechError(String utteranceId, TtsError error);
}
