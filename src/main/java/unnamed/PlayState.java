package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.List;

/**
 * Holds the text book being listened to and its chapters, as the voice screen shows them (cover, title, chapter count).
 */
public class PlayState {

    public final CommonBook book;
    public final List<CommonChapter> chapterList;

    public PlayState(CommonBook book, List<CommonChapter> chapterList) {
        this.book = book;
        this.chapterList = chapterList;
    }

    public CommonBook getBook() {
        return book;
    }

    public List<CommonChapter> getChapterList() {
        return chapterList;
    }
}
