package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * The book matched to this install at its first start (the book the user came for): set by
 * HackBookViewModel, opened in the reader by the first-start guide.
 */
public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public volatile KMBook matchedBook;
    /**
     * True while the first-start guide runs; only then does a matched book open at once.
     */
    public volatile boolean initialized;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        initialized = true;
    }

    public KMBook getMatchedBook() {
        return matchedBook;
    }

    public void setMatchedBook(KMBook book) {
        this.matchedBook = book;
    }

    /**
     * The first start opens the reader with the matched book.
     */
    public boolean isStartReaderWithPresentBook() {
        return initialized && matchedBook != null;
    }

    public void reset() {
        matchedBook = null;
        initialized = false;
    }
}
