package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * The speech engine on Baidu's speech synthesizer. handleEvent starts the synthesizer with the
 * event's account, mode and parameters and reports the result to the event's engine listener as
 * onEngineError(10003) when it is ready or onEngineError(10004, code) when it failed; what the
 * synthesizer tells of each utterance goes to the event's speech listener. The session is the
 * synthesizer's init result (0 once ready).
 */
public class BaiduSpeechEngine extends SpeechEngine<Integer> {

    public static final int RESULT_INIT_SUCCESS = 10003;
    public static final int RESULT_INIT_FAILED = 10004;

    public final Context context;
    public SpeechSynthesizer synthesizer;
    public SpeechListener speechListener;

    public BaiduSpeechEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handleEvent(SpeechEvent event) {
        config = new SpeechConfig(event);
        speechListener = event.speechListener;
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(new SynthesizerListener(speechListener));
        synthesizer.setAppId(event.appId);
        synthesizer.setApiKey(event.appKey, event.secretKey);
        for (Map.Entry<String, String> entry : event.params.entrySet()) {
            putParameter(entry.getKey(), entry.getValue());
        }
        int result = synthesizer.initTts(config.isOnline() ? TtsMode.ONLINE : TtsMode.OFFLINE);
        data = result;
        if (event.engineListener != null) {
            if (result == 0) {
                event.engineListener.onEngineError(RESULT_INIT_SUCCESS, 0, "");
            } else {
                event.engineListener.onEngineError(RESULT_INIT_FAILED, result, "initTts failed: " + result);
            }
        }
        return result == 0;
    }

    @Override
    public int speak(String... utterance) {
        if (synthesizer == null) {
            return SpeechSynthesizer.ERROR_NOT_INITIALIZED;
        }
        String id = utterance.length > 1 ? utterance[1] : "0";
        return synthesizer.speak(utterance[0], id);
    }

    @Override
    public int stopSpeaking() {
        return synthesizer == null ? SpeechSynthesizer.ERROR_NOT_INITIALIZED : synthesizer.stop();
    }

    @Override
    public int pause() {
        return synthesizer == null ? SpeechSynthesizer.ERROR_NOT_INITIALIZED : synthesizer.pause();
    }

    @Override
    public int resume() {
        return synthesizer == null ? SpeechSynthesizer.ERROR_NOT_INITIALIZED : synthesizer.resume();
    }

    @Override
    public void release() {
        if (synthesizer != null) {
            synthesizer.release();
            synthesizer = null;
        }
        data = null;
    }

    /**
     * SpeechParams keys go to the synthesizer's own parameters: speed, volume and the online
     * speaker; the others are kept by the synthesizer as they are.
     */
    @Override
    public int putParameter(String key, String value) {
        if (synthesizer == null || TextUtils.isEmpty(key) || value == null) {
            return SpeechSynthesizer.ERROR_NOT_INITIALIZED;
        }
        switch (key) {
            case SpeechParams.KEY_SPEED:
                return synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, value);
            case SpeechParams.KEY_VOLUME:
                return synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, value);
            case SpeechParams.KEY_VOICE_ID:
                return synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, value);
            default:
                return synthesizer.setParam(key, value);
        }
    }

    /**
     * Switches the offline voice: its text model and speech model.
     */
    @Override
    public int setParameter(String textModel, String speechModel) {
        if (synthesizer == null) {
            return SpeechSynthesizer.ERROR_NOT_INITIALIZED;
        }
        synthesizer.setParam(SpeechParams.KEY_VOICE_URL, textModel);
        return synthesizer.setParam(SpeechParams.KEY_VOICE_NAME, speechModel);
    }

    @Override
    public String formatInfo(Object... infos) {
        StringBuilder builder = new StringBuilder("BaiduSpeechEngine");
        for (Object info : infos) {
            builder.append(' ').append(info);
        }
        return builder.toString();
    }

    /**
     * Hands the synthesizer's callbacks to the speech listener.
     */
    public static class SynthesizerListener implements SpeechSynthesizerListener {

        public final SpeechListener listener;

        public SynthesizerListener(SpeechListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSynthesizeStart(String utteranceId) {
            if (listener != null) {
                listener.onSynthesizeStart(utteranceId);
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
            if (listener != null) {
                listener.onSynthesizeDataArrived(utteranceId, audioData, progress, engineType);
            }
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            if (listener != null) {
                listener.onSynthesizeFinish(utteranceId);
            }
        }

        // SpeechListener has no speech-start callback (onInitStart is the engine's init), so the
        // start of speaking is not forwarded.
        @Override
        public void onSpeechStart(String utteranceId) {
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            if (listener != null) {
                listener.onSpeechProgressChanged(utteranceId, progress);
            }
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            if (listener != null) {
                listener.onSpeechFinish(utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            if (listener != null) {
                listener.onSpeechError(utteranceId, error == null ? null : new TtsError(error.code, error.description));
            }
        }
    }
}
