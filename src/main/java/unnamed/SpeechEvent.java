package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What a speech engine is started with (SpeechEngine.handleEvent): the account of the speech
 * service, the engine mode (1 online, 2 offline), the first parameters (SpeechParams keys), who
 * hears the speech and who hears the engine's own results, and the engine version.
 */
public class SpeechEvent {

    public final String appId;
    public final String appKey;
    public final String secretKey;
    public final String sn;
    public final int mode;
    public final Map<String, String> params;
    public final SpeechListener speechListener;
    public final SpeechListener engineListener;
    public final int version;

    public SpeechEvent(String appId, String appKey, String secretKey, String sn, int mode, Map<String, String> params,
                       SpeechListener speechListener, SpeechListener engineListener, int version) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.sn = sn;
        this.mode = mode;
        this.params = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        this.speechListener = speechListener;
        this.engineListener = engineListener;
        this.version = version;
    }
}
