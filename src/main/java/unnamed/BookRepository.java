package unnamed;

import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * The story reader's books: the copy stored on this device (bookshelf, reading progress), read
 * through the reader's book database.
 */
public class BookRepository extends BaseModel {

    /**
     * The stored book of this id as a CommonBook of the given source; fails when none is stored.
     */
    public Observable<CommonBook> queryCommonBook(String bookId, final String bookSource) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(bookId)
                .map(new Function<KMBook, CommonBook>() {
                    @Override
                    public CommonBook apply(KMBook kmBook) {
                        return new CommonBook(kmBook, bookSource);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The stored copy of this book (with its shelf state and reading progress), or the book as
     * given when none is stored; answers on the main thread.
     */
    public Observable<KMBook> queryBook(KMBook book) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(book.getBookId())
                .onErrorReturnItem(book)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
