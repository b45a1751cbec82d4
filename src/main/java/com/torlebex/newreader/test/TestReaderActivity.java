/*
 * Opens a book when the activity is created: onCreate links the layout's TestReaderView back to
 * this activity, builds an FBReaderApp over a BooksDBWrapper, then calls openBookStart with the
 * launching intent. createBook turns the intent into a KMBook, taken from the serialized extra, a
 * database query or a local-file insert, and pairs it with an open-source code. openBookStart
 * merges the saved reading record into books that have no chapter id and hands the result to a new
 * PageController. The view reports its size and layout state back through setPageSize, setLayout
 * and getPostLayoutTask, and turns pages through getAdjacentPage and showPage, which work only
 * after pageController exists.
 */
package com.torlebex.newreader.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;

import org.geometerplus.fbreader.book.BooksDBWrapper;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

import unnamed.PageController;

@Deprecated
public class TestReaderActivity extends AppCompatActivity {
    /**
     * The content view from the layout; onCreate gives it a back-reference to this activity.
     */
    public TestReaderView contentView;
    /**
     * Used by createBook only together with needQueryBook, to re-read this book from the database
     * by its id.
     */
    public KMBook book;
    /**
     * Set by TestReaderView on each changed layout; it is the view's own Point, so later layouts
     * update it in place.
     */
    public Point pageSize;
    /**
     * Run by TestReaderView.onLayout after a changed layout; whether it is present decides the
     * value the view writes to layout.
     */
    public Runnable postLayoutTask;
    /**
     * One-shot flag: createBook clears it before querying, so each time it is set yields at most
     * one database query.
     */
    public boolean needQueryBook = false;
    public PageController pageController;
    /**
     * True after a changed layout that found no post-layout task, false after one that ran the
     * task.
     */
    public boolean layout = false;

    public boolean isLayout() {
        return layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_reader_activity);
        contentView = findViewById(R.id.test_content_layout);
        contentView.setActivity(this);
        // The new instance is not stored in a field; the constructor call is its only use here.
        new FBReaderApp(null, new BooksDBWrapper(this));
        // setActivity runs first, so the view already holds this activity when layout and touch
        // callbacks start reading it.
        openBookStart(getIntent());
    }


    /**
     * 打开书籍
     */
    @SuppressLint("CheckResult")
    public final void openBookStart(Intent startIntent) {
        // Steps run in order: build the container, optionally merge the saved record, then open
        // the book.
        Observable<BookContainer> bookObservable = createBook(startIntent);
        bookObservable.flatMap(new Function<BookContainer, ObservableSource<BookContainer>>() {
            @Override
            public ObservableSource<BookContainer> apply(BookContainer container) throws Exception {
                if (container != null && container.book != null) {

                    // Only books without a chapter id take the saved record; books that already
                    // have one pass through unchanged.
                    if (TextUtils.isEmpty(container.book.getBookChapterId())) {
                        return mergeBookRecord(container);
                    }

                }

                return Observable.just(container);
            }
        }).subscribe(new Consumer<BookContainer>() {
            @Override
            public void accept(BookContainer container) throws Exception {
                if (container != null) {
                    // A new controller is made for each emitted book, replacing any earlier one.
                    pageController = new PageController(TestReaderActivity.this);
                    pageController.openBook(container.book,container.openSource);
                }
            }
        }, new Consumer<Throwable>() {
            // Errors end here, including the error createBook returns for an unmatched intent, so
            // no book is opened.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    /**
     * 创建书籍
     */
    public final Observable<BookContainer> createBook(final Intent startIntent) {
        // Chooses the book source by intent: the four listed actions use the serialized extra, or
        // a database query when needQueryBook is set and book is non-null; any other intent with a
        // data URI inserts it as a local book.
        Observable<BookContainer> bookObservable = Observable.just(startIntent).flatMap(new Function<Intent, ObservableSource<KMBook>>() {
            @Override
            public ObservableSource<KMBook> apply(Intent data) throws Exception {
                if (data != null) {
                    String fromAction = data.getStringExtra("INTENT_FROM_ACTION");
                    if (fromAction != null && (fromAction.equals("action.fromShelf")
                            || fromAction.equals("action.fromBookStore")
                            || fromAction.equals("action.fromBookStore.catalog")
                            || fromAction.equals("action.fromLoading"))) {

                        // For example, with needQueryBook true and book non-null, the flag is
                        // cleared and queryBook(book.getBookId()) is returned, or
                        // Observable.just(book) if the provider returns null.
                        if (needQueryBook && book != null) {
                            needQueryBook = false;
                            Observable<KMBook> kmBookObservable = ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(book.getBookId());
                            if (kmBookObservable == null) {
                                return Observable.just(book);
                            } else {
                                return kmBookObservable;
                            }
                        }
                        Serializable s = data.getSerializableExtra("INTENT_BOOK_DATA");
                        if (s instanceof KMBook) {
                            return Observable.just((KMBook) s);
                        }
                    } else {
                        if (data.getData() != null) {
                            return ReaderDBHelper.getInstance().getKMBookDBProvider().insertLocalBook(data.getData());
                        }
                    }
                }
                // Reached for a null intent, a listed action whose extra is not a KMBook, or any
                // other intent with no data URI.
                return Observable.error(new Throwable());

            }
        }).map(new Function<KMBook, BookContainer>() {
            @Override
            public BookContainer apply(KMBook kmBook) throws Exception {
                if (kmBook != null) {
                    // Mapping: fromShelf gives 0, fromBookStore 1, a data URI 2,
                    // fromBookStore.catalog 3, fromLoading 4; anything else keeps 0. For example,
                    // fromLoading gives BookContainer(book, 4).
                    int openSource = 0;
                    // Reads the captured startIntent, the same object that was fed in through
                    // Observable.just.
                    String fromAction = startIntent.getStringExtra("INTENT_FROM_ACTION");
                    if (fromAction != null && (fromAction.equals("action.fromShelf")
                            || fromAction.equals("action.fromBookStore")
                            || fromAction.equals("action.fromBookStore.catalog")
                            || fromAction.equals("action.fromLoading"))) {
                        if (fromAction.equals("action.fromShelf")) {
                            openSource = 0;
                        } else if (fromAction.equals("action.fromBookStore.catalog")) {
                            openSource = 3;
                        } else if (fromAction.equals("action.fromLoading")) {
                            openSource = 4;
                        } else {
                            openSource = 1;
                        }
                    } else if (startIntent.getData() != null) {
                        openSource = 2;
                    }
                    return new BookContainer(kmBook, openSource);
                }
                return null;
            }
        });
        return bookObservable;
    }

    /**
     * Looks up the saved reading record for the book's id and copies its position into the book;
     * if the query fails, onErrorReturnItem emits the unchanged container.
     */
    public final Observable<BookContainer> mergeBookRecord(final BookContainer container) {
        Observable<KMBookRecord> dataObservable = ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookRecord(container.book.getBookId());
        return dataObservable.map(new Function<KMBookRecord, BookContainer>() {
            @Override
            public BookContainer apply(KMBookRecord bookRecord) {
                // A record without a chapter id is ignored and the input container is returned as
                // is.
                if (bookRecord != null && !TextUtils.isEmpty(bookRecord.getBookChapterId())) {
                    // The record is written into the same KMBook object; the new container wraps
                    // that object.
                    KMBook book = container.book;
                    book.setBookChapterId(bookRecord.getBookChapterId());
                    book.setBookChapterName(bookRecord.getBookChapterName());
                    // Last chapter id and version are filled only when the book lacks them:
                    // version 0 with record version 5 becomes 5, while version 3 stays 3.
                    if (TextUtils.isEmpty(book.getBookLastChapterId())) {
                        book.setBookLastChapterId(bookRecord.getBookLastChapterId());
                    }
                    if (book.getBookVersion() == 0) {
                        book.setBookVersion(bookRecord.getBookVersion());
                    }
                    return new BookContainer(book, container.openSource);
                }
                return container;
            }
        }).onErrorReturnItem(container);
    }

    /**
     * Pairs a book with the open-source code that createBook derived from the intent.
     */
    public static class BookContainer {
        public KMBook book;
        public int openSource;

        public BookContainer(KMBook book, int openSource) {
            this.book = book;
            this.openSource = openSource;
        }
    }


    public Runnable getPostLayoutTask() {
        return postLayoutTask;
    }

    public Point getPageSize() {
        return pageSize;
    }

    public void setPageSize(Point mPointSize) {
        this.pageSize = mPointSize;
    }

    public void setRunnable(Runnable runnable) {
        this.postLayoutTask = runnable;
    }

    public void onPageBitmap(Bitmap bitmap) {

    }


    /**
     * Requires pageController, so it must not run before openBookStart has emitted a book.
     */
    public PageWrapper getAdjacentPage(boolean isNext) {
        return pageController.getAdjacentPage(isNext);
    }

    public void showPage(PageWrapper pageWrapper) {
        pageController.showPage(pageWrapper);
    }

    public void setLayout(boolean layout) {
        this.layout = layout;
    }
}
