/*
 * Holds the playback context of one album: the chapter list sits in a LiveData so observers hear
 * about replacements, and the book, current chapter, free count and voice info are plain fields.
 * The three voice getters read from voiceInfo, fall back to an empty string when it is null, and
 * pass the result through TextUtil.replaceNullString. resetState clears the chapters, book, voice
 * and chapter.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class AlbumPlaybackState {

    /**
     * Writes go through setChapters, which uses LiveData.setValue, so they must run on the main
     * thread. getChapters returns null until the first set and after resetState.
     */
    public MutableLiveData<List<CommonChapter>> chaptersLiveData = new MutableLiveData<>();

    public CommonBook book;

    public CommonChapter chapter;

    public int freeCount;

    public AlbumInfoEntity.VoiceInfo voiceInfo;

    public String getVoiceId() {
        // An empty string is used only when voiceInfo itself is null. A present voiceInfo with a
        // null id also reaches replaceNullString.
        String voiceId = voiceInfo != null ? voiceInfo.getVoice_id() : "";
        return TextUtil.replaceNullString(voiceId);
    }

    public String getVoiceName() {
        String voiceName = voiceInfo != null ? voiceInfo.getVoice_name() : "";
        return TextUtil.replaceNullString(voiceName);
    }

    public String getVoiceUrl() {
        String voiceUrl = voiceInfo != null ? voiceInfo.getVoice_url() : "";
        return TextUtil.replaceNullString(voiceUrl);
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // freeCount is not touched here and keeps its last value across a reset.
        setChapters(null);
        setBook(null);
        setVoiceInfo(null);
        setChapter(null);
    }

    public List<CommonChapter> getChapters() {
        return chaptersLiveData.getValue();
    }

    public MutableLiveData<List<CommonChapter>> getChaptersLiveData() {
        return chaptersLiveData;
    }

    public CommonBook getBook() {
        return book;
    }

    public CommonChapter getChapter() {
        return chapter;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public AlbumInfoEntity.VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public void setChapters(List<CommonChapter> chapters) {
        // setValue notifies active observers at once, including for null. This holds for the null
        // passed by resetState.
        chaptersLiveData.setValue(chapters);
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

    public void setVoiceInfo(AlbumInfoEntity.VoiceInfo voiceInfo) {
        this.voiceInfo = voiceInfo;
    }
}
