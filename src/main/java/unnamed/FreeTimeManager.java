package unnamed;

import android.text.TextUtils;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;

import java.util.List;

/**
 * The listening settings of the voice reader under the names its later screens use: the free
 * (ad-free) listening time a reward video gives, the voice chosen (type 1: an online premium
 * voice, type 2: an offline standard voice), the voice lists and the speed. It keeps them in the
 * voice settings of {@link OfflineVoiceManager}; the few it adds are kept in the same preferences.
 */
public class FreeTimeManager {

    public static final String KEY_ONLINE_TTS_ID = "KEY_ONLINE_TTS_ID";
    public static final String KEY_LOW_QUALITY_VOICE = "KEY_LOW_QUALITY_VOICE";

    /**
     * Voice type of an online premium voice; 2 is an offline standard voice.
     */
    public static final int VOICE_TYPE_ONLINE = 1;
    public static final int VOICE_TYPE_OFFLINE = 2;

    private static volatile FreeTimeManager instance;

    public static FreeTimeManager getInstance() {
        if (instance == null) {
            synchronized (FreeTimeManager.class) {
                if (instance == null) {
                    instance = new FreeTimeManager();
                }
            }
        }
        return instance;
    }

    public OfflineVoiceManager voices() {
        return OfflineVoiceManager.getInstance();
    }

    public static VoiceListInfo findVoiceById(List<VoiceListInfo> voices, String voiceId) {
        return OfflineVoiceManager.findVoiceById(voices, voiceId);
    }

    public static VoiceListInfo findVoiceInfo(List<VoiceListInfo> voices, String voiceId) {
        return OfflineVoiceManager.findVoiceById(voices, voiceId);
    }

    /*
     * Free listening time of a new user, in ms.
     */

    public long getFreeTime() {
        return voices().getNewUserListenTime();
    }

    public void setFreeTime(long time) {
        voices().setNewUserListenTime(time);
    }

    /**
     * The voice config's free minutes: the minutes a reward video gives (getConfigMinutes).
     */
    public void setFreeTime(int minutes) {
        voices().setAwardVideoTime(minutes);
    }

    public long getFreeTimeLeft() {
        return getFreeTime();
    }

    /**
     * The listening time left, which the listening tip card (NoAdTipsDialog) counts down.
     */
    public long getRemainingTime() {
        return getFreeTimeLeft();
    }

    public long getRemainingFreeTime() {
        return getFreeTime();
    }

    /*
     * Ad-free time of a reward video: each video gives getFreeMinutes() from the time it was last
     * seen.
     */

    public int getFreeMinutes() {
        return voices().getAwardVideoTime();
    }

    public int getConfigMinutes() {
        return voices().getAwardVideoTime();
    }

    public int getVideoRewardSeconds() {
        return voices().getAwardVideoTime() * 60;
    }

    /**
     * The minutes a video gives, as text: "1小时", "90分钟".
     */
    public String getFreeTimeDeclareArg() {
        return voices().getAwardVideoTimeText();
    }

    public String getPlayDate() {
        return voices().getAwardVideoTimeText();
    }

    public long getLastSeenTime() {
        return voices().getAwardVideoSeenTime();
    }

    public void setLastSeenTime(long time) {
        voices().setAwardVideoSeenTime(time);
    }

    public long getFreeTimeStamp() {
        return getLastSeenTime();
    }

    public void setFreeTimeStamp(long time) {
        setLastSeenTime(time);
    }

    /**
     * The ad-free ms left: last seen time plus the minutes a video gives, minus now (0 or less
     * once it has passed).
     */
    public long getAdFreeTime() {
        return getLastSeenTime() + getFreeMinutes() * 60 * 1000L - System.currentTimeMillis();
    }

    public boolean isFreeTimeRunning() {
        return getAdFreeTime() > 0;
    }

    /**
     * Moves the end of the running ad-free time ms later.
     */
    public void delayFreeTime(long ms) {
        setLastSeenTime(getLastSeenTime() + ms);
    }

    /*
     * The voice chosen.
     */

    public int getVoiceType() {
        return voices().getVoiceModeOrDefault(VOICE_TYPE_OFFLINE);
    }

    public int getSavedVoiceType(int defaultValue) {
        return voices().getVoiceModeOrDefault(defaultValue);
    }

    public void setVoiceType(int type) {
        voices().setVoiceMode(type);
    }

    public void setVoiceMode(int mode) {
        voices().setVoiceMode(mode);
    }

    public int getPlayerType() {
        return getVoiceType();
    }

    public boolean isFirstUse() {
        return voices().isFirstVoice();
    }

    /**
     * The offline voice chosen; an id without files falls back to the default voice.
     */
    public String getOfflineVoiceId() {
        return voices().getVoiceType();
    }

    public String getLocalVoiceId() {
        return getOfflineVoiceId();
    }

    public String getSavedVoiceId() {
        return getOfflineVoiceId();
    }

    public void setVoiceId(String voiceId) {
        voices().setVoiceType(voiceId);
    }

    public String getOnlineVoiceId() {
        return voices().getOnlineVoiceId();
    }

    public void setOnlineVoiceId(String voiceId) {
        voices().setOnlineVoiceId(voiceId);
    }

    public String getCurrentVoiceId() {
        return getOnlineVoiceId();
    }

    public void setVipVoiceId(String voiceId) {
        setOnlineVoiceId(voiceId);
    }

    public void setOnlineTtsId(String ttsId) {
        voices().getPrefs().saveString(KEY_ONLINE_TTS_ID, ttsId);
    }

    public String getDefaultOnlineVoiceId() {
        return voices().getDefaultOnlineVoiceId();
    }

    public void setDefaultOnlineVoiceId(String voiceId) {
        voices().setDefaultOnlineVoiceId(voiceId);
    }

    /**
     * The name of the online voice chosen, or null when the list has no such voice.
     */
    public String getVoiceName() {
        return voices().findVoiceName(getOnlineVoiceList(), getOnlineVoiceId());
    }

    public String getVoiceName(List<VoiceListInfo> voiceList, String voiceId) {
        return voices().findVoiceName(voiceList, voiceId);
    }

    /**
     * The low-quality (offline) voice saved for playing without the online one, or "" when none
     * is saved or its files are missing.
     */
    public String getLowQualityVoice() {
        String voiceId = voices().getPrefs().getString(KEY_LOW_QUALITY_VOICE, "");
        if (TextUtils.isEmpty(voiceId) || !voices().isVoiceReady(voiceId)) {
            return "";
        }
        return voiceId;
    }

    /**
     * The low-quality voice the settings name: the offline voice chosen.
     */
    public String getLowQualityVoiceConfig() {
        return getOfflineVoiceId();
    }

    public void saveLowQualityVoice(int voiceMode, String voiceId) {
        voices().getPrefs().saveString(KEY_LOW_QUALITY_VOICE, voiceId);
    }

    /*
     * The voice lists and their files.
     */

    public List<VoiceListInfo> getOfflineVoiceList() {
        return voices().getOfflineVoiceLists();
    }

    public List<VoiceListInfo> getVoiceList() {
        return getOfflineVoiceList();
    }

    public List<VoiceListInfo> getOnlineVoiceList() {
        return voices().getOnlineVoiceLists();
    }

    public List<VoiceListInfo> getAlbumVoices() {
        return getOnlineVoiceList();
    }

    public void setOfflineVoiceListJson(String json) {
        voices().setOfflineVoiceLists(json);
    }

    public void setOnlineVoiceListJson(String json) {
        voices().setOnlineVoiceLists(json);
    }

    public void updateOfflineVoices(List<VoiceListInfo> voiceList, String offlineVoiceUrl) {
        voices().applyOfflineVoiceLists(voiceList, offlineVoiceUrl);
    }

    public void updateOnlineVoices(List<VoiceListInfo> voiceList) {
        voices().setOnlineVoiceListInfos(voiceList);
    }

    public void updateTtsSelection(List<VoiceListInfo> voiceList, String offlineVoiceUrl) {
        voices().applyOfflineVoiceLists(voiceList, offlineVoiceUrl);
    }

    /**
     * Reads both voice lists again from the settings.
     */
    public void refreshVoiceList() {
        voices().loadOfflineVoiceLists();
        voices().loadOnlineVoiceLists();
    }

    public String getOfflineVoiceUrl() {
        return voices().getOfflineVoiceUrl();
    }

    public void setOfflineVoiceUrl(String url) {
        voices().setOfflineVoiceUrl(url);
    }

    public boolean isVoiceReady() {
        return voices().isDefaultVoiceReady();
    }

    public boolean isVoiceDownloaded() {
        return voices().isDefaultVoiceReady();
    }

    public boolean isVoiceDownloaded(String voiceId) {
        return voices().isVoiceReady(voiceId);
    }

    public boolean isTtsDownloaded(String ttsId) {
        return voices().isVoiceReady(ttsId);
    }

    public boolean hasDownloaded(String voiceId) {
        return voices().isVoiceReady(voiceId);
    }

    public boolean isVoiceAvailable(String ttsId) {
        return voices().isVoiceReady(ttsId);
    }

    /*
     * Other voice settings.
     */

    public float getVoiceSpeed() {
        return voices().getVoiceSpeed();
    }

    public float getSpeed() {
        return voices().getVoiceSpeed();
    }

    public void setVoiceSpeed(float speed) {
        voices().setVoiceSpeed(speed);
    }

    public String getBdNum() {
        return voices().getBaiduSn();
    }

    public void setBdNum(String bdNum) {
        voices().setBaiduSn(bdNum);
    }

    public String getVoiceConfigVersion() {
        return voices().getTtsConfigVersion();
    }

    public void setVoiceConfigVersion(String version) {
        voices().setTtsConfigVersion(version);
    }

    public String getOnlineVoiceGuideTips() {
        return voices().getOnlineVoiceGuideTips();
    }

    public String getGuideTips() {
        return voices().getOnlineVoiceGuideTips();
    }

    public void setOnlineVoiceGuideTips(String tips) {
        voices().setOnlineVoiceGuideTips(tips);
    }

    public String getTraceId() {
        return voices().getTraceId();
    }

    public void setTraceId(String traceId) {
        voices().setTraceId(traceId);
    }
}
