package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Makes the chapter cache of a book, for the reader's pages or for listening (voice).
 */
public class ChapterModelLoader {

    public static ChapterModelCache<ChapterBookModelWrapper> create(KMBook book, boolean voice) {
        return new ChapterModelManager(book, voice);
    }
}
