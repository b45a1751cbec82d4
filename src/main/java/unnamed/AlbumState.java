package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.List;

/**
 * Holds the audio book (album) being played and its chapters, handed to the album screen's observers.
 */
public class AlbumState {

    public final CommonBook book;
    public final List<CommonChapter> chapterList;

    public AlbumState(CommonBook book, List<CommonChapter> chapterList) {
        this.book = book;
        this.chapterList = chapterList;
    }
}
