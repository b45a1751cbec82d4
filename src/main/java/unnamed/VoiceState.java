/*
 * Keeps the shared state of one listening session: the book, chapter and text position being read,
 * the chosen voice, voice lists, flags and A/B test values. The chapter list lives in a
 * MutableLiveData so observers are told when it changes, while every other field is a plain value
 * read and written through getters and setters. The A/B map drives both the free chapter count and
 * the voice mode. reset clears the per-book state between sessions but keeps the intent action,
 * voice tag, voice title and A/B map.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

public class VoiceState {

    public boolean over;
    public boolean removed;
    public boolean inBlack;

    public String traceId;
    public String intentAction;
    public String voiceTag;
    public String voiceTitle;

    public int freeCount;

    /**
     * Created once and never replaced, so observers registered through getChapterLiveData stay
     * attached across reset and setChapterList.
     */
    public MutableLiveData<List<CommonChapter>> chapterLiveData = new MutableLiveData<>();

    public CommonBook book;
    public CommonChapter chapter;
    public ZLTextFixedPosition textPosition;
    public ZLTextPositionWithTimestamp timestamp;
    public SelectedVoice session;

    public Map<String, String> abTestInfo;

    public VoiceListInfo albumVoiceInfo;

    public List<VoiceListInfo> albumVoiceInfoList;
    public List<VoiceListInfo> onlineTtsListInfos;
    public List<VoiceListInfo> ttsListInfos;
    public AlbumInfoEntity.RelativeKmBook relativeBook;


    public static final String MODE_LOCAL = "1";
    public static final String MODE_ONLINE = "2";
    public static final String MODE_OFFLINE = "3";
    public static final String VOICE_MODE_KEY = "VOICE_MODE";

    public static final String FREE_CHAPTER_COUNT_KEY = "VOICE_FREE_CHAPTER_COUNT";
    public static final int DEFAULT_FREE_CHAPTER_COUNT = 5;

    public void reset() {

        // Sets the LiveData value to null, which notifies active observers, instead of dropping
        // the LiveData itself.
        setChapterList(null);
        session = null;
        setBook(null);
        setChapter(null);
        setTtsListInfos(null);
        setOnlineTtsListInfos(null);
        setAlbumVoiceInfoList(null);
        setTimestamp(null);
        setInBlack(false);

        setOver(false);
        setRemoved(false);
        setTextPosition(null);
        setAlbumVoiceInfo(null);
        setRelativeBook(null);
        setFreeCount(0);

        traceId = null;
    }

    /**
     * Creates the session on first use and afterwards updates the same object, so a reference
     * taken from getSession keeps pointing at the current voice.
     */
    public void updateVoiceSession(String voiceId, int voiceType) {
        if (session == null) {
            session = new SelectedVoice(voiceId, voiceType);
        } else {
            session.update(voiceId, voiceType);
        }
    }

    /**
     * Starts from DEFAULT_FREE_CHAPTER_COUNT and takes the A/B value only when it parses. "8"
     * gives 8, while a missing key keeps 5, and "abc" throws before the assignment, so the catch
     * logs it and 5 is returned. A negative number is returned as parsed.
     */
    public int getFreeChapterCount() {

        int count = DEFAULT_FREE_CHAPTER_COUNT;
        try {
            String abTestValue = getAbTestInfo().get(FREE_CHAPTER_COUNT_KEY);
            if (TextUtil.isNotEmpty(abTestValue)) {
                count = Integer.parseInt(abTestValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @NonNull
    public Map<String, String> getAbTestInfo() {
        // Created lazily with a small capacity, so this getter never returns null and callers can
        // call get on it directly.
        if (abTestInfo == null) {
            abTestInfo = new HashMap<>(2);
        }
        return abTestInfo;
    }

    /**
     * Falls back to an empty string when no album voice is set, and the value then passes through
     * replaceNullString; the name and url getters below follow the same pattern.
     */
    public String getVoiceId() {
        String voiceId = albumVoiceInfo != null ? albumVoiceInfo.getVoice_id() : "";
        return TextUtil.replaceNullString(voiceId);
    }

    public String getVoiceName() {
        String voiceName = albumVoiceInfo != null ? albumVoiceInfo.getVoice_name() : "";
        return TextUtil.replaceNullString(voiceName);
    }

    public String getVoiceUrl() {
        String voiceUrl = albumVoiceInfo != null ? albumVoiceInfo.getVoice_url() : "";
        return TextUtil.replaceNullString(voiceUrl);
    }


    public boolean isOver() {
        return over;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Replaces the whole map, so modes and counts read afterwards come from the new values.
     */
    public void setAbTestInfo(@NonNull Map<String, String> abTestInfo) {
        this.abTestInfo = abTestInfo;
    }

    public void setRelativeBook(AlbumInfoEntity.RelativeKmBook albumRelativeKmBook) {
        this.relativeBook = albumRelativeKmBook;
    }

    public void setAlbumVoiceInfo(VoiceListInfo voiceListInfo) {
        this.albumVoiceInfo = voiceListInfo;
    }

    public void setAlbumVoiceInfoList(List<VoiceListInfo> albumVoiceInfoList) {
        this.albumVoiceInfoList = albumVoiceInfoList;
    }

    public void setChapterList(List<CommonChapter> chapterList) {
        chapterLiveData.setValue(chapterList);
    }

    public void setBook(CommonBook book) {
        this.book = book;
    }

    public void setChapter(CommonChapter chapter) {
        this.chapter = chapter;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public void setInBlack(boolean inBlack) {
        this.inBlack = inBlack;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }


    public void setOnlineTtsListInfos(List<VoiceListInfo> onlineTtsListInfos) {
        this.onlineTtsListInfos = onlineTtsListInfos;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setTextPosition(ZLTextFixedPosition textPosition) {
        this.textPosition = textPosition;
    }

    public void setTimestamp(ZLTextPositionWithTimestamp timestamp) {
        this.timestamp = timestamp;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTtsListInfos(List<VoiceListInfo> ttsListInfos) {
        this.ttsListInfos = ttsListInfos;
    }

    /**
     * The mode comes from the VOICE_MODE entry of the A/B map, and the methods below compare it
     * with MODE_LOCAL, MODE_ONLINE and MODE_OFFLINE.
     */
    public final String getVoiceMode() {
        return TextUtil.replaceNullString(getAbTestInfo().get(VOICE_MODE_KEY));
    }

    public AlbumInfoEntity.RelativeKmBook getRelativeBook() {
        return relativeBook;
    }

    public VoiceListInfo getAlbumVoiceInfo() {
        return albumVoiceInfo;
    }

    public List<VoiceListInfo> getAlbumVoiceInfoList() {
        return albumVoiceInfoList;
    }

    public List<CommonChapter> getChapterList() {
        return chapterLiveData.getValue();
    }

    public MutableLiveData<List<CommonChapter>> getChapterLiveData() {
        return chapterLiveData;
    }

    public CommonBook getBook() {
        return book;
    }

    public CommonChapter getChapter() {
        return chapter;
    }

    public String getChapterId() {
        // Returns an empty string rather than null when no chapter is set, as after reset.
        return chapter != null ? chapter.getChapterId() : "";
    }

    public int getFreeCount() {
        return freeCount;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public List<VoiceListInfo> getOnlineTtsListInfos() {
        return onlineTtsListInfos;
    }

    public ZLTextFixedPosition getTextPosition() {
        return textPosition;
    }

    public ZLTextPositionWithTimestamp getTimestamp() {
        return timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public List<VoiceListInfo> getTtsListInfos() {
        return ttsListInfos;
    }

    public SelectedVoice getSession() {
        return session;
    }

    public boolean isOnlineMode() {
        return getVoiceMode().equals(MODE_ONLINE);
    }

    public boolean isLocalMode() {
        // An empty mode also counts as local, so when the A/B map gives no mode this is the only
        // one of the three checks that is true.
        return TextUtil.isEmpty(getVoiceMode()) || getVoiceMode().equals(MODE_LOCAL);
    }

    public boolean isOfflineMode() {
        return getVoiceMode().equals(MODE_OFFLINE);
    }


    public boolean isInBlack() {
        return inBlack;
    }
}
