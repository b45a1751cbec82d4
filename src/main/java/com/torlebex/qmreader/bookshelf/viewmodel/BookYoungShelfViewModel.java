/*
 * Supplies a children's-book shelf screen with its data: the model's book list is mapped to shelf
 * entities, and the screen can load a single book or delete books. Results go out through three
 * state live-data fields, which carry either a value or an error. loadYoungBooks only works once
 * setLifecycleOwner has been called, because the model's LiveData is observed with that owner.
 * Each emission of that LiveData is mapped by toShelfEntities and pushed to shelfEntities.
 * deleteBooks pairs its result with the allDelete flag as it stands when the result arrives, so
 * setAllDelete should be called before the delete.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.torlebex.qmreader.bookshelf.model.BookYoungShelfModel;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmres.flowlayout.BookDataMapping;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.base.repository.KMStateLiveData;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookIdUtils;
import unnamed.SimpleObserver;

public class BookYoungShelfViewModel extends KMBaseViewModel {

    /**
     * Holds the mapped shelf list, or an error when the mapping request fails; it is exposed as
     * plain MutableLiveData through getShelfLiveData.
     */
    public KMStateLiveData<List<BookshelfEntity>> shelfEntities = new KMStateLiveData<>();

    public KMStateLiveData<KMBook> bookLiveData = new KMStateLiveData<>();

    /**
     * First element is the allDelete flag at the moment the delete result arrived; second is
     * whether the delete succeeded, with a null result counted as false.
     */
    public KMStateLiveData<Pair<Boolean, Boolean>> deleteStateLiveData = new KMStateLiveData<>();

    public BookYoungShelfModel bookModel;

    /**
     * 全选删除
     */
    public boolean allDelete = false;

    /**
     * Needed by loadYoungBooks to observe the model's LiveData; while it is null that method
     * quietly does nothing.
     */
    public LifecycleOwner lifecycleOwner;

    public BookYoungShelfViewModel() {
        this.bookModel = new BookYoungShelfModel();
    }

    /**
     * On success the deletion is also recorded with CloudBookRecordHelper, using ids built from
     * bookIds and "0". A request error posts an error state and never reaches the pair.
     */
    public void deleteBooks(final List<String> bookIds) {
        super.mViewModelManager
                .request(bookModel.deleteBooks(bookIds)).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                deleteStateLiveData.postError();
            }

            @Override
            public void doOnNext(Boolean aBoolean) {
                // A null result is treated as a failed delete so that the unboxing in the next
                // check and the pair below always get a real boolean.
                if (null == aBoolean) {
                    aBoolean = false;
                }
                if (aBoolean) {
                    CloudBookRecordHelper.getInstance().recordDeleteBooksOperation(BookIdUtils.toTypedIds(bookIds,
                            "0"));
                    // The one-item request calls clearNetDeleteBooks both when it emits and when
                    // it fails, so the model is cleared on either path. The pair below is set
                    // without waiting for this request.
                    mViewModelManager.request(Observable.just(true))
                            .subscribe(new SimpleObserver<Boolean>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    bookModel.clearNetDeleteBooks();
                                }

                                @Override
                                public void doOnNext(Boolean aBoolean) {
                                    bookModel.clearNetDeleteBooks();
                                }

                            });
                }
                // Set for both outcomes, e.g. (true, false) when a select-all delete returned
                // false.
                deleteStateLiveData.setValue(Pair.create(allDelete, aBoolean));

            }


        });
    }

    /**
     * 根据书籍 id 加载书籍
     *
     * @param bookId 书id
     */
    public void loadBook(String bookId) {

        // The loaded KMBook goes to bookLiveData; any request error posts an error state in its
        // place.
        super.mViewModelManager.request(bookModel.getBookById(bookId)).subscribe(new SimpleObserver<KMBook>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                bookLiveData.postError();
            }

            @Override
            public void doOnNext(KMBook kmBook) {
                bookLiveData.setValue(kmBook);
            }
        });

    }

    /**
     * 转换阅读状态
     *
     * @param kmBooks
     */
    public final List<BookshelfEntity> toShelfEntities(List<KMBook> kmBooks) {
        // Every KMBook is wrapped in a CommonBook with "0" and then in a BookshelfEntity. Only the
        // first entity has its read-continue flag decided afterwards, from the first KMBook.
        BookDataMapping<BookshelfEntity, KMBook> bookshelfEntityKMBookBookDataMapping = new BookDataMapping<BookshelfEntity, KMBook>() {
            @Override
            public BookshelfEntity mappingNetToView(KMBook netEntity) {
                CommonBook commonBook = new CommonBook(netEntity, "0");
                BookshelfEntity bookshelfEntity = new BookshelfEntity(commonBook);
                return bookshelfEntity;
            }
        };
        List<BookshelfEntity> bookshelfEntities = bookshelfEntityKMBookBookDataMapping.mappingListNetToView(kmBooks);

        // Empty or null mapped lists are returned as they are, without touching any flag.
        if (bookshelfEntities != null && !bookshelfEntities.isEmpty()) {
            BookshelfEntity bookshelfEntity = bookshelfEntities.get(0);
            KMBook kmBook = kmBooks.get(0);
            String bookLastChapterId = kmBook.getBookLastChapterId();
            String bookChapterId = kmBook.getBookChapterId();
            boolean isChapterEqual = false;
            // The chapters count as equal only when both ids are non-empty and match; if either is
            // empty, isChapterEqual stays false.
            if (!TextUtils.isEmpty(bookLastChapterId) && !TextUtils.isEmpty(bookChapterId)) {
                isChapterEqual = bookLastChapterId.equals(bookChapterId);
            }
            // Example: corner 1 sets read-continue regardless of chapters. With any other corner,
            // exit type 1 and chapter ids "c5"/"c5" leave the flag unset. Exit type 1 with
            // "c5"/"c3", or exit type 0 with any ids, sets it to true.
            if (kmBook.getBookCorner() == 1) {
                bookshelfEntity.setReadContinue(true);
            } else {
                if (kmBook.getBookExitType() == 1 && isChapterEqual) {
                } else {
                    bookshelfEntity.setReadContinue(true);
                }
            }
        }
        return bookshelfEntities;
    }

    /**
     * 获取全部的少儿馆的书进行展示
     */
    public void loadYoungBooks() {
        // The outer load delivers a LiveData rather than a list. Book changes then arrive through
        // the observer, not through this subscription.
        super.mViewModelManager.load(bookModel.getAllYoungBooks())
                .subscribe(new SimpleObserver<LiveData<List<KMBook>>>() {
                    @Override
                    public void doOnNext(LiveData<List<KMBook>> listLiveData) {
                        if (listLiveData == null || lifecycleOwner == null) {
                            return;
                        }
                        // Observation ends when the owner is destroyed. Each change starts a new
                        // load that maps the list off the observer callback.
                        listLiveData.observe(lifecycleOwner, new Observer<List<KMBook>>() {

                            @Override
                            public void onChanged(@Nullable List<KMBook> kmBooks) {
                                mViewModelManager.load(Observable.just(kmBooks)
                                        .map(new Function<List<KMBook>, List<BookshelfEntity>>() {
                                            @Override
                                            public List<BookshelfEntity> apply(List<KMBook> kmBooks) throws Exception {
                                                return toShelfEntities(kmBooks);
                                            }
                                        })).subscribe(new SimpleObserver<List<BookshelfEntity>>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        shelfEntities.postError();
                                    }

                                    @Override
                                    public void doOnNext(List<BookshelfEntity> kmBooks) {
                                        List<BookshelfEntity> value = kmBooks;
                                        // Observers get an empty list rather than null.
                                        if (value == null) {
                                            value = new ArrayList<>();
                                        }
                                        shelfEntities.setValue(value);
                                    }
                                });
                            }
                        });
                    }

                });
    }

    public KMStateLiveData<Pair<Boolean, Boolean>> getDeleteStateLiveData() {
        return deleteStateLiveData;
    }

    public KMStateLiveData<KMBook> getBookLiveData() {
        return bookLiveData;
    }

    public MutableLiveData<List<BookshelfEntity>> getShelfLiveData() {
        return shelfEntities;
    }

    public void setAllDelete(boolean allDelete) {
        this.allDelete = allDelete;
    }

    /**
     * Must be called before loadYoungBooks; setting it later does not start observation of a list
     * that has already been delivered.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
