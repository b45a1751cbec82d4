/*
 * Produces an Observable that reports whether a named file already sits in the download directory,
 * and starts downloading it when it does not. Without network the Observable errors with a
 * KMBaseException whose message is the network-error string.
 */
package unnamed;

import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.xk.qreader.R;

import io.reactivex.Observable;

import java.io.File;

/**
 * 本地文件检查器
 */
public class LocalFileChecker extends BaseModel {

    public DownloadTask fileStore;

    /** 检查某个资源的是否存在 */
    public Observable<Boolean> checkResourceExists(final String fileName, final String downloadUrl) {
        // The download manager is fetched on the first call, before any subscription, and then
        // reused.
        if (null == fileStore) {
            fileStore = DownloadManager.getInstance(AppContextHolder.getContext());
        }
        // Nothing runs until subscription, and each subscription checks the disk again.
        return Observable.create(emitter -> {
            if (!LoginManager.isNetworkAvailable()) {
                // The error carries id 0 and the localized net_error text.
                emitter.onError(new KMBaseException() {
                    @Override
                    public int exceptionId() {
                        return 0;
                    }

                    @Override
                    public String exceptionMessage() {
                        return AppContextHolder.getContext().getString(R.string.net_error);
                    }
                });
                return;
            }
            String dirPath = StoragePathUtil.getDownloadDir(AppContextHolder.getContext());
            // 判断文件是否已下载成功，如果没有，则开始下载
            String localFilePath = dirPath + "/" + fileName;
            File localFile = new File(localFilePath);
            // false means a download was just requested, not that it finished. The emitter
            // completes right after, without waiting for the download.
            if (localFile.exists()) {
                // 文件已存在
                emitter.onNext(true);
            } else {
                // The bind-next-task flag is set before every download request.
                fileStore.setBindNextTask(true);
                // The task id "-99" is passed as-is, together with the URL, file name and target
                // directory.
                fileStore.startTask("-99", downloadUrl, fileName, dirPath);
                emitter.onNext(false);
            }
            emitter.onComplete();
        });
    }
}
