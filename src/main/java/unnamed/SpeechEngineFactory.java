package unnamed;

import android.content.Context;

/**
 * Makes the speech engine of an engine version. Version 1, the only one, is the Baidu engine.
 */
public class SpeechEngineFactory {

    public static final int VERSION_BAIDU = 1;

    public static SpeechEngine create(Context context, int version) {
        switch (version) {
            case VERSION_BAIDU:
            default:
                return new BaiduSpeechEngine(context);
        }
    }
}
