package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torlebex.qmsdk.base.exception.DataNotFoundException;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Base for per-prefix file caches. Reads run on the calling thread, while writes, deletes and
 * loads go through the executor.
 */
public abstract class FileCache2 {
    public FileUtils fileStore;
    public Executor executor;
    public Context context;
    public String keyPrefix;

    public FileCache2(FileUtils fileStore, Executor executor, Context context) {
        this.fileStore = fileStore;
        this.executor = executor;
        // Only the application context is kept, so the cache never holds on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        // This runs inside the constructor, before subclass fields are initialized. getKeyPrefix
        // must therefore not depend on the subclass's own fields.
        this.keyPrefix = getKeyPrefix();
    }

    /**
     * 获取文件的key前缀, 用于区分不同的缓存
     *
     * @return 文件的key前缀
     */
    public abstract String getKeyPrefix();

    /**
     * 通过key获取缓存文件
     *
     * @param key      文件的key
     * @param version  文件的版本号
     * @param filePath 文件的存储路径
     * @return 文件对象
     */
    public File getFile(String key, int version, String filePath) {
        // Example: filePath "/cache", prefix "book_", key "42" and version 3 give
        // "/cache/book_42_3". A new version number points to a new file, and files for older
        // versions are left in place.
        String path = filePath + File.separator + keyPrefix + key + "_" + version;
        return new File(path);
    }

    /**
     * 读取缓存中{@code key}指定的数据列表。
     *
     * @param key      文件的唯一标识符
     * @param version  文件的版本号
     * @param filePath 文件的存储路径
     * @return 一个被观察对象，其中包含从文件中读取的数据列表
     */
    public Observable<List<String>> readList(final String key, final int version, final String filePath) {
        // An invalid key is an error. A missing, unreadable, blank or unparseable file, or an
        // empty list, completes empty with no item.
        if (!isKeyValid(key)) {
            return Observable.error(new CacheMissException());
        }
        final File file = getFile(key, version, filePath);
        // The file is read and parsed synchronously on the subscribing caller's thread.
        if (file != null && file.isFile() && file.canRead()) {
            String json = fileStore.readLines(file);
            if (!TextUtils.isEmpty(json)) {
                List<String> list = GsonHelper.getInstance().parseStringList(json);
                if (list != null && list.size() > 0) {
                    return Observable.just(list);
                }
            }
        }
        return Observable.empty();
    }

    /**
     * 从缓存中读取指定类型的列表数据。
     *
     * @param <B>      泛型，表示返回列表中对象的类型
     * @param key      唯一标识该列表的键
     * @param version  列表的版本号
     * @param filePath 列表数据的存储路径
     * @param clazz    列表中对象的类类型
     * @return 包含指定类型列表的Observable对象
     */
    public <B> Observable<List<B>> readTypedList(final String key, final int version, final String filePath, final Class<B> clazz) {
        if (!isKeyValid(key)) {
            return Observable.error(new CacheMissException());
        }
        final File file = getFile(key, version, filePath);
        if (file != null && file.isFile() && file.canRead()) {
            String json = fileStore.readLines(file);
            if (!TextUtils.isEmpty(json)) {
                List<B> list = GsonHelper.getInstance().parseList(json, clazz);
                if (list != null && list.size() > 0) {
                    return Observable.just(list);
                }
            }
        }
        return Observable.empty();
    }

    /**
     * 从文件中读取对象
     *
     * @param key      文件的唯一标识
     * @param version  文件的版本
     * @param filePath 文件的路径
     * @param clazz    对象的类
     * @param <B>      对象的类型
     * @return 包含对象的Observable对象
     */
    public <B> Observable<B> readObject(final String key, final int version, final String filePath, final Class<B> clazz) {
        if (!isKeyValid(key)) {
            return Observable.error(new CacheMissException());
        }
        final File file = getFile(key, version, filePath);
        if (file != null && file.isFile() && file.canRead()) {
            String json = fileStore.readLines(file);
            if (!TextUtils.isEmpty(json)) {
                B object = GsonHelper.getInstance().fromJson(json, clazz);
                if (object != null) {
                    return Observable.just(object);
                }
            }
        }
        return Observable.empty();
    }

    /**
     * 判断指定文件是否已缓存
     *
     * @param key      文件的key
     * @param version  文件的版本号
     * @param filePath 文件的存储路径
     * @return 如果文件已缓存则返回true，否则返回false
     */
    public boolean isCached(String key, int version, String filePath) {
        File file = getFile(key, version, filePath);
        return fileStore.fileExists(file);
    }

    /**
     * 检查目录是否存在，如果不存在则尝试创建目录
     *
     * @param path 要检查的目录路径
     * @return boolean 表示目录是否存在或已成功创建
     */
    public final boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 保存数据到文件
     *
     * @param key      文件的key
     * @param version  文件的版本号
     * @param filePath 文件的路径
     * @param list     数据列表
     * @param <B>      数据类型
     * @return 保存结果的Boolean类型Observable
     */
    public <B> Observable<Boolean> saveList(final String key, final int version, final String filePath, final List<B> list) {
        // The directory is created before anything is written, and a failure to create it is
        // reported as a cache miss. A null or empty list is rejected, so an empty list is never
        // stored.
        if (!isKeyValid(key) || !ensureDirectory(filePath)) {
            return Observable.error(new CacheMissException());
        }
        if (list == null || list.size() <= 0) {
            return Observable.error(new DataNotFoundException());
        }
        final File file = getFile(key, version, filePath);
        // An existing file is first passed through a FileLoadTask on the executor. The write
        // follows whatever the load result was.
        if (isCached(key, version, filePath)) {
            execute(new FileLoadTask(fileStore, file, new FileLoadTask.LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    writeList(key, version, file, list);
                }
            }));
        } else {
            writeList(key, version, file, list);
        }
        // true only means the write was scheduled. It is emitted before the file is written.
        return Observable.just(true);
    }

    /**
     * 将列表写入文件
     *
     * @param key      唯一标识列表的键
     * @param version  版本号
     * @param file     要写入的文件
     * @param list     要写入的列表
     * @param <B>      列表元素的类型
     */
    public <B> void writeList(String key, int version, File file, List<B> list) {
        // Serialization happens on the calling thread; only the file write runs on the executor.
        String json = GsonHelper.getInstance().toJsonAsObject(list);
        execute(new FileWriteTask(fileStore, file, json));
    }

    /**
     * 保存对象到文件
     *
     * @param key      文件的key
     * @param version  文件的版本号
     * @param filePath 文件的路径
     * @param value    要保存的对象
     * @param <T>      对象的类型
     * @return 返回保存结果的Observable对象，其中包含一个Boolean值表示是否保存成功
     */
    public <T> Observable<Boolean> saveObject(final String key, final int version, final String filePath, final T value) {
        // Same checks as saveList. A null value is rejected rather than written.
        if (!isKeyValid(key) || !ensureDirectory(filePath)) {
            return Observable.error(new CacheMissException());
        }
        if (value == null) {
            return Observable.error(new DataNotFoundException());
        }
        final File file = getFile(key, version, filePath);
        if (isCached(key, version, filePath)) {
            execute(new FileLoadTask(fileStore, file, new FileLoadTask.LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    writeObject(key, version, file, value);
                }
            }));
        } else {
            writeObject(key, version, file, value);
        }
        return Observable.just(true);
    }

    /**
     * 将对象写入文件
     *
     * @param key     唯一标识
     * @param version 版本号
     * @param file    文件对象
     * @param value   要写入的对象
     * @param <T>     对象的类型
     */
    public <T> void writeObject(String key, int version, File file, T value) {
        String json = GsonHelper.getInstance().toJsonAsObject(value);
        execute(new FileWriteTask(fileStore, file, json));
    }

    /**
     * 判断是否有缓存
     *
     * @param key      缓存对应的key
     * @param version  缓存对应的版本号
     * @param filePath 缓存对应的文件路径
     * @return 如果有缓存则返回true，否则返回false
     */
    public boolean hasCache(String key, int version, String filePath) {
        return isCached(key, version, filePath);
    }

    /**
     * 检查钥匙是否有效
     *
     * @param key 待检查的钥匙
     * @return 如果钥匙有效则返回true，否则返回false
     */
    public boolean isKeyValid(String key) {
        // Both the prefix and the key must be non-empty.
        return !TextUtils.isEmpty(keyPrefix) && !TextUtils.isEmpty(key);
    }

    /**
     * 删除指定文件
     *
     * @param key     文件的键值
     * @param version 文件的版本号
     * @param path    文件的存储路径
     */
    public void deleteFile(String key, int version, String path) {
        // Deletion is asynchronous and reports no result.
        execute(new FileDeleteTask(fileStore, getFile(key, version, path)));
    }

    /**
     * 异步加载指定路径的文件，并在加载完成后调用回调函数
     *
     * @param path     文件的路径
     * @param callback 文件加载完成后的回调函数
     */
    public void loadFile(String path, FileLoadTask.LoadCallback callback) {
        execute(new FileLoadTask(fileStore, new File(path), callback));
    }

    /**
     * 执行给定的任务
     *
     * @param task 要执行的任务
     */
    public void execute(Runnable task) {
        // The thread that runs the task depends entirely on the executor passed to the
        // constructor.
        executor.execute(task);
    }
}
