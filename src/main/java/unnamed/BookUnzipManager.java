/*
 * Unzips a book archive into a directory beside it and records which directories are being
 * unzipped. unzipFile does the work synchronously. unzipFlowable and unzipObservable run it on an
 * io thread, deliver the result on the main thread and then delete the archive. UnzipProgressMap
 * holds the shared state behind synchronized methods, since unzips run on io threads.
 */
package unnamed;

import android.text.TextUtils;

import com.torlebex.qmutil.FileUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * 本地书籍解压管理器
 */
public class BookUnzipManager {
    public static final String TAG = "BookUnZipManager";
    public UnzipProgressMap unzipProgress = new UnzipProgressMap();


    /**
     * Maps a relative book directory path to true while its unzip runs. A key that is absent reads
     * as false.
     */
    public static class UnzipProgressMap {
        public HashMap<String, Boolean> unzippingDirs = new HashMap<>();

        public synchronized void markUnzipping(String dir) {
            unzippingDirs.put(dir, true);

        }

        public synchronized boolean isUnzipping(String dir) {
            Boolean ret = unzippingDirs.get(dir);
            if (ret != null) {
                return ret;
            }
            return false;
        }

        public synchronized void clearUnzipping(String dir) {
            unzippingDirs.remove(dir);
        }
    }

    public final boolean isExistingFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && (new File(filePath).exists());
    }

    /**
     * 同步解压方法
     *
     * @param filePath 文件路径
     * @return true成功，false失败
     */
    public final boolean unzipFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (!isExistingFile(filePath)) {
            return false;
        }

        File file = new File(filePath);

        String fileDir = file.getParent();
        String fileName = FileUtil.getFileName(filePath);
        //文件解压路径
        String bookDirPath = fileName.replace(".", "/").replace("-", "+");
        File bookDir = new File(fileDir, bookDirPath);
        if (!bookDir.exists()) {
            bookDir.mkdirs();
        }
        unzipProgress.markUnzipping(bookDirPath);
        FileUtil.UnzipResult result = FileUtil.unZip(filePath, bookDir.getAbsolutePath());
        unzipProgress.clearUnzipping(bookDirPath);
        return result == FileUtil.UnzipResult.SUCCESS;
    }

    /**
     * flowable 解压方法，解压完成后删除原文件
     *
     * @param path 文件路径
     * @return 返回文件解压的结果。
     */
    public Flowable<Boolean> unzipFlowable(final String path) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {

                // The archive is deleted on the io thread after onComplete, whatever the unzip
                // result was.
                emitter.onNext(unzipFile(path));
                emitter.onComplete();
                FileUtil.deleteFile(path);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * observable 解压方法，解压完成后删除原文件
     *
     * @param path 文件路径
     * @return 返回文件解压的结果。
     */
    public Observable<Boolean> unzipObservable(final String path) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The order matches unzipFlowable: emit the result, complete, then delete the
                // archive.
                emitter.onNext(unzipFile(path));
                emitter.onComplete();
                FileUtil.deleteFile(path);
            }
        })
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isUnzipping(String parentBookId) {
        return unzipProgress.isUnzipping(parentBookId);
    }
}
