/*
 * Builds the book detail screen's data from a BookDetailLoader and publishes it through LiveData:
 * the list of map entities, the read button text, the book bean and, through the inherited
 * stateLiveData, numeric load states. The response observer also keeps the author info and comment
 * list in fields. Separate entry points report exposure statistics once per entity or book, splice
 * an expanded block into the entity list on a background thread, and resolve a KMBook from the
 * shelf, falling back to the reading record.
 */
package com.torlebex.qmbook.detail.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.detail.model.response.BookDetailLoader;
import com.torlebex.qmbook.detail.model.response.BookDetailMapEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class BookDetailViewModel extends BookDetailYoungViewModel {

    /**
     * getBookDetailLoader creates a loader only when this lookup gave null; after that the same
     * loader serves every bookId passed in.
     */
    public BookDetailLoader bookDetailLoader =
            ServiceLocator2.get(BookDetailLoader.class);

    public final MutableLiveData<List<BookDetailMapEntity>> mapEntitiesLiveData =
            new MutableLiveData<>();


    public BookDetailResponse.DataBean.AuthorInfo authorInfo;
    public List<BookCommentDetailEntity> commentList;

    public BookDetailResponse.DataBean.AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public List<BookCommentDetailEntity> getCommentList() {
        return commentList;
    }


    public MutableLiveData<KMBook> kmBookLiveData;
    public MutableLiveData<String> updateSignal = new MutableLiveData<>();
    /**
     * The read button's text the detail answers (btn_text).
     */
    public final MutableLiveData<String> btnTextLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getBtnTextLiveData() {
        return btnTextLiveData;
    }

    /**
     * An empty id posts state 257 and sends no request; otherwise the loader itself is subscribed,
     * while loadBookData subscribes to its getData() stream with the same callback.
     */
    public void loadBookDetail(final String bookId) {
        if (TextUtil.isEmpty(bookId)) {
            stateLiveData.postValue(257);
            return;
        }
        getBookDetailLoader(bookId).subscribe(createBookCallback());
    }

    /**
     * The returned position is the one insertExpandList shifts after it splices in expanded
     * entries.
     */
    public int getBottomBooksPosition2(String bookId) {
        return getBookDetailLoader(bookId).getBottomBooksPosition();
    }

    @NonNull
    public final BookDetailLoader getBookDetailLoader(String bookId) {
        if (bookDetailLoader == null) {
            bookDetailLoader = new BookDetailLoader(bookId, "0");
        }
        return bookDetailLoader;
    }

    public final void reportExposure(String stat_code, String stat_param) {
        if (TextUtil.isNotEmpty(stat_code)) {
            // Every "[action]" placeholder becomes "_show", so a code "detail-rec[action]" is
            // reported as "detail-rec_show"; an empty code reports nothing.
            StringBuilder code = new StringBuilder(stat_code);
            code = new StringBuilder(code.toString().replace("[action]", "_show"));
            StatisticsAgent.reportEvent(code.toString(), stat_param);
        }
    }

    public void onMapEntityShown(BookDetailMapEntity entity) {
        // The counted flag makes each entity report its own codes at most once, however often it
        // scrolls into view.
        if (entity == null || entity.isCounted()) {
            return;
        }
        entity.setCounted(true);
        if (TextUtil.isNotEmpty(entity.getStat_code_expose())) {
            reportExposure(entity.getStat_code_expose(), entity.getStat_param_expose());
        }
        if (TextUtil.isNotEmpty(entity.getExtra_stat_code())) {
            // The extra code is reported with empty parameters.
            reportExposure(entity.getExtra_stat_code(), "");
        }
        BookStoreBookEntity bookInfo = entity.getBook();
        // Books carry their own showed flag, separate from the entity's counted flag, so each book
        // is reported at most once.
        if (bookInfo != null && !bookInfo.isShowed() && TextUtil.isNotEmpty(bookInfo.getStat_code())) {
            bookInfo.setShowed(true);
            reportExposure(bookInfo.getStat_code(), bookInfo.getStat_params());
        }

        List<BookStoreBookEntity> bookList = entity.getBooks();
        if (TextUtil.isNotEmpty(bookList)) {
            for (BookStoreBookEntity book : bookList) {
                if (book != null && !book.isShowed() && TextUtil.isNotEmpty(book.getStat_code())) {
                    book.setShowed(true);
                    reportExposure(book.getStat_code(), book.getStat_params());
                }
            }
        }
    }

    public void insertExpandList(final String bookId) {
        // This runs off the main thread. It edits a copy of the list held by mapEntitiesLiveData,
        // posts that copy and then posts updateSignal.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BookDetailLoader bookDetailLoader = getBookDetailLoader(bookId);
                List<BookDetailMapEntity> expandBooks = bookDetailLoader.getExpandList();
                // With nothing to expand, the list and the bottom position stay unchanged.
                if (TextUtil.isEmpty(expandBooks)) {
                    return;
                }

                int endIndex = bookDetailLoader.getEndIndex();
                int startIndex = bookDetailLoader.getStartIndex();

                // getValue is read on the background thread and is null until a list has been set;
                // the method then does nothing.
                List<BookDetailMapEntity> current = getMapEntitiesLiveData().getValue();
                if (current == null) {
                    return;
                }
                ArrayList<BookDetailMapEntity> value = new ArrayList<>(current);

                int initialSize = value.size();
                // Both indices must fall inside the current list; with size 10, start 3 and end 5
                // pass, while end 10 aborts.
                if (initialSize <= startIndex
                        || initialSize <= endIndex) {
                    return;
                }

                // 用展开后的列表替换 [startIndex, endIndex) 区间
                if (endIndex > startIndex) {
                    // With start 3 and end 5, entries 3 and 4 are removed, and the expanded
                    // entries then fill the range from index 3.
                    value.subList(startIndex, endIndex).clear();
                }

                for (int i = 0; i < expandBooks.size(); i++) {
                    // Each expanded entry goes at startIndex + i, so the entries keep their order;
                    // inserting four turns a list of 8 into 12.
                    value.add(startIndex + i, expandBooks.get(i));
                }

                // Net growth of the list: removing 2 and inserting 4 from size 10 gives 12 - 10 =
                // 2, and fewer inserted than removed gives a negative value.
                int expandSize = value.size() - initialSize;
                // The mapper clamps the recommended books' place against its list, so it is given
                // the copy.
                bookDetailLoader.mapper.mapEntities = value;
                // Moves the bottom books position by the net growth, e.g. from 9 to 11 in the
                // example above.
                bookDetailLoader.setBottomBooksPosition(bookDetailLoader.getBottomBooksPosition() + expandSize);

                // The new list is posted before updateSignal, and updateSignal carries only an
                // empty string.
                mapEntitiesLiveData.postValue(value);
                updateSignal.postValue("");
            }
        });
    }

    public final Observable<KMBook> queryRecordBook(final KMBook book) {
        // A found reading record is turned into a new KMBook field by field; a null record or any
        // error yields the book that was passed in.
        return UriRouter.getReaderService().queryRecordBooks(book.getBookId())
                .map(new Function<KMBookRecord, KMBook>() {
                    @Override
                    public KMBook apply(KMBookRecord recordBook) {
                        if (recordBook != null) {
                            return new KMBook(recordBook.getBookId(), recordBook.getBookUrlId(),
                                    recordBook.getBookType(), recordBook.getBookName(),
                                    recordBook.getBookAuthor(), recordBook.getBookChapterId(),
                                    recordBook.getBookChapterName(), recordBook.getBookImageLink(),
                                    recordBook.getBookTimestamp(), recordBook.getBookPath(),
                                    recordBook.getBookVersion(), recordBook.getBookCorner(),
                                    recordBook.getBookLastChapterId(), recordBook.getAliasTitle());
                        } else {
                            return book;
                        }
                    }
                }).onErrorReturnItem(book);
    }

    public void loadBookInShelf(final KMBook book) {
        // On error the book that was passed in is posted, so observers still receive a book.
        mViewModelManager.wrap(findBookInShelfOrRecord(book)).subscribe(new ResponseObserver<KMBook>() {
            @Override
            public void doOnNext(KMBook kmBook) {
                getKmBookLiveData().postValue(kmBook);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getKmBookLiveData().postValue(book);
            }
        });
    }

    public final Observable<KMBook> findBookInShelfOrRecord(KMBook kmBook) {
        // The shelf lookup comes first; a null result switches to the reading record lookup.
        return UriRouter.getReaderService().findBookInShelf(kmBook.getBookId(), kmBook.getBookType())
                .flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
                    @Override
                    public ObservableSource<KMBook> apply(KMBook kmBook) throws Exception {
                        if (kmBook == null) {
                            return queryRecordBook(kmBook);
                        } else {
                            return Observable.just(kmBook);
                        }
                    }
                }).onErrorResumeNext(queryRecordBook(kmBook));

    }

    public MutableLiveData<KMBook> getKmBookLiveData() {
        // Created lazily on first access, so loadBookInShelf and observers share one instance.
        if (kmBookLiveData == null) {
            kmBookLiveData = new MutableLiveData<>();
        }
        return kmBookLiveData;
    }

    public MutableLiveData<List<BookDetailMapEntity>> getMapEntitiesLiveData() {
        return mapEntitiesLiveData;
    }


    public MutableLiveData<String> getUpdateSignal() {
        return updateSignal;
    }

    public void loadBookData(String bookId) {
        if (TextUtil.isEmpty(bookId)) {
            stateLiveData.postValue(257);
            return;
        }
        ResponseObserver<BookDetailResponse> responseObserver = createBookCallback();
        // The loader's getData() stream is subscribed here, unlike loadBookDetail, which
        // subscribes the loader directly.
        getBookDetailLoader(bookId).getData().subscribe(responseObserver);
    }


    @Override
    public ResponseObserver<BookDetailResponse> createBookCallback() {
        return new ResponseObserver<BookDetailResponse>() {
            @Override
            public void doOnNext(BookDetailResponse t) {
                if (t != null && t.getData() != null) {
                    // The list is posted even when it is null or empty; whether it has entries
                    // only selects state 256 or 258 below.
                    ArrayList<BookDetailMapEntity> mapList = t.getMapEntities();
                    mapEntitiesLiveData.postValue(mapList);
                    boolean haveMapData = TextUtil.isNotEmpty(mapList);

                    BookDetailResponse.DataBean data = t.getData();
                    getBtnTextLiveData().postValue(data.getBtn_text());
                    BookDetailResponse.DataBean.BookBean bookInfo = data.getBook();
                    if (bookInfo != null) {
                        List<BookStoreBookEntity> bookList = bookInfo.getBook_tag_list();
                        if (TextUtil.isNotEmpty(bookList)) {
                            for (BookStoreBookEntity book : bookList) {
                                // Each tag book is given the preference of the book it belongs to.
                                book.setBook_preference(bookInfo.getBook_preference());
                            }
                        }
                        // kmBook and book are assigned before buildStyledProfile runs.
                        kmBook = bookInfo.getKMBook();
                        book = bookInfo;
                        buildStyledProfile(bookInfo);
                        // The author info receives the book's author uid and is attached to the
                        // book before the book is posted.
                        authorInfo = data.getAuthor_info();
                        if (authorInfo != null) {
                            authorInfo.setAuthorId(bookInfo.getAuthor_uid());
                        }
                        bookInfo.setAuthorInfo(authorInfo);
                        bookLiveData.postValue(bookInfo);
                    }
                    BookDetailResponse.DataBean.CommentBean detailCommentBean = data.getComment();
                    // Comments are read only when the comment switch is open; otherwise
                    // commentList keeps its earlier value, null before any load.
                    if (detailCommentBean != null && detailCommentBean.isCommentSwitchOpen()) {
                        BookCommentResponse commentBean = t.getCommentResponse();
                        if (commentBean != null) {
                            commentList = commentBean.getComment_list();
                        }
                    }
                    // The state is posted after every other value from this response.
                    stateLiveData.postValue(haveMapData ? 256 : 258);

                } else if (t != null && t.getErrors() != null) {
                    onResponseError(t.getErrors());
                } else {
                    // A response with neither data nor errors, or a null response, ends with state
                    // 259.
                    stateLiveData.postValue(259);
                }
            }

            @Override
            public void onNetError(@NonNull Throwable e) {
                // Network failures post state 260 and show no toast.
                stateLiveData.postValue(260);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                // Code 12010101 maps to state 261 and any other code to 259; the error details are
                // toasted in both cases.
                if (errors.getCode() == 12010101) {
                    stateLiveData.postValue(261);
                } else {
                    stateLiveData.postValue(259);
                }
                getKMToastLiveData().postValue(errors.getDetails());
            }

            @Override
            public void onStart() {
                super.onStart();
                // The observer is added to the view model's disposables when the subscription
                // starts.
                addDisposable(this);
            }
        };
    }
}
