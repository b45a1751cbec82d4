/*
 * Callback contracts between the reader's parts, grouped as nested interfaces: ReaderViewCallback
 * lets the reader drive its view (refresh, UI posting, page index, loading state) and receive a
 * BookModelProvider; LoadingListener reports book loading outcomes and supplies executors by key;
 * ChapterBuyListener covers paid-chapter purchase, catalog and related reading events;
 * BookModelProvider supplies the current model and bookmark and can reload it.
 */
package unnamed;

import com.torlebex.qmreader.reader.book.entity.BatchChapterBuyInfoEntity;
import com.torlebex.qmreader.reader.book.entity.ChapterCatalogEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class ReaderListeners {

    public interface ReaderViewCallback {

        void refresh();

        void postToUi(Runnable runnable);

        void onPageIndexChanged(int pageIndex);

        void postDelayed(Runnable runnable, int delay);

        void setBookModelProvider(BookModelProvider provider);

        /**
         * Lets callers check whether the view already shows a given model.
         */
        boolean hasBookModel(BookModel model);

        void setLoading(boolean isLoading);
    }

    public interface LoadingListener {
        void onLoading();

        void onLoadSuccess();

        void onLoadError(Exception e);

        void onLoadCancel();

        void finish();

        ZLApplication.SynchronousExecutor getExecutor(String key);

        void onLoadUrl(String url, String key);
    }

    public interface ChapterBuyListener {

        void setBuyEnabled(boolean enabled);

        boolean isAutoBuy();

        boolean isBuying();

        void onBuyStarted();

        void onBuyFinished();

        /**
         * Purchase results arrive asynchronously through ResultCallback; batch purchase returns a
         * BatchChapterBuyInfoEntity.
         */
        void buyChapter(String chapterId, String productId, ResultCallback<Object> callback);

        void buyBatchChapters(String productId, int count, ResultCallback<BatchChapterBuyInfoEntity> callback);

        void onChapterBought(KMBook book, int index);

        List<ChapterCatalogEntity> getChapterCatalog();

        String getChapterTitle(String chapterId);

        /**
         * Start and end are chapter indexes bounding the range now relevant for buying.
         */
        void onChapterRangeChanged(int startIndex, int endIndex);

        void onCatalogLoaded();

        void onChapterSelected(String chapterId);

        void onBuyDialogShow();

        void onPageChangedForBuy(int pageIndex);

        void onFontChanged(int fontSize);

        void onBookmarkRemoved(Bookmark bookmark);
    }

    public interface BookModelProvider {

        BookModel getBookModel();

        Bookmark getBookmark();

        void reloadModel();
    }
}
