package unnamed;

/**
 * The settings a speech engine was started with, kept from its SpeechEvent.
 */
public class SpeechConfig {

    public final String appId;
    public final String sn;
    /**
     * 1 online, 2 offline.
     */
    public final int mode;
    public final int version;

    public SpeechConfig(SpeechEvent event) {
        this.appId = event.appId;
        this.sn = event.sn;
        this.mode = event.mode;
        this.version = event.version;
    }

    public boolean isOnline() {
        return mode == 1;
    }
}
