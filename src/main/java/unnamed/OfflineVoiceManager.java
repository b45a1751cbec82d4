/*
 * Manages text-to-speech voice settings for the reader. A lazily created singleton reads voice
 * lists stored as JSON in preferences, turns the offline list into file path lookups under a
 * download base path, and answers which voice, speech model and text files to use. The path
 * lookups live in static lists and maps that all instances share; buildPathMaps clears and refills
 * them, so they reflect only the last list applied. Most other members read or write a single
 * preference key, while playback speed lives in a separate key-value store and is migrated from an
 * older integer level when read.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.km.encryption.api.Security;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineVoiceManager {

    public static final String OFFLINE_RESOURCE_TAG = "TTSOfflineResource";
    /**
     * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
     */
    public static final int CACHE_VALID_MS = 3 * 60 * 60 * 1000;

    /**
     * Static, so it is shared across instances, including one created after release; only
     * buildPathMaps fills it.
     */
    public static final List<String> speechFiles = new ArrayList<>();
    public static final List<String> textFiles = new ArrayList<>();
    /**
     * Keyed by full speech file path, valued by the full text file path that pairs with it.
     */
    public static final Map<String, String> speechToTextMap = new HashMap<>();
    /**
     * Voice id to full speech file path; an id missing here is treated as unknown and replaced by
     * the default.
     */
    public static final Map<String, String> voiceIdToSpeechMap = new HashMap<>();

    public List<VoiceListInfo> offlineVoiceLists;
    public List<VoiceListInfo> onlineVoiceLists;
    public String basePath;
    public final String defaultVoiceType = "2"; // 默认
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile OfflineVoiceManager instance = null;
    public AdMmkvCache ttsStore;
    public PreferenceStore2 prefs;

    public OfflineVoiceManager() {
        // The base path is resolved first because buildPathMaps, reached through
        // getOfflineVoiceLists, prefixes every file name with it; if it were still unset, the
        // paths would start with "null".
        getBasePath();
        getOfflineVoiceLists();
    }

    /**
     * Null-safe linear search that returns the first entry whose id equals voiceType, or null for
     * an empty id or list.
     */
    public static VoiceListInfo findVoiceById(List<VoiceListInfo> ttsVoiceLists, String voiceType) {
        if (TextUtils.isEmpty(voiceType) || ttsVoiceLists == null || ttsVoiceLists.isEmpty()) {
            return null;
        }

        for (VoiceListInfo voice : ttsVoiceLists) {

            if (voiceType.equals(voice.getVoice_id())) {
                return voice;
            }
        }
        return null;
    }

    public static OfflineVoiceManager getInstance() {
        if (instance == null) {
            synchronized (OfflineVoiceManager.class) {
                if (instance == null) {
                    instance = new OfflineVoiceManager();
                }
            }
        }
        return instance;
    }

    public List<VoiceListInfo> getOfflineVoiceLists() {
        // An empty list also triggers a reload from preferences, and the result is never null, so
        // callers can iterate without checks.
        if (offlineVoiceLists == null || offlineVoiceLists.size() == 0) {
            loadOfflineVoiceLists();
        }

        if (offlineVoiceLists == null) {
            offlineVoiceLists = new ArrayList<>();
        }

        return offlineVoiceLists;
    }

    /**
     * Reads the saved voice id and repairs it in preferences. A non-numeric value such as "abc"
     * becomes the default "2", and a numeric id with no speech path in the maps, such as "7"
     * before buildPathMaps has run, is also saved as "2". The result therefore depends on the path
     * maps having been built.
     */
    public String getVoiceType() {
        String defaultId = getDefaultVoiceType();
        String storedValue = getPrefs().getString("KEY_VOICE_TYPE", defaultId);
        try {
            Integer.parseInt(storedValue);
        } catch (NumberFormatException e) {
            storedValue = getDefaultVoiceType();
            setVoiceType(storedValue);
        }
        String resolvedId = resolveVoiceId(storedValue);
        if (!storedValue.equals(resolvedId)) {
            setVoiceType(resolvedId);
        }
        return resolvedId;
    }

    public String resolveVoiceId(String voiceId) {
        // An id with no speech path in the map, including a null id, resolves to the default.
        String path = voiceIdToSpeechMap.get(voiceId);
        if (TextUtils.isEmpty(path)) {
            return getDefaultVoiceType();
        }

        return voiceId;
    }

    /**
     * Unlike findVoiceById, this expects a non-null list, and an entry with a null id throws.
     */
    public String findVoiceName(List<VoiceListInfo> ttsVoiceLists, String voiceId) {
        for (VoiceListInfo voice : ttsVoiceLists) {

            if (voice.getVoice_id().equals(voiceId)) {
                return voice.getVoice_name();
            }
        }
        return null;
    }

    public String getBasePath() {
        if (TextUtils.isEmpty(basePath)) {
            // Cached after the first call. A fixed subfolder with a trailing slash is appended to
            // the download directory from the bridge file config, so file names can be
            // concatenated directly.
            basePath = BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + "/ExampleReader/baidu/tts/";
        }

        return basePath;
    }

    public final void buildPathMaps() {
        // All four collections are cleared first, so applying an empty or null list leaves no
        // stale paths behind.
        speechFiles.clear();
        textFiles.clear();
        voiceIdToSpeechMap.clear();
        speechToTextMap.clear();

        // Contains checks keep each full path once in the lists, while the maps keep the last
        // entry for a repeated voice id or speech path.
        if (offlineVoiceLists != null && offlineVoiceLists.size() > 0) {
            for (VoiceListInfo entry : offlineVoiceLists) {
                if (!speechFiles.contains(basePath + entry.getText_file())) {
                    speechFiles.add(basePath + entry.getText_file());
                }

                if (!textFiles.contains(basePath + entry.getText_file())) {
                    textFiles.add(basePath + entry.getText_file());
                }

                if (!speechFiles.contains(basePath + entry.getSpeech_file())) {
                    speechFiles.add(basePath + entry.getSpeech_file());
                }

                voiceIdToSpeechMap.put(entry.getVoice_id(), basePath + entry.getSpeech_file());
                speechToTextMap.put(basePath + entry.getSpeech_file(), basePath + entry.getText_file());
            }
        }
    }

    /**
     * Both readiness checks need the maps to be filled; otherwise they report not ready without
     * touching the file system.
     */
    public boolean isDefaultVoiceReady() {
        if (textFiles.size() == 0 || voiceIdToSpeechMap.size() == 0) {
            return false;
        }

        Pair<String, String> voicePaths = getVoicePaths(getVoiceType());
        if (!isFileExists(voicePaths.first)) {
            return false;
        }

        if (!isFileExists(voicePaths.second)) {
            return false;
        }

        return true;
    }

    public boolean isVoiceReady(String voiceId) {
        if (textFiles.size() == 0 || voiceIdToSpeechMap.size() == 0) {
            return false;
        }

        // getVoicePaths substitutes the default voice's files for an unknown id, so an unknown id
        // reports whether the default voice is present.
        Pair<String, String> voicePaths = getVoicePaths(voiceId);
        if (!isFileExists(voicePaths.first)) {
            return false;
        }

        if (!isFileExists(voicePaths.second)) {
            return false;
        }

        return true;
    }

    /**
     * A null or empty path counts as missing, and debug builds log each path checked.
     */
    public boolean isFileExists(String path) {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d("ttsvoice" + "  tts_mode = " + path);
        }
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public final void loadOnlineVoiceLists() {
        try {

            // Parse errors and missing data are swallowed; only a non-empty parsed list replaces
            // the in-memory online list.
            String json = getPrefs().getString("TTS_ONLINE_VOICE_LISTS", "");
            List<VoiceListInfo> ttsVoiceLists = GsonHelper.getInstance().parseList(json, VoiceListInfo.class);
            if (ttsVoiceLists != null && ttsVoiceLists.size() > 0) {

                setOnlineVoiceListInfos(ttsVoiceLists);
            }
        } catch (Exception ignored) {
        }
    }

    public int getAwardVideoTime() {
        // Reads the field directly instead of through getPrefs, so it returns 60 while the store
        // has not been created.
        if (prefs != null) {
            return prefs.getInt("KEY_AWARD_VIDEO_CONFIG_TIME", 60);
        }

        return 60;
    }

    /**
     * Whole hours are shown in hours and anything else in minutes: 120 gives "2小时" and 90 gives
     * "90分钟". Zero or negative values fall back to 60, giving "1小时".
     */
    public String getAwardVideoTimeText() {
        int time = getAwardVideoTime();
        if (time <= 0) {
            time = 60;
        }

        if (time % 60 == 0) {
            return time / 60 + "小时";
        }

        return time + "分钟";
    }

    public final void loadOfflineVoiceLists() {
        try {

            // Same pattern as the online list, but a non-empty result also rebuilds the shared
            // path maps through applyOfflineVoiceLists.
            String json = getPrefs().getString("TTS_VOICE_LISTS", "");
            List<VoiceListInfo> ttsVoiceLists = GsonHelper.getInstance().parseList(json, VoiceListInfo.class);
            if (ttsVoiceLists != null && ttsVoiceLists.size() > 0) {
                applyOfflineVoiceLists(ttsVoiceLists, getOfflineVoiceUrl());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps a float speed back to the level used by speedLevelToFloat, comparing within 1e-6 to
     * absorb float rounding; a speed off the listed steps, such as 1.3, falls back to level 5.
     */
    public int speedToLevel(float speed) {

        if (isWithin(speed, 0.5f)) return 3;
        if (isWithin(speed, 0.75f)) return 4;
        if (isWithin(speed, 1.0f)) return 5;
        if (isWithin(speed, 1.2f)) return 6;
        if (isWithin(speed, 1.4f)) return 7;
        if (isWithin(speed, 1.6f)) return 8;
        if (isWithin(speed, 1.8f)) return 9;
        if (isWithin(speed, 2.0f)) return 10;
        if (isWithin(speed, 2.2f)) return 11;
        if (isWithin(speed, 2.4f)) return 12;
        if (isWithin(speed, 2.6f)) return 13;
        if (isWithin(speed, 2.8f)) return 14;
        if (isWithin(speed, 3.0f)) return 15;

        return 5;
    }

    public void applyOfflineVoiceLists(List<VoiceListInfo> ttsVoiceLists, String offlineVoiceUrl) {
        offlineVoiceLists = ttsVoiceLists;
        buildPathMaps();
    }

    public AdMmkvCache getTtsStore() {
        if (ttsStore == null) {
            ttsStore = PreferenceHelper.getAdMmkvCache();
        }

        return ttsStore;
    }

    /**
     * The pair order is text first and speech second. If either path is missing for voiceId, both
     * come from the default voice so the pair stays matched; both can still be null if the default
     * voice is absent too.
     */
    public Pair<String, String> getVoicePaths(String voiceId) {
        String speechPath = voiceIdToSpeechMap.get(voiceId);
        String textPath = speechToTextMap.get(speechPath);

        if (TextUtils.isEmpty(speechPath) || TextUtils.isEmpty(textPath)) {
            speechPath = voiceIdToSpeechMap.get(getDefaultVoiceType());
            textPath = speechToTextMap.get(speechPath);
        }

        if (ReaderApplicationLike.isDebug()) {
            LogCat.d("ttsvoice" + "  path = " + basePath);
            LogCat.d("ttsvoice" + "  text = " + textPath);
            LogCat.d("ttsvoice" + "  model = " + speechPath);
        }
        return new Pair<>(textPath, speechPath);
    }

    /**
     * Builds "SearchTTS" + method + "Key" plus a suffix for the listed negative codes: num -105
     * with method "Init" yields "SearchTTSInitKey105N", while any other num, such as 0, adds no
     * suffix.
     */
    public String buildSearchKey(int num, String method) {
        StringBuilder sb = new StringBuilder("SearchTTS");
        sb.append(method).append("Key");
        switch (num) {
            case -100: {
                sb.append("100N");
                break;
            }
            case -101: {
                sb.append("101N");
                break;
            }
            case -102: {
                sb.append("102N");
                break;
            }
            case -103: {
                sb.append("103N");
                break;
            }
            case -104: {
                sb.append("104N");
                break;
            }
            case -105: {
                sb.append("105N");
                break;
            }
            case -106: {
                sb.append("106N");
                break;
            }
            case -107: {
                sb.append("107N");
                break;
            }
            case -108: {
                sb.append("108N");
                break;
            }
            case -109: {
                sb.append("109N");
                break;
            }
            case -110: {
                sb.append("110N");
                break;
            }
            case -111: {
                sb.append("111N");
                break;
            }
            case -112: {
                sb.append("112N");
                break;
            }
            case -113: {
                sb.append("113N");
                break;
            }
            case -114: {
                sb.append("114N");
                break;
            }
            case -115: {
                sb.append("115N");
                break;
            }
            case -116: {
                sb.append("116N");
                break;
            }
            case -117: {
                sb.append("117N");
                break;
            }
            case -119: {
                sb.append("119N");
                break;
            }
        }

        return sb.toString();
    }

    public PreferenceStore2 getPrefs() {
        if (prefs == null) {
            // Created on first use and reused; most preference reads and writes in this class go
            // through here.
            prefs = PreferenceProvider.getInstance().getDefaultInstance(ReaderApplicationLike.getContext());
        }
        return prefs;
    }

    /**
     * A stored legacy level other than 5 is converted once: the old key is removed and the
     * matching float is written to the speed store, so the next call reads level 5 and skips this
     * step. For example, level 8 becomes "1.6", and an unparsable stored string falls back to 1.0.
     */
    public float getVoiceSpeed() {
        int level = getVoiceSpeedLevel();

        if (level != 5) {
            clearLegacySpeed();
            try {

                getTtsStore().putString("BOOK_VOICE_SPEED", String.valueOf(speedLevelToFloat(level)));
            } catch (Exception ignored) {
            }
        }
        String speedStr = getTtsStore().getString("BOOK_VOICE_SPEED", "1.0");
        float speed = 1.0f;
        try {
            speed = Float.valueOf(speedStr);
        } catch (Exception ignored) {
        }

        return speed;
    }

    public String getBaiduSn() {
        String baiduSn = getPrefs().getString("TTS_BD_SN", "");
        // Only a non-empty stored value is decrypted and trimmed; an empty one is returned as is.
        if (!TextUtils.isEmpty(baiduSn)) {
            baiduSn = Security.decrypt(null, baiduSn).trim();
        }
        return baiduSn;
    }

    public List<VoiceListInfo> getOnlineVoiceLists() {
        // Mirrors getOfflineVoiceLists: it reloads when the list is empty and never returns null.
        if (onlineVoiceLists == null || onlineVoiceLists.size() == 0) {
            loadOnlineVoiceLists();
        }

        if (onlineVoiceLists == null) {
            onlineVoiceLists = new ArrayList<>();
        }

        return onlineVoiceLists;
    }

    public long getAwardVideoSeenTime() {
        return getPrefs().getLong("KEY_AWARD_VIDEO_SEEN_TIME", 0L);
    }

    public String getTtsConfigVersion() {
        return getPrefs().getString("KEY_TTS_CONFIG_VERSION", "");
    }

    public int getVoiceMode() {
        return getPrefs().getInt("KEY_VOICE_MODE", 2);
    }

    public int getVoiceModeOrDefault(int defaultValue) {
        return getPrefs().getInt("KEY_VOICE_MODE", defaultValue);
    }

    public String getSpeechPath(String voiceId) {
        return voiceIdToSpeechMap.get(voiceId);
    }

    public String getTraceId() {
        return getPrefs().getString("KEY_TTS_TRACE_ID", "");
    }

    public boolean isFirstVoice() {
        return getPrefs().getBoolean("is_first_voice", true);
    }


    public void release() {
        // Only drops the singleton reference; the static path lists and maps keep their contents
        // until the next buildPathMaps.
        instance = null;
    }

    public void markOnlineTtsUsed() {
        getPrefs().saveBoolean("KEY_USED_ONLINE_TTS", true);
    }

    public void setAwardVideoTime(int awardVideoConfigTime) {
        getPrefs().saveInt("KEY_AWARD_VIDEO_CONFIG_TIME", awardVideoConfigTime);
    }

    public void setOfflineVoiceUrl(String offlineVoiceUrl) {
        getPrefs().saveString("OFFLINE_VOICE_URL", offlineVoiceUrl);
    }

    public void setOnlineVoiceId(String onlineVoiceId) {
        getPrefs().saveString("KEY_ONLINE_VOICE_ID", onlineVoiceId);
    }

    public void setVoiceSpeed(float speed) {
        getTtsStore().putString("BOOK_VOICE_SPEED", String.valueOf(speed));
    }

    public void setBaiduSn(String baiduSn) {
        getPrefs().saveString("TTS_BD_SN", baiduSn);
    }

    public void setDefaultOnlineVoiceId(String defaultOnlineVoiceId) {
        getPrefs().saveString("TTS_DEFAULT_ONLINE_VOICE_ID", defaultOnlineVoiceId);
    }

    public void setOnlineVoiceGuideTips(String onlineVoiceGuideTips) {
        getPrefs().saveString("TTS_ONLINE_VOICE_GUIDE_TIPS", onlineVoiceGuideTips);
    }

    /**
     * Stores the raw JSON only; the in-memory list picks it up on the next load, which runs when
     * getOnlineVoiceLists finds that list empty.
     */
    public void setOnlineVoiceLists(String onlineVoiceLists) {
        getPrefs().saveString("TTS_ONLINE_VOICE_LISTS", onlineVoiceLists);
    }

    /**
     * Stores the raw JSON only; path maps change only when loadOfflineVoiceLists next runs.
     */
    public void setOfflineVoiceLists(String voiceLists) {
        getPrefs().saveString("TTS_VOICE_LISTS", voiceLists);
    }

    public void setTtsConfigVersion(String version) {
        getPrefs().saveString("KEY_TTS_CONFIG_VERSION", version);
    }

    public void setVoiceType(String voiceType) {
        getPrefs().saveString("KEY_VOICE_TYPE", voiceType);
    }

    public final void clearLegacySpeed() {
        getPrefs().remove("KEY_VOICE_SPEED");
    }

    public final int getVoiceSpeedLevel() {
        // Level 5 is the neutral speed 1.0 and also acts as the nothing-to-migrate marker in
        // getVoiceSpeed.
        return getPrefs().getInt("KEY_VOICE_SPEED", 5);
    }

    public String getDefaultVoiceType() {
        return defaultVoiceType;
    }

    public boolean isOnlineTtsUsed() {
        return getPrefs().getBoolean("KEY_USED_ONLINE_TTS", false);
    }

    public void setVoiceMode(int voiceMode) {
        getPrefs().saveInt("KEY_VOICE_MODE", voiceMode);
    }

    public String getOnlineVoiceGuideTips() {
        return getPrefs().getString("TTS_ONLINE_VOICE_GUIDE_TIPS", "");
    }

    /**
     * Converts a level to a multiplier: level 4 gives 0.75, and from level 5 upward each level
     * adds 0.2, up to 3.0 at level 15. Any other level, including 5, gives 1.0.
     */
    public float speedLevelToFloat(int speedLevel) {
        float voiceSpeed;
        switch (speedLevel) {
            default:
            case 5:
                voiceSpeed = 1f;
                break;
            case 4:
                voiceSpeed = 0.75f;
                break;
            case 6:
                voiceSpeed = 1.2f;
                break;
            case 7:
                voiceSpeed = 1.4f;
                break;
            case 8:
                voiceSpeed = 1.6f;
                break;
            case 9:
                voiceSpeed = 1.8f;
                break;
            case 10:
                voiceSpeed = 2f;
                break;
            case 11:
                voiceSpeed = 2.2f;
                break;
            case 12:
                voiceSpeed = 2.4f;
                break;
            case 13:
                voiceSpeed = 2.6f;
                break;
            case 14:
                voiceSpeed = 2.8f;
                break;
            case 15:
                voiceSpeed = 3f;
                break;
        }
        return voiceSpeed;
    }

    public int getVoiceSpeedTier() {

        // Round-trips the stored float through speedToLevel, so a free-form speed saved by
        // setVoiceSpeed, such as 1.3, reports level 5.
        return speedToLevel(getVoiceSpeed());
    }

    public String getOnlineVoiceId() {
        return getPrefs().getString("KEY_ONLINE_VOICE_ID", "");
    }

    /**
     * The float difference is compared against 1e-6 in double precision.
     */
    public final boolean isWithin(float a, float b) {
        return Math.abs(a - b) <= 1e-06;
    }

    public void setTraceId(String traceId) {
        getPrefs().saveString("KEY_TTS_TRACE_ID", traceId);
    }

    public void setNewUserListenTime(long time) {

        getPrefs().putLong("TTS_VOICE_NEW_USER_LISTEN_TIME", time);
    }

    public void setFirstVoice(boolean isFirst) {
        getPrefs().saveBoolean("is_first_voice", isFirst);
    }

    public long getNewUserListenTime() {
        return getPrefs().getLong("TTS_VOICE_NEW_USER_LISTEN_TIME", 0L);
    }

    /**
     * Replaces the in-memory list only; unlike setOnlineVoiceLists, it writes nothing to
     * preferences.
     */
    public void setOnlineVoiceListInfos(List<VoiceListInfo> onlineVoiceLists) {
        this.onlineVoiceLists = onlineVoiceLists;
    }

    public void setAwardVideoSeenTime(long seenTime) {
        getPrefs().putLong("KEY_AWARD_VIDEO_SEEN_TIME", seenTime);
    }

    public String getDefaultOnlineVoiceId() {
        return getPrefs().getString("TTS_DEFAULT_ONLINE_VOICE_ID", "");
    }

    public String getOfflineVoiceUrl() {
        return getPrefs().getString("OFFLINE_VOICE_URL", "");
    }
}
