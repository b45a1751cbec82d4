/*
 * Imports local book files into the bookshelf and provides lists of files a user can pick from.
 * importLocalBooks subscribes by itself, keeps the subscription through addDisposable, and reports
 * the outcome only as a toast string in kmBaseToastLiveData. The other three methods hand back
 * unsubscribed streams, so the caller owns their subscription and disposal. The two list loaders
 * run model work on the IO scheduler and deliver on the Android main thread.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import android.net.Uri;

import com.torlebex.qmreader.bookshelf.model.LocalBookFileModel;
import com.torlebex.qmreader.bookshelf.model.entity.LocalBookFileEntity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;
import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class LocalImportViewModel extends KMBaseViewModel {
    //本地导入文件model
    public LocalBookFileModel bookFileModel;

    public LocalImportViewModel() {
        bookFileModel = new LocalBookFileModel();
    }

    /**
     * 将指定文件导入书架
     *
     * @param uri
     */
    public void importLocalBooks(Uri uri) {
        // The model work runs on the IO scheduler and the result arrives on the main thread, so
        // the toast live data can be set with setValue.
        addDisposable(bookFileModel
                .addToBookshelf(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {
                                   // True gives the success toast and false the failure toast.
                                   // Both texts come from the application context.
                                   if (aBoolean) {
                                       kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(),
                                               R.string.bookshelf_local_import_file_toast_remind_success));
                                   } else {
                                       kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(),
                                               R.string.bookshelf_local_import_file_toast_remind_fail));
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A KMBaseException carries a message meant for display, which is
                                // shown as it is; any other error falls back to the generic
                                // failure text.
                                if (throwable instanceof KMBaseException) {
                                    kmBaseToastLiveData.setValue(throwable.getMessage());
                                } else {
                                    kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(),
                                            R.string.bookshelf_local_import_file_toast_remind_fail));
                                }
                            }
                        }
                ));
    }

    /**
     * Unlike the other methods, no schedulers are applied here, so the caller chooses the threads
     * and subscribes.
     */
    public Observable<Boolean> addToBookshelf(List<LocalBookFileEntity> localBookFileList) {
        return bookFileModel.addToBookshelf(localBookFileList);
    }

    /**
     * 请求移动端文件数据
     *
     * @param filePath
     */
    public Flowable<List<LocalBookFileEntity>> loadDirectoryFiles(File filePath) {
        // Lists the files under the given path as a Flowable; nothing runs until the caller
        // subscribes.
        return bookFileModel
                .getMobileFileList(filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求智能识别的数据
     */
    public Flowable<List<LocalBookFileEntity>> loadIntelligentBooks() {
        // Same threading as loadDirectoryFiles, but the list comes from the model's automatic
        // detection rather than a chosen directory.
        return bookFileModel
                .getMobileIntelligenceBookFileList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
