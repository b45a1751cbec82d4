/*
 * Backs the screen for a single bookshelf group: it loads the group's books into LiveData and
 * deletes, ungroups, renames or moves books through BookshelfGroupModel. Each action turns the
 * selected entities into book id keys, subscribes to a model Observable on one of the manager's
 * schedulers and keeps the Disposable via addDisposable. Results reach the view only through the
 * LiveData fields: toasts, refresh, ungroup, read-continue and book-open events. loadGroupBooks
 * fills bookshelfEntities, which removeSelectedEntities and modifyGroupName later read and
 * rewrite. After membership changes succeed, the group-name change is recorded with
 * CloudBookRecordHelper, and some actions also post a ShelfEvent.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.BookshelfGroupModel;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmres.flowlayout.BookDataMapping;
import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReaderInitDialog;
import unnamed.AppContextHolder;
import unnamed.SimpleObserver;
import unnamed.ReaderRouter;
import unnamed.ShelfEvent;

public class BookShelfGroupViewModel extends KMBaseViewModel {

    /**
     * Toast text for the view; every action reports success or failure here instead of showing
     * toasts itself.
     */
    public MutableLiveData<String> toastMessage = new MutableLiveData<>();
    /**
     * Payload-less signal, set to null after a group has been dissolved.
     */
    public MutableLiveData<Void> ungroupEvent = new MutableLiveData<>();
    public MutableLiveData<Void> refreshEvent = new MutableLiveData<>();
    /**
     * Posted at most once per action, when any affected entity carried the read-continue flag.
     */
    public MutableLiveData<Void> readContinueEvent = new MutableLiveData<>();

    public final MutableLiveData<KMBook> bookOpenEvent = new MutableLiveData<>();
    /**
     * Books currently shown in the group; loadGroupBooks replaces it, and removeSelectedEntities
     * edits it in place.
     */
    public MutableLiveData<List<BookshelfEntity>> bookshelfEntities = new MutableLiveData<>();
    public MutableLiveData<List<KMBookGroup>> groupList = new MutableLiveData<>();
    public final BookshelfGroupModel groupModel = new BookshelfGroupModel();
    /**
     * Consulted while mapping books in loadGroupBooks to decide each book's VIP flag.
     */
    public SingleVipViewModel singleVipViewModel = new SingleVipViewModel();

    public BookShelfGroupViewModel() {
        // Registers the model with the base view model so it is managed together with this view
        // model.
        addModel(groupModel);
    }

    /**
     * Dissolves a group in two steps: it first detaches the selected books from the group, and
     * only on success deletes the group record itself.
     */
    public void ungroup(final KMBookGroup group, final List<BookshelfEntity> selectEntity) {
        final List<String> ids = new ArrayList<>();
        for (BookshelfEntity entity : selectEntity) {
            ids.add(entity.getBookIdKey());
        }
        addDisposable((Disposable) mViewModelManager.applyMainSchedulers(groupModel.deleteCommonBookFromGroup(ids)).
                subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result) {
                            toastMessage.setValue("分组解散成功");
                            ungroupEvent.setValue(null);
                            // Records an empty group name for the detached ids, so the change is
                            // kept as "no group".
                            CloudBookRecordHelper.getInstance().recordGroupNameChangeOperation(ids, "");
                            // Runs only after the books were detached, so a failed detach leaves
                            // the group in place.
                            deleteGroup(group);
                        } else {
                            toastMessage.setValue("分组解散失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toastMessage.setValue("分组解散失败");
                    }
                }));
    }

    /**
     * Fire-and-forget deletion: the result of doDeleteGroup is not observed.
     */
    public void deleteGroup(KMBookGroup group) {
        Disposable disposable = mViewModelManager.applyMainSchedulers(groupModel.doDeleteGroup(group.getGroup_id())).subscribe();
        addDisposable(disposable);
        // Posted right after subscribing, without waiting for the deletion to finish.
        ShelfEvent.post(397317, null);
    }

    /**
     * Deletes the given books outright (not just from the group); the id keys are built in the
     * same order as the entities.
     */
    public void deleteCommonBooks(final List<BookshelfEntity> entities) {
        List<String> ids = new ArrayList<>();
        for (BookshelfEntity entity : entities) {
            ids.add(entity.getBookIdKey());
        }
        // Runs on the IO schedulers, which is why the events below use postValue instead of
        // setValue.
        Disposable disposable = mViewModelManager.applyIoSchedulers(groupModel.deleteCommonBooks(ids)).
                subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result) {
                            for (BookshelfEntity entity : entities) {
                                // The break stops after the first flagged entity, so several
                                // flagged books still produce one event.
                                if (entity.isReadContinue()){
                                    readContinueEvent.postValue(null);
                                    break;
                                }
                            }
                            refreshEvent.postValue(null);
                            // Drops the deleted books from the shown list so the view does not
                            // need to reload them.
                            removeSelectedEntities(entities);
                        }
                        if (result) {
                            toastMessage.setValue(getString(AppContextHolder.getContext(), com.torlebex.qmreader2.R.string.user_reading_record_browse_delete_success));
                        } else {
                            toastMessage.setValue(getString(AppContextHolder.getContext(), com.torlebex.qmreader2.R.string.user_reading_record_delete_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A KMBaseException carries a message meant for display; any other error
                        // falls back to the generic delete-error string.
                        if (e instanceof KMBaseException) {
                            toastMessage.setValue(e.getMessage());
                        } else {
                            toastMessage.setValue(getString(AppContextHolder.getContext(), com.torlebex.qmreader2.R.string.user_reading_record_delete_error));
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 移出分组
     */
    public void removeBooksFromGroup(final List<BookshelfEntity> entities) {
        // Same flow as deleteCommonBooks, except the books stay on the shelf and only lose their
        // group membership.
        List<String> ids = new ArrayList<>();
        for (BookshelfEntity entity : entities) {
            ids.add(entity.getBookIdKey());
        }
        Disposable disposable = mViewModelManager.applyIoSchedulers(groupModel.deleteCommonBookFromGroup(ids)).
                subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result) {
                            for (BookshelfEntity entity : entities) {
                                if (entity.isReadContinue()){
                                    readContinueEvent.postValue(null);
                                    break;
                                }
                            }
                            removeSelectedEntities(entities);
                            refreshEvent.postValue(null);
                        }
                        if (result) {
                            toastMessage.setValue(getString(AppContextHolder.getContext(), com.torlebex.qmreader2.R.string.user_reading_record_browse_move_success));
                            // Recorded only on success, with an empty group name, as in ungroup.
                            CloudBookRecordHelper.getInstance().recordGroupNameChangeOperation(ids, "");
                        } else {
                            toastMessage.setValue(getString(AppContextHolder.getContext(), com.torlebex.qmreader2.R.string.user_reading_record_move_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof KMBaseException) {
                            toastMessage.setValue(e.getMessage());
                        } else {
                            toastMessage.setValue(getString(AppContextHolder.getContext(), com.torlebex.qmreader2.R.string.user_reading_record_move_error));
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 从待选列表中删除已添加的书籍
     *
     */
    public final void removeSelectedEntities(List<BookshelfEntity> selectEntity) {
        // Edits the live list in place and then sets it again so observers are notified. If no
        // list has been loaded, nothing happens.
        List<BookshelfEntity> groupList = bookshelfEntities.getValue();
        if (groupList != null) {
            for (BookshelfEntity entity : selectEntity) {
                // Relies on BookshelfEntity equality; remove takes out only the first equal
                // element, so a duplicate would remain.
                if (groupList.contains(entity)) {
                    groupList.remove(entity);
                }
            }
            bookshelfEntities.setValue(groupList);
        }
    }

    /**
     * Collects ids from the currently shown books, so bookshelfEntities is expected to have been
     * filled by loadGroupBooks first.
     */
    public void modifyGroupName(final KMBookGroup group) {
        List<BookshelfEntity> groupList = bookshelfEntities.getValue();
        final List<String> ids = new ArrayList<>();
        for (BookshelfEntity entity : groupList) {
            ids.add(entity.getBookIdKey());
        }
        addDisposable(mViewModelManager.applyMainSchedulers(groupModel.
                modifyGroupName(group)).subscribeWith(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean result) {
                if (result) {
                    toastMessage.setValue("修改成功");
                    // The new name is recorded for every book shown in the group, not just for a
                    // selection.
                    CloudBookRecordHelper.getInstance().recordGroupNameChangeOperation(ids, group.getGroupName());
                    // Re-queries the groups so the renamed group reaches groupList.
                    reloadGroups();
                    ShelfEvent.post(397316, null);

                } else {
                    toastMessage.setValue("修改失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                toastMessage.setValue("修改失败");
            }
        }));

    }


    /**
     * 重新拉取分组列表
     */
    public void reloadGroups() {
        // Errors are ignored here, and a null or empty result leaves the previous groupList
        // untouched.
        Disposable disposable = mViewModelManager.applyMainSchedulers(groupModel.queryAllGroupBooks()).subscribeWith(new SimpleObserver<List<KMBookGroup>>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void doOnNext(final List<KMBookGroup> bookGroups) {
                if (bookGroups != null && bookGroups.size() > 0) {
                    groupList.setValue(bookGroups);
                }
            }
        });
        addDisposable(disposable);
    }

    public MutableLiveData<Void> getRefreshEvent() {
        return refreshEvent;
    }

    public MutableLiveData<List<BookshelfEntity>> getBookshelfEntities() {
        return bookshelfEntities;
    }

    public MutableLiveData<KMBook> getBookOpenEvent() {
        return bookOpenEvent;
    }

    public MutableLiveData<String> getToastMessage() {
        return toastMessage;
    }

    public MutableLiveData<Void> getReadContinueEvent() {
        return readContinueEvent;
    }

    public MutableLiveData<List<KMBookGroup>> getGroupList() {
        return groupList;
    }

    /**
     * Returns the model Observable without subscribing; the caller chooses the schedulers and owns
     * the subscription.
     */
    public Observable<List<KMBook>> getGroupBooks(long groupId) {
        return groupModel.queryGroupBooks(groupId);
    }

    public Observable<List<CommonBook>> getGroupCommonBooks(long groupId) {
        return groupModel.queryGroupCommonBooks(groupId);
    }

    public MutableLiveData<Void> getUngroupEvent() {
        return ungroupEvent;
    }

    /**
     * 移动到分组
     */
    public void moveBooksToGroup(final KMBookGroup group, final boolean isMoveAll, final List<BookshelfEntity> entities) {
        // Moves the selected books into the target group; isMoveAll is passed to the model and
        // also decides whether an extra ShelfEvent is posted.
        List<String> ids = new ArrayList<>();
        for (BookshelfEntity entity : entities) {
            ids.add(entity.getBookIdKey());
        }
        Disposable disposable = (Disposable) mViewModelManager.applyMainSchedulers(groupModel.moveBooksToGroup(ids, group, isMoveAll))
                .subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result) {
                            for (BookshelfEntity entity : entities) {
                                if (entity.isReadContinue()){
                                    readContinueEvent.postValue(null);
                                    break;
                                }
                            }
                            // Moved books leave this group, so they are removed from the shown
                            // list before the refresh signal.
                            removeSelectedEntities(entities);
                            if (isMoveAll) {
                                ShelfEvent.post(397318, null);
                            }
                            refreshEvent.postValue(null);
                            toastMessage.setValue("已移至分组 " + group.getGroupName());

                            // Recorded after the UI updates, with the target group's name, for the
                            // moved ids only.
                            CloudBookRecordHelper.getInstance().recordGroupNameChangeOperation(ids, group.getGroupName());
                        } else {
                            toastMessage.setValue("移至分组 " + group.getGroupName() + " 失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toastMessage.setValue("移动至分组" + group.getGroupName() + "失败");
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Opens a book from the group. Audio books are re-fetched as AudioBook and routed as a
     * CommonBook; other books are re-fetched as KMBook and sent to the book-end page, the view, or
     * the reader.
     */
    public void openBook(final Context context, CommonBook book) {
        if (book.isAudioBook()) {
            addDisposable(mViewModelManager.applyDefaultSchedulers(groupModel.getAudioBookById(book.getBookId()))
                    .subscribeWith(new SimpleObserver<AudioBook>() {
                        @Override
                        public void doOnNext(AudioBook book) {
                            if (book != null) {
                                // An album corner type of 2 stops here, so the audio book is not
                                // opened.
                                if (book.getAlbumCornerType() == 2) {
                                    return;
                                }
                                CommonBook newBook = new CommonBook(book);
                                ReaderRouter.openReaderPage(context, newBook, "bookshelf_group");
                            }
                        }
                    }));
            // Keeps the audio branch from falling through to the KMBook lookup below.
            return;
        }
        addDisposable(mViewModelManager.applyMainSchedulers(groupModel.getBookById(book.getBookId()))
                .subscribeWith(new SimpleObserver<KMBook>() {
                    @Override
                    public void doOnNext(final KMBook kmBook) {
                        if (kmBook != null) {
                            // A book corner of 2 goes to the book-end page instead of the reader.
                            if (kmBook.getBookCorner() == 2) {
                                ReaderRouter.openBookEnd(context, kmBook);
                                return;
                            }
                            if ("1".equals(kmBook.getBookType())) {
                                // Book type "1" is not opened here; the view observing
                                // bookOpenEvent decides what to do.
                                bookOpenEvent.setValue(kmBook);
                            } else if (!ReaderRouter.tryOpenReaderWithToast(context, kmBook,
                                    "action.fromShelf", false, false)) {
                                // When the reader cannot open yet, this dialog waits for reader
                                // initialisation and then retries the open once with the same
                                // arguments.
                                new ReaderInitDialog(context, new ReaderInitListener() {
                                    @Override
                                    public void initSuccess() {
                                        ReaderRouter.tryOpenReaderWithToast(context, kmBook,
                                                "action.fromShelf", false, false);
                                    }
                                }).show();
                            }
                        }
                    }
                }));
    }

    /**
     * Loads the group's books as CommonBook, maps each one to a BookshelfEntity tagged with the
     * group id, sets the read-continue flag on the first book when it applies, and publishes the
     * list. A null group only shows a toast.
     */
    public void loadGroupBooks(KMBookGroup bookGroup) {
        if (bookGroup == null) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "分组为空！");
            return;
        }
        final long groupId = bookGroup.getGroup_id();
        addDisposable(mViewModelManager.applyIoSchedulers(getGroupCommonBooks(groupId)).subscribeWith(new SimpleObserver<List<CommonBook>>() {
            @Override
            public void doOnNext(List<CommonBook> result) {
                //空分组自动删除分组
                if (result == null || result.size() == 0) {
                    // An empty group is deleted here, but the method goes on and publishes an
                    // empty list.
                    addDisposable(mViewModelManager.applyMainSchedulers(groupModel.doDeleteGroup(bookGroup.getGroup_id())).subscribe());
                }

                List<BookshelfEntity> netBooks = new BookDataMapping<BookshelfEntity, CommonBook>() {
                    @Override
                    public BookshelfEntity mappingNetToView(CommonBook result) {
                        // A book counts as VIP when its own id is a single VIP, or when it is an
                        // audio book whose linked book id is.
                        result.setBookVip(singleVipViewModel.isSingleVip(result.getBookId())
                                || (result.isAudioBook() && singleVipViewModel.isSingleVip(result.getAudioBook().getBookId())));
                        BookshelfEntity entity = new BookshelfEntity(result);
                        entity.setGroupId(groupId);
                        return entity;
                    }
                }.mappingListNetToView(result);

                //设置阅读续看
                if (bookGroup != null && bookGroup.getListPosition() == 0 && netBooks.size() > 0) {
                    if (TextUtil.isNotEmpty(result)) {
                        CommonBook firstNetBook = result.get(0);
                        String bookLastChapter = firstNetBook.getBookLastChapterId();
                        String bookChapter = firstNetBook.getBookChapterId();
                        BookshelfEntity entity = netBooks.get(0);
                        // Corner 1 always sets read-continue. Otherwise the flag is cleared only
                        // when the exit type is 1 and the last chapter id equals the current one:
                        // "c9"/"c9" with exit type 1 gives false, while exit type 0 or "c9"/"c8"
                        // gives true.
                        if (firstNetBook.getBookCorner() == 1) {
                            entity.setReadContinue(true);
                        } else {
                            // Both ids must be non-empty; a missing id counts as an unfinished
                            // chapter.
                            boolean isChapterFinish = !TextUtil.isEmpty(bookLastChapter) && !TextUtil.isEmpty(bookChapter) && bookLastChapter.equals(bookChapter);
                            if (firstNetBook.getBookExitType() == 1 && isChapterFinish) {
                                entity.setReadContinue(false);
                            } else {
                                entity.setReadContinue(true);
                            }
                        }
                    }
                }
                // Replaces the whole list, so earlier in-place removals are discarded.
                bookshelfEntities.setValue(netBooks);
            }
        }));
    }

    /**
     * 修复分组角标
     */
    public void refreshGroupCorners(KMBookGroup bookGroup) {
        if (bookGroup == null) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "分组为空！");
            return;
        }
        final long groupId = bookGroup.getGroup_id();
        // flatMap chains the update onto the query, so updateGroupCorners receives exactly the
        // fetched list.
        mViewModelManager.applyDefaultSchedulers(getGroupCommonBooks(groupId)).flatMap(new Function<List<CommonBook>, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(List<CommonBook> commonBooks) throws Exception {
                return groupModel.updateGroupCorners(commonBooks);
            }
        }).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean result) {
                if (result) {
                    // Reloads the books so corner-dependent state such as read-continue is
                    // computed again from the updated data.
                    loadGroupBooks(bookGroup);
                    reloadGroups();//更新完角标重新拉取分组
                }
            }
        });
    }
}
