package com.torlebex.qmreader.bookshelf.model;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.entity.ShelfFloatingEntity;
import com.torlebex.qmreader.bookshelf.model.response.BookshelfDefaultResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The shelf's model: the books and audio books kept on the shelf, deleting them and moving them
 * into groups, the books a new shelf starts with and the shelf's operation banner.
 */
public class BookshelfModel extends BookshelfGroupModel {
    /**
     * The update corners are asked for the first this many shelf entries.
     */
    public static final int MAX_CORNER_GROUP_NUM = 100;
    /**
     * Books per corner request.
     */
    public static final int MAX_CORNER_REQUEST_UPDATE_NUM = 50;

    public Observable<List<KMBook>> getDBBooks() {
        return kmBookDBProvider.queryAllBooks();
    }

    public Observable<List<AudioBook>> getDBAudioBooks() {
        return kmBookDBProvider.queryAllAudioBooks();
    }

    /**
     * Deletes the shelf's books and audio books with those id keys.
     */
    public Observable<Boolean> deleteCommonBooks(List<String> bookIdKeys) {
        if (TextUtil.isEmpty(bookIdKeys)) {
            return Observable.just(false);
        }
        return commonBookHelper.queryCommonBooks(bookIdKeys)
                .flatMap(new Function<List<CommonBook>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<CommonBook> commonBooks) throws Exception {
                        if (TextUtil.isEmpty(commonBooks)) {
                            return Observable.just(false);
                        }
                        return commonBookHelper.deleteCommonBooks(commonBooks);
                    }
                });
    }

    /**
     * Moves the books and audio books with those id keys into the group, creating it first when
     * asked to.
     */
    public Observable<Boolean> moveCommonBooksToGroup(final List<String> bookIdKeys, KMBookGroup group, boolean isCreateGroup) {
        if (TextUtil.isEmpty(bookIdKeys) || group == null) {
            return Observable.just(false);
        }
        if (isCreateGroup) {
            return kmBookDBProvider.insertBookGroup(group)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<KMBookGroup, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(KMBookGroup created) throws Exception {
                            if (created == null) {
                                return Observable.just(false);
                            }
                            return commonBookHelper.updateCommonBookFromGroup(bookIdKeys, created.group_id);
                        }
                    });
        }
        return commonBookHelper.updateCommonBookFromGroup(bookIdKeys, group.group_id);
    }

    /**
     * Keeps groups that shelf entries name but the database lacks. Runs on its own; the caller
     * does not wait for it.
     */
    public void insertBookGroup(final ArrayList<KMBookGroup> groups) {
        if (TextUtil.isEmpty(groups)) {
            return;
        }
        addDisposable(Observable.fromCallable(() -> kmBookDBProvider.insertBookGroups(groups))
                .subscribeOn(Schedulers.io())
                .subscribe(ids -> {
                }, Throwable::printStackTrace));
    }

    /**
     * Puts the books a new shelf starts with into the database; true once they are in.
     */
    public Observable<Boolean> getFirstBooksIntoDB() {
        return bookShelfApi.getBookstoreFirstBooks(new HashMap<String, String>())
                .flatMap(new Function<BookshelfDefaultResponse, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(BookshelfDefaultResponse response) throws Exception {
                        List<KMBook> books = new ArrayList<>();
                        if (response != null && response.getData() != null && response.getData().getBooks() != null) {
                            for (BookshelfDefaultResponse.BookBean bean : response.getData().getBooks()) {
                                if (TextUtil.isEmpty(bean.id)) {
                                    continue;
                                }
                                int version = 0;
                                try {
                                    version = Integer.parseInt(bean.chapterVer);
                                } catch (NumberFormatException ignore) {
                                }
                                KMBook book = new KMBook(bean.id, TextUtil.isEmpty(bean.type) ? "0" : bean.type,
                                        bean.title, bean.author, bean.imageLink, version,
                                        bean.latestChapterId, bean.aliasTitle);
                                book.setBookChapterId(bean.firstChapterId);
                                books.add(book);
                            }
                        }
                        if (books.isEmpty()) {
                            return Observable.just(true);
                        }
                        return kmBookDBProvider.insertBooks(false, books);
                    }
                });
    }

    /**
     * The shelf's operation banner for the user.
     *
     * @param isVip "1" for a VIP user
     */
    public Observable<ShelfFloatingEntity> getShelfFloatOperation(String isVip) {
        return bookShelfApi.getFloatOperation(isVip)
                .map(new Function<BaseGenericResponse<ShelfFloatingEntity>, ShelfFloatingEntity>() {
                    @Override
                    public ShelfFloatingEntity apply(BaseGenericResponse<ShelfFloatingEntity> response) throws Exception {
                        return response != null && response.getData() != null ? response.getData() : new ShelfFloatingEntity();
                    }
                });
    }
}
