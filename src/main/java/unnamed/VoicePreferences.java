package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The speech engine's view of the listening settings: the voice, its models and the speed are
 * the user's voice settings (FreeTimeManager); the engine's own values (the device serial it
 * registered with, the last engine error) are kept in the reader's store.
 */
public class VoicePreferences {

    public static final String KEY_DEFAULT_SN = "VOICE_ENGINE_DEFAULT_SN";
    public static final String KEY_SN_PENDING = "VOICE_ENGINE_SN_PENDING";
    public static final String KEY_LAST_ERROR_CODE = "VOICE_ENGINE_LAST_ERROR_CODE";
    public static final String KEY_LAST_ERROR_MSG = "VOICE_ENGINE_LAST_ERROR_MSG";

    /**
     * The engine's speed scale is 0-15 with 5 as normal speed.
     */
    public static final int NORMAL_SPEED_INDEX = 5;
    public static final int MAX_SPEED_INDEX = 15;

    public static volatile VoicePreferences instance;

    /**
     * The models of the voices looked up so far, by voice id.
     */
    public final Map<String, Pair<String, String>> voiceInfoCache = new HashMap<>();

    public static VoicePreferences getInstance() {
        if (instance == null) {
            synchronized (VoicePreferences.class) {
                if (instance == null) {
                    instance = new VoicePreferences();
                }
            }
        }
        return instance;
    }

    public String getDefaultSn() {
        return ReaderStorage.getReaderMmkv().getString(KEY_DEFAULT_SN, "");
    }

    public boolean isSnPending() {
        return ReaderStorage.getReaderMmkv().getBoolean(KEY_SN_PENDING, false);
    }

    public void setSnPending(boolean pending) {
        ReaderStorage.getReaderMmkv().putBoolean(KEY_SN_PENDING, pending);
    }

    /**
     * The current speed on the engine's scale.
     */
    public int getSpeed() {
        return speedToIndex(FreeTimeManager.getInstance().getSpeed());
    }

    /**
     * A speed multiplier on the engine's scale: 1x is 5, 2x is 10, 3x and more is 15.
     */
    public int speedToIndex(float speed) {
        if (speed <= 0) {
            return NORMAL_SPEED_INDEX;
        }
        return Math.max(0, Math.min(MAX_SPEED_INDEX, Math.round(speed * NORMAL_SPEED_INDEX)));
    }

    /**
     * 1 online, 2 offline.
     */
    public int getEngineMode() {
        return FreeTimeManager.getInstance().getVoiceType();
    }

    /**
     * The offline voice chosen.
     */
    public String getCurrentVoice() {
        return FreeTimeManager.getInstance().getOfflineVoiceId();
    }

    /**
     * The online speaker chosen.
     */
    public String getVoiceId() {
        return FreeTimeManager.getInstance().getOnlineVoiceId();
    }

    /**
     * The models of a voice: its speech model and its text model; both empty when the voice is
     * not in the voice list.
     */
    public Pair<String, String> getVoiceInfo(String voiceId) {
        if (TextUtils.isEmpty(voiceId)) {
            return new Pair<>("", "");
        }
        Pair<String, String> cached = voiceInfoCache.get(voiceId);
        if (cached != null) {
            return cached;
        }
        List<VoiceListInfo> voices = FreeTimeManager.getInstance().getOfflineVoiceList();
        VoiceListInfo info = FreeTimeManager.findVoiceInfo(voices, voiceId);
        if (info == null) {
            info = FreeTimeManager.findVoiceInfo(FreeTimeManager.getInstance().getVoiceList(), voiceId);
        }
        if (info == null) {
            return new Pair<>("", "");
        }
        Pair<String, String> models = new Pair<>(info.getSpeech_file() == null ? "" : info.getSpeech_file(),
                info.getText_file() == null ? "" : info.getText_file());
        voiceInfoCache.put(voiceId, models);
        return models;
    }

    public void saveError(int code, String message) {
        ReaderStorage.getReaderMmkv().putInt(KEY_LAST_ERROR_CODE, code);
        ReaderStorage.getReaderMmkv().putString(KEY_LAST_ERROR_MSG, message);
    }

    public void clearCache() {
        voiceInfoCache.clear();
    }
}
