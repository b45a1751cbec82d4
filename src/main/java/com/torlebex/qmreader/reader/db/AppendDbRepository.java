/*
 * Runs two bookshelf upkeep jobs for the reader. One is a one-off server request that adds books
 * to a logged-in user's shelf, remembered by a stored preference flag. The other synchronously
 * deletes books' files and chapter records and reports delete statistics. The methods share no
 * state beyond the inherited mModelManager, and none depends on another being called first.
 */
package com.torlebex.qmreader.reader.db;

import android.text.TextUtils;

import com.torlebex.qmreader.bookshelf.model.entity.AddBookshelfEntity;
import com.torlebex.qmreader.bookshelf.model.net.BookShelfApi;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.FileUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseManager;
import unnamed.BookStatistics;
import unnamed.ErrorHandlingSubscriber;

class AppendDbRepository extends BaseManager {

    public AppendDbRepository() {
    }

    public void addBookToShelf() {
        // Guests return here without reading or writing the flag, so the sync waits until the user
        // logs in.
        if (!BridgeManager.getAppUserBridge().isUserLogin()) return;
        // 是否已经补录过书籍
        boolean syncBooksIsAdd = mModelManager.getPreferences(ReaderApplicationLike.getContext()).getBoolean("KEY_SYNC_ADD_BOOK_SHELF", false);
        // The flag is written only after a successful response, so until then every call sends a
        // new request.
        if (!syncBooksIsAdd) {
            Observable<AddBookshelfEntity> observable = mModelManager.createApi(BookShelfApi.class).syncAddBookshelf();
            mModelManager.wrapObservable(observable).subscribe(new ErrorHandlingSubscriber<AddBookshelfEntity>() {
                @Override
                public void doOnNext(AddBookshelfEntity addBookshelfEntity) {
                    if (addBookshelfEntity != null && addBookshelfEntity.getData() != null) {
                        String status = addBookshelfEntity.getData().getStatus();
                        // Only the status "1" counts as done. A null entity, null data or any
                        // other status leaves the flag false, so the next call retries and no
                        // shelf refresh event is sent.
                        if (!TextUtils.isEmpty(status) && "1".equals(status)) {
                            mModelManager.getPreferences(ReaderApplicationLike.getContext()).saveBoolean("KEY_SYNC_ADD_BOOK_SHELF", true);
                            //数据更新
                            BridgeManager.getReaderService().getEventBusBridge().sendAddToBookShelfByUser();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread. For each non-null book it sends a delete statistic and removes
     * files, then deletes the chapter rows for all collected ids in one call. Null entries are
     * skipped without error.
     */
    public void deleteBooksSync(List<KMBook> books) {
        List<String> bookIds = null;
        if (books != null && books.size() > 0) {
            bookIds = new ArrayList<>(books.size());
            for (KMBook book : books) {
                if (book != null) {
                    bookIds.add(book.getBookId());
                    BookStatistics.sendDeleteStatistics(book.getBookId(), book.getBookType());
                    //如果不是本地导入的书籍，就专门去删除书籍的解压文件夹
                    if (!book.isLocalBook()) {
                        // For online books the whole folder at the book path is removed.
                        FileUtil.deleteFile(book.getBookPath());
                    }

                    //本地书籍删除后也需要删除，缓存的章节
                    if (book.isLocalBook()) {
                        String cachePath = book.getBookPath();
                        // For local books the path is deleted only when it contains this app's
                        // package name, so a path without it is left on disk.
                        if (!TextUtils.isEmpty(cachePath) && cachePath.contains(ReaderApplicationLike.getContext().getPackageName())) {
                            FileUtil.deleteFile(cachePath);
                        }
                    }
                }
            }
            // bookIds is non-null here because the outer check created it. It is empty only when
            // every entry was null, and then the chapter delete is skipped.
            if (!bookIds.isEmpty()) {
                ReaderDBHelper.getInstance().getKMBookDBProvider().deleteChaptersSync(bookIds);
            }
        }

        // Commit runs even for null or empty input, so any statistics queued earlier are still
        // flushed.
        BookStatistics.commit();
    }

    public int getAppRunModel(){
        return BridgeManager.getAppUserBridge().getAppRunModel();
    }

}
