package unnamed;

import com.torlebex.qmreader.reader.model.ReaderAutojoinShelfManager;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * What the reader's auto-join-shelf bookkeeping asks of the reader screen's presenter: whether the
 * screen is still there, the open book and whether it is on the shelf, the saved reading time of a
 * book, and adding or saving the book.
 */
public interface ReaderPresenter {

    boolean isViewAttached();

    boolean isInBookShelf();

    KMBook getBook();

    void loadAutoJoinData(KMBook book, TaskCallback<ReaderAutojoinShelfManager.AutoJoinData> callback);

    /**
     * Adds the open book to the shelf.
     */
    void addBook();

    void saveBook(KMBook book);

    /**
     * The reading time reached the configured duration (the voice token is fetched then).
     */
    void onReadDurationReached();
}
