/*
 * Looks up a book first in the shelf store and then in the reading records, and also exposes the
 * book-store page request. findBook runs the shelf query. A null result or any error from that
 * query falls through to loadFromRecord. loadFromRecord rebuilds a KMBook from a matching record,
 * or otherwise hands back the book it was given. Both services are obtained once in the
 * constructor and shared by every call.
 */
package unnamed;

import com.torlebex.qmbook.basic_mode.model.BasicBookStoreEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class BookShelfRepository extends BaseViewModel {
    public final BasicBookStoreApi bookStoreModel;
    public final ReaderBookShelfService bookShelfStore;

    public BookShelfRepository() {
        bookStoreModel = mModelManager.create(BasicBookStoreApi.class);
        bookShelfStore = UriRouter.getReaderService();
    }

    public Observable<KMBook> findBook(KMBook book) {
        // The shelf lookup keys on both id and type, while the record fallback below keys on id
        // only.
        return bookShelfStore.findBookInShelf(book.getBookId(), book.getBookType())
                .flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
                    @Override
                    public ObservableSource<KMBook> apply(KMBook kmBook) throws Exception {
                        if (kmBook == null) {
                            return loadFromRecord(book);
                        }
                        return Observable.just(kmBook);
                    }
                })
                .onErrorResumeNext(loadFromRecord(book));
    }

    public final Observable<KMBook> loadFromRecord(final KMBook book) {
        return bookShelfStore.queryRecordBooks(book.getBookId())
                .map(new Function<KMBookRecord, KMBook>() {
                    @Override
                    public KMBook apply(KMBookRecord bookRecord) {
                        if (bookRecord != null) {
                            // Copies every record field the KMBook constructor takes, so a
                            // record-built book carries the saved chapter, path, version and alias
                            // title.
                            return new KMBook(bookRecord.getBookId(), bookRecord.getBookUrlId(),
                                    bookRecord.getBookType(),
                                    bookRecord.getBookName(), bookRecord.getBookAuthor(), bookRecord.getBookChapterId(),
                                    bookRecord.getBookChapterName(), bookRecord.getBookImageLink(),
                                    bookRecord.getBookTimestamp(),
                                    bookRecord.getBookPath(), bookRecord.getBookVersion(),
                                    bookRecord.getBookCorner(),
                                    bookRecord.getBookLastChapterId(), bookRecord.getAliasTitle());
                        }
                        // With no record, the caller's own book is returned unchanged.
                        return book;
                    }
                })
                .onErrorReturnItem(book);
    }

    public Observable<BaseGenericResponse<BasicBookStoreEntity>> fetchBookStore(String page) {
        return bookStoreModel.getBookStoreData(page);
    }
}
