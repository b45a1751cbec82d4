package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.List;

/**
 * Holds the book opened in the voice screen and its chapter list.
 */
public class BookInfoPair {

    public final CommonBook book;
    public final List<CommonChapter> chapterList;

    public BookInfoPair(CommonBook book, List<CommonChapter> chapterList) {
        this.book = book;
        this.chapterList = chapterList;
    }

    public CommonBook getBook() {
        return book;
    }

    public List<CommonChapter> getChapters() {
        return chapterList;
    }
}
