package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * Makes the page manager of an opened book; null when there is no book to lay out, which the page
 * factory reports as a book it cannot open.
 */
public class PageManagerFactory {

    public static ReaderPageManager create(KMBook book, FBReaderApp readerApp) {
        if (book == null) {
            return null;
        }
        return new ChapterPageManager(book, readerApp);
    }
}
