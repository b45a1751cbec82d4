package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.bs_reader.view.ReaderRecommendBookView;
import com.torlebex.qmbook.bs_reader.view.ReaderRecommendSwitchView;
import com.torlebex.qmbook.recommend.model.entity.BookShelfRecommendResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The same-kind books the reader offers at the ends of a book's first chapters (the presenter's
 * recommend helper). When a book opens, the books are asked for from the store's recommendation
 * (RecommendRepository: the library's books that are neither this book nor on the shelf); the
 * reader's recommend page (RecommendBookManager) then gets a ReaderRecommendBookView with three of
 * them while the reader is on the cover or in one of the first RECOMMEND_CHAPTERS chapters and has
 * not closed the recommendations (the more menu's switch, the view's close button).
 */
public class BookShelfManager {

    public static final String TAG = "BookShelfManager";

    /**
     * The recommendations go with the cover (chapter index 0, the "before" recommendation) and
     * the book's first three chapters.
     */
    public static final int RECOMMEND_CHAPTERS = 3;

    /**
     * The books hold no stat code of their own; the view's events are built from it.
     */
    public static final String STAT_CODE = "reader_likebook[action]";

    public final BaseProjectActivity activity;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final RecommendRepository repository = new RecommendRepository();

    public String bookId;
    /**
     * The chapter the reader is in, as the presenter tells it.
     */
    public String chapterId;
    public int chapterIndex = -1;
    public final List<BookStoreBookEntity> books = new ArrayList<>();
    /**
     * Ids of the books already shown in a view, in order; the next view starts after them.
     */
    public final Set<String> recommendedIds = new LinkedHashSet<>();
    public ReaderRecommendSwitchView switchView;
    /**
     * The view made for a chapter's end, by chapter index.
     */
    public final Map<Integer, ReaderRecommendBookView> views = new HashMap<>();

    public BookShelfManager(BaseProjectActivity activity) {
        this.activity = activity;
    }

    public void openBook(String bookId, String chapterId, int chapterIndex) {
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        if (TextUtil.isEmpty(bookId) || bookId.equals(this.bookId)) {
            return;
        }
        this.bookId = bookId;
        books.clear();
        recommendedIds.clear();
        for (ReaderRecommendBookView view : views.values()) {
            view.unregisterEventBus();
        }
        views.clear();
        requestBooks(bookId);
    }

    /**
     * The shelf's books are left out of the recommendation with the book read.
     */
    public final void requestBooks(final String forBookId) {
        disposables.add(repository.getShelfBookIds()
                .onErrorReturnItem("")
                .flatMap(new Function<String, ObservableSource<BookShelfRecommendResponse>>() {
                    @Override
                    public ObservableSource<BookShelfRecommendResponse> apply(String shelfIds) throws Exception {
                        return repository.getRecommendBooks(TextUtil.isEmpty(shelfIds) ? forBookId : forBookId + "," + shelfIds);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookShelfRecommendResponse>() {
                    @Override
                    public void accept(BookShelfRecommendResponse response) throws Exception {
                        if (!forBookId.equals(bookId) || response == null || response.getData() == null
                                || response.getData().getBooks() == null) {
                            return;
                        }
                        books.clear();
                        for (BookStoreBookEntity book : response.getData().getBooks()) {
                            if (book == null || TextUtil.isEmpty(book.getId()) || forBookId.equals(book.getId())) {
                                continue;
                            }
                            if (TextUtil.isEmpty(book.getStat_code())) {
                                book.setStat_code(STAT_CODE);
                            }
                            books.add(book);
                        }
                        LogCat.d(TAG, "recommend books of " + forBookId + ": " + books.size());
                        updateSwitchView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogCat.d(TAG, "recommend books failed: " + throwable.getMessage());
                    }
                }));
    }

    public void onChapterChange(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * The view came into sight: its books count as shown.
     */
    public void onViewShow(View view) {
        if (view instanceof ReaderRecommendBookView) {
            ((ReaderRecommendBookView) view).notifyBooksShown();
        }
    }

    /**
     * The reader's recommend page asks with the position RecommendBookManager gives it (0 for
     * the cover's). One view is kept a position, so turning back and forth shows the same books.
     */
    public View getRecommendBookView(String bookId, String chapterId, int chapterIndex) {
        if (TextUtil.isEmpty(bookId) || !bookId.equals(this.bookId) || !isInRange(chapterIndex)
                || isRecommendClosed()) {
            return null;
        }
        ReaderRecommendBookView view = views.get(chapterIndex);
        if (view != null) {
            return view;
        }
        List<BookStoreBookEntity> next = nextBooks();
        if (next.isEmpty()) {
            return null;
        }
        view = new ReaderRecommendBookView(activity);
        // The cover's recommendation is the one "before" the book is read.
        view.bindBooks(this, next, chapterIndex == 0);
        views.put(chapterIndex, view);
        return view;
    }

    /**
     * Three books not shown yet; when all have been shown, they come round again.
     */
    public final List<BookStoreBookEntity> nextBooks() {
        List<BookStoreBookEntity> next = new ArrayList<>();
        for (BookStoreBookEntity book : books) {
            if (next.size() < 3 && !recommendedIds.contains(book.getId())) {
                next.add(book);
            }
        }
        if (next.isEmpty() && !books.isEmpty()) {
            recommendedIds.clear();
            return nextBooks();
        }
        return next;
    }

    public boolean isInRange(int chapterIndex) {
        return !books.isEmpty() && chapterIndex >= 0 && chapterIndex <= RECOMMEND_CHAPTERS;
    }

    public boolean hasBooks() {
        return !books.isEmpty();
    }

    public final boolean isRecommendClosed() {
        return ReaderEngine.getInstance().getReaderConfig().isRecommendDisabled();
    }

    public void release() {
        disposables.clear();
        for (ReaderRecommendBookView view : views.values()) {
            view.unregisterEventBus();
        }
        views.clear();
        switchView = null;
    }

    public void setSwitchView(ReaderRecommendSwitchView switchView) {
        this.switchView = switchView;
        updateSwitchView();
    }

    public final void updateSwitchView() {
        if (switchView != null) {
            switchView.setVisibility(hasBooks() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The recommendations were closed (or opened again): the view made is dropped, so the pages
     * built again ask anew.
     */
    public void onRecommendSettingChanged() {
        for (ReaderRecommendBookView view : views.values()) {
            view.unregisterEventBus();
        }
        views.clear();
    }

    public void addToShelf(final KMBook book) {
        if (book == null || TextUtil.isEmpty(book.getBookId())) {
            return;
        }
        disposables.add(UriRouter.getReaderBookShelfService().addBookToShelfWith(true, book, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean added) throws Exception {
                        if (added != null && added) {
                            ShelfEvent.post(ShelfEvent.BOOK_ADDED, book.getBookId());
                            SetToast.setToastIntShort(activity, R.string.reader_recommend_book_added);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogCat.d(TAG, "add to shelf failed: " + throwable.getMessage());
                    }
                }));
    }

    public void addRecommendBookId(String bookId) {
        if (TextUtil.isNotEmpty(bookId)) {
            recommendedIds.add(bookId);
        }
    }
}
