package unnamed;

import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Puts one book on the shelf: the book is stored with the time it was added, and once stored the
 * add is recorded for the cloud shelf ("download" when it came with a whole-book download).
 */
public class ShelfAddHelper {
    private static final String TAG = "ShelfAddHelper";

    /**
     * Emits whether the book was stored. needReportToServer also tells the shelf's server side
     * that a book was added.
     */
    public Observable<Boolean> addBookToShelf(boolean needReportToServer, final KMBook kmBook, final boolean isWholeDown) {
        if (kmBook == null) {
            return Observable.just(false);
        }
        kmBook.setBookTimestamp(System.currentTimeMillis());
        return ReaderDBHelper.getInstance().getKMBookDBProvider().insertBook(needReportToServer, kmBook)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean added) throws Exception {
                        if (added != null && added) {
                            CloudBookRecordHelper.getInstance().recordAddShelfOperation(kmBook.getBookId(), "0", isWholeDown ? "download" : "addBook");
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * As addBookToShelf, for callers that do not wait for the result.
     */
    public void reportShelfAddition(boolean needReportToServer, final KMBook kmBook, boolean isWholeDown) {
        if (kmBook == null) {
            return;
        }
        addBookToShelf(needReportToServer, kmBook, isWholeDown).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean added) {
                LogCat.d(TAG, "add to shelf " + kmBook.getBookId() + ": " + added);
            }
        });
    }
}
