package unnamed;

/**
 * Keys and values of the parameters given to a speech engine (SpeechEvent's parameters and
 * SpeechEngineApi.putParameter).
 */
public final class SpeechParams {

    /**
     * The audio encoding the engine synthesizes.
     */
    public static final String KEY_AUDIO_TYPE = "audio_type";
    /**
     * Speed 0-15; 5 is normal.
     */
    public static final String KEY_SPEED = "speed";
    /**
     * Volume 0-15.
     */
    public static final String KEY_VOLUME = "volume";
    public static final String KEY_CONFIG_MODE = "config_mode";
    public static final String CONFIG_MODE_DEFAULT = "0";
    /**
     * The offline voice: its speech model and its text model.
     */
    public static final String KEY_VOICE_NAME = "voice_name";
    public static final String KEY_VOICE_URL = "voice_url";
    /**
     * The online speaker.
     */
    public static final String KEY_VOICE_ID = "voice_id";

    private SpeechParams() {
    }
}
