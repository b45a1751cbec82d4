package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Makes the pages of the page cache.
 */
public class ReaderPageFactory {

    /**
     * A page of the chapter, waiting for its chapter's text.
     */
    public static ReaderPage create(KMChapter chapter, int chapterIndex, KMBook book) {
        return new ReaderPage(chapter, chapterIndex, book);
    }

    /**
     * A slot before the first or after the last chapter: no page stands there.
     */
    public static ReaderPage createPlaceholder(KMBook book) {
        ReaderPage page = new ReaderPage(null, -1, book);
        page.setStatus(ReaderPage.STATUS_END);
        return page;
    }
}
