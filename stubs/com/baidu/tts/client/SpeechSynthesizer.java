// Stand-in for the Baidu TTS SDK's speech synthesizer. It makes no sound: each text given to speak()
// is queued, and in turn reported to the listener as an engine would, on the main looper:
// synthesize start, data (empty) and finish, speech start, then progress one character at a time
// (MS_PER_CHAR_AT_DEFAULT_SPEED per character at speed 5; faster or slower with PARAM_SPEED 0-15),
// then speech finish. pause() holds the current utterance where it is, resume() goes on, stop()
// drops the queue without further callbacks.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";

    /**
     * Speaking time of one character at the default speed 5.
     */
    public static final long MS_PER_CHAR_AT_DEFAULT_SPEED = 200L;

    public static final int ERROR_NOT_INITIALIZED = -1;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Utterance> queue = new ArrayDeque<>();
    private final Map<String, String> params = new HashMap<>();
    private final Runnable tick = this::tick;
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private Utterance current;
    private boolean paused;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * The ids and keys are only stored, and nothing reads them: initTts needs just a context,
     * while the SDK's engine checks these credentials and can fail to start.
     */
    public synchronized int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public synchronized int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized String getParam(String key) {
        return params.get(key);
    }

    public synchronized int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NOT_INITIALIZED;
        }
        this.mode = mode;
        return 0;
    }

    public synchronized boolean isInitialized() {
        return mode != null;
    }

    /**
     * Queues a text; returns 0, or ERROR_NOT_INITIALIZED before initTts.
     */
    public synchronized int speak(String text, String utteranceId) {
        if (mode == null) {
            return ERROR_NOT_INITIALIZED;
        }
        queue.add(new Utterance(utteranceId, text == null ? 0 : text.length()));
        if (current == null && !paused) {
            handler.post(tick);
        }
        return 0;
    }

    public int speak(String text) {
        return speak(text, "0");
    }

    public synchronized int pause() {
        paused = true;
        handler.removeCallbacks(tick);
        return 0;
    }

    public synchronized int resume() {
        if (paused) {
            paused = false;
            if (current != null || !queue.isEmpty()) {
                handler.post(tick);
            }
        }
        return 0;
    }

    public synchronized int stop() {
        handler.removeCallbacks(tick);
        queue.clear();
        current = null;
        paused = false;
        return 0;
    }

    public synchronized int release() {
        stop();
        listener = null;
        mode = null;
        if (instance == this) {
            instance = null;
        }
        return 0;
    }

    /**
     * Pacing is computed here, not taken from played audio as the SDK does. It is 200 * 6 / (speed
     * + 1) ms, so speed 5 gives 200, 11 gives 100, 0 gives 1200 and 15 gives 75; a missing or
     * non-numeric speed keeps 5.
     */
    private long msPerChar() {
        int speed = 5;
        try {
            String value = params.get(PARAM_SPEED);
            if (value != null) {
                speed = Math.max(0, Math.min(15, Integer.parseInt(value.trim())));
            }
        } catch (NumberFormatException ignored) {
        }
        return MS_PER_CHAR_AT_DEFAULT_SPEED * 6 / (speed + 1);
    }

    /**
     * Unlike the SDK's engine, nothing here ever calls onError. Null or empty text has length 0,
     * so a single tick sends the start events and then onSpeechFinish, with no progress in
     * between.
     */
    private void tick() {
        SpeechSynthesizerListener target;
        Utterance utterance;
        boolean started = false;
        boolean finished = false;
        int progress;
        synchronized (this) {
            if (paused) {
                return;
            }
            if (current == null) {
                current = queue.poll();
                if (current == null) {
                    return;
                }
                started = true;
            } else {
                current.spoken++;
            }
            utterance = current;
            progress = utterance.spoken;
            if (utterance.spoken >= utterance.length) {
                finished = true;
                current = null;
            }
            target = listener;
        }
        if (target != null) {
            if (started) {
                target.onSynthesizeStart(utterance.id);
                target.onSynthesizeDataArrived(utterance.id, new byte[0], utterance.length, 0);
                target.onSynthesizeFinish(utterance.id);
                target.onSpeechStart(utterance.id);
            } else {
                target.onSpeechProgressChanged(utterance.id, progress);
            }
            if (finished) {
                target.onSpeechFinish(utterance.id);
            }
        }
        synchronized (this) {
            if (!paused && (current != null || !queue.isEmpty())) {
                handler.removeCallbacks(tick);
                handler.postDelayed(tick, current != null ? msPerChar() : 0);
            }
        }
    }

    private static final class Utterance {

        final String id;
        final int length;
        int spoken;

        Utterance(String id, int length) {
            this.id = id;
            this.length = length;
        }
    }
}
