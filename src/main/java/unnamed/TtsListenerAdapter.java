/*
 * Forwards each Baidu speech synthesizer callback to a SpeechParams delegate. Only errors are
 * converted, into TtsError; every other callback passes its arguments through unchanged.
 */
package unnamed;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class TtsListenerAdapter implements SpeechSynthesizerListener {
    /**
     * Must be non-null, because every callback calls it without a check.
     */
    public SpeechParams delegate;

    public TtsListenerAdapter(SpeechParams params) {
        this.delegate = params;
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // A null SpeechError still reaches the delegate, as a TtsError with default fields.
        TtsError ttsError = new TtsError();
        if (error != null) {
            ttsError.description = error.description;
            ttsError.code = error.code;
        }
        delegate.onError(utteranceId, ttsError);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // The delegate's second argument is always null here.
        delegate.onSpeechFinish(utteranceId, null);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        delegate.onSpeechProgressChanged(utteranceId, progress);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        delegate.onSpeechStart(utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int dataLen, int engineId) {
        delegate.onSynthesizeDataArrived(utteranceId, audioData, dataLen, engineId);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        delegate.onSynthesizeFinish(utteranceId);
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        delegate.onSynthesizeStart(utteranceId);
    }
}
