/*
 * Holds the playback state of one book: the book, its current chapter, a free count, the selected
 * voice and the chapter list. Only the chapter list lives in a LiveData, so observers hear about
 * list changes but not about the other fields, which are plain.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class PlayerDataHolder {
    /**
     * Written with setValue, which LiveData only accepts on the main thread. This means
     * setChapters and clear must be called from there.
     */
    public MutableLiveData<List<CommonChapter>> chaptersLiveData = new MutableLiveData<>();
    public CommonBook book;
    public CommonChapter chapter;
    public int freeCount;
    public AlbumInfoEntity.VoiceInfo voiceInfo;

    public String getVoiceId() {
        // Each voice getter reads a field only when voiceInfo is non-null, and passes the field or
        // its fallback through TextUtil.replaceNullString.
        return TextUtil.replaceNullString(voiceInfo != null ? voiceInfo.getVoice_id() : "");
    }

    public String getVoiceName() {
        return TextUtil.replaceNullString(voiceInfo != null ? voiceInfo.getVoice_name() : "");
    }

    public String getVoiceUrl() {
        return TextUtil.replaceNullString(voiceInfo != null ? voiceInfo.getVoice_url() : "");
    }

    /**
     * Resets the chapters, book, voice and chapter, but leaves freeCount as it was. Setting the
     * chapters to null notifies LiveData observers with a null list.
     */
    public void clear() {
        setChapters(null);
        setBook(null);
        setVoiceInfo(null);
        setChapter(null);

    }

    public List<CommonChapter> getChapters() {
        return chaptersLiveData.getValue();
    }

    public void setChapters(List<CommonChapter> commonChapters) {
        this.chaptersLiveData.setValue(commonChapters);
    }

    public MutableLiveData<List<CommonChapter>> getChaptersLiveData() {
        return chaptersLiveData;
    }

    public CommonBook getBook() {
        return book;
    }

    public void setBook(CommonBook commonBook) {
        this.book = commonBook;
    }

    public CommonChapter getChapter() {
        return chapter;
    }

    public void setChapter(CommonChapter commonChapter) {
        this.chapter = commonChapter;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public AlbumInfoEntity.VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(AlbumInfoEntity.VoiceInfo voiceInfo) {
        this.voiceInfo = voiceInfo;
    }
}
