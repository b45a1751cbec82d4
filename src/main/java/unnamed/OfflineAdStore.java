/*
 * Declares shelf and book-state queries: adding to and removing from the shelf as asynchronous
 * Boolean results, synchronous download, local, update and finish checks, and a book's status as a
 * string or a stream.
 */
package unnamed;

import io.reactivex.Observable;

public interface OfflineAdStore {
    Observable<Boolean> addToShelf(String bookId, String bookChapterId);

    Observable<Boolean> removeFromShelf(String bookId, String recommendId);

    boolean isOnShelf(String bookId, String recommendId);

    boolean isBookDownloaded(String bookId);

    boolean isBookLocal(String bookId);

    String getBookStatus(String bookId);

    boolean isBookUpdated(String novelId, String chapterId);

    boolean isBookFinished(String bookId);

    Observable<String> fetchBookStatus(String bookId) ;
}
