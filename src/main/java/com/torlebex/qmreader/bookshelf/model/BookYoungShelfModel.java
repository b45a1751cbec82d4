package com.torlebex.qmreader.bookshelf.model;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.reader.db.KMBookDBProvider;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The young mode's bookshelf: the young books kept in the book table, and the books deleted from
 * it whose removal still has to reach the cloud shelf.
 */
public class BookYoungShelfModel {

    public final KMBookDBProvider kmBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();

    /**
     * Ids of books deleted here and not yet sent to the cloud shelf.
     */
    public final List<String> netDeleteBooks = new ArrayList<>();

    /**
     * All young books, as a LiveData that follows the table.
     */
    public Observable<LiveData<List<KMBook>>> getAllYoungBooks() {
        return kmBookDBProvider.queryAllYoungBooks();
    }

    public Observable<KMBook> getBookById(String bookId) {
        if (TextUtil.isEmpty(bookId)) {
            return Observable.empty();
        }
        return kmBookDBProvider.queryBook(bookId);
    }

    /**
     * Deletes the books with these ids from the shelf; false when none of them is there.
     */
    public Observable<Boolean> deleteBooks(final List<String> bookIds) {
        if (TextUtil.isEmpty(bookIds)) {
            return Observable.just(false);
        }
        return kmBookDBProvider.queryBooks(bookIds)
                .flatMap(new Function<List<KMBook>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<KMBook> kmBooks) throws Exception {
                        if (TextUtil.isEmpty(kmBooks)) {
                            return Observable.just(false);
                        }
                        synchronized (netDeleteBooks) {
                            netDeleteBooks.addAll(bookIds);
                        }
                        return kmBookDBProvider.deleteBooks(kmBooks);
                    }
                });
    }

    public void clearNetDeleteBooks() {
        synchronized (netDeleteBooks) {
            netDeleteBooks.clear();
        }
    }
}
