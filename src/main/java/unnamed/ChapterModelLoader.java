package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Makes the chapter cache of a book, for the reader's pages or for listening (voice). An online
 * book (type "0") fetches the chapters it doesn't hold yet.
 */
public class ChapterModelLoader {

    public static ChapterModelCache<ChapterBookModelWrapper> create(KMBook book, boolean voice) {
        if (book != null && "0".equals(book.getBookType())) {
            return new OnlineChapterModelManager(book, voice);
        }
        return new ChapterModelManager(book, voice);
    }
}
