/*
 * Checks for an update APK or starts its download, and reports through an Observable whether the
 * file is already on disk. The download manager is fetched as soon as prepareDownload is called.
 * The network check, path lookup and download start run only when the returned Observable is
 * subscribed, and they run again for each subscription.
 */
package com.km.app.update;

import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.qm.auth.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import unnamed.AppContextHolder;
import unnamed.BaseViewModel;
import unnamed.StoragePathUtil;
import unnamed.DownloadTask;
import unnamed.DownloadManager;
import unnamed.NetworkUtil;

public class UpdateVersionModel extends BaseViewModel {

    public DownloadTask downloader;

    /**
     * 准备下载
     */
    public Observable<Boolean> prepareDownload(final String apkName, final String downloadUrl) {
        if (downloader == null) {
            downloader = DownloadManager.getInstance(AppContextHolder.getContext());
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (!NetworkUtil.isNetworkAvailable()) {
                    // With no network the stream ends with an error whose id is 0 and whose
                    // message is the localized net_error string. onComplete is not called on this
                    // path.
                    e.onError(new KMBaseException() {
                        @Override
                        public int exceptionId() {
                            return 0;
                        }

                        @Override
                        public String exceptionMessage() {
                            return AppContextHolder.getContext().getString(R.string.net_error);
                        }
                    });
                } else {
                    String saveDir = StoragePathUtil.getDownloadDir(AppContextHolder.getContext());
                    String apkPath = saveDir + "/" + apkName;
                    File file = new File(apkPath);
                    if (file.exists()) {
                        // true means only that a file with this name exists in the download
                        // directory. false means a download has just been started.
                        e.onNext(true);
                    } else {
                        downloader.setEnabled(true);
                        downloader.startTask("-99", downloadUrl,  apkName, saveDir);
                        e.onNext(false);
                    }
                    e.onComplete();
                }
            }
        });
    }
}
