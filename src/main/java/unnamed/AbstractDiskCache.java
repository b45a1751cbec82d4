/*
 * Stores lists and single objects as JSON files under a caller-given directory, one file per
 * cacheName, cacheId and index, and reads them back as RxJava Observables. Subclasses supply
 * cacheName once, through createCacheName, during construction. Loads run on the calling thread
 * and end with one item, an error or an empty completion. Writes, deletes and checks are wrapped
 * in Runnable tasks and handed to the shared executor, so saveList and saveObject emit true before
 * any file is written. Every path comes from getCacheFile, so loads, saves, existence checks and
 * deletes for the same id and index touch the same file.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Executor;

@NBSInstrumented
public abstract class AbstractDiskCache {

    public FileStore fileStore;
    public Executor executor;
    public Context context;
    public String cacheName;
    public Gson gson;

    public AbstractDiskCache(FileStore fileStore, Executor executor, Context context) {
        this.fileStore = fileStore;
        this.executor = executor;
        // Keeps the application context rather than the one passed in, so a long-lived cache does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        // createCacheName runs from this constructor before a subclass's own field initializers,
        // so an implementation must not depend on the subclass's instance fields.
        this.cacheName = createCacheName();
        gson = new Gson();
    }

    public abstract String createCacheName();

    /**
     * Joins dir, a separator, cacheName, cacheId, an underscore and i with no escaping; for
     * example, dir "/data/c", cacheName "book", cacheId "42" and i 3 give /data/c/book42_3 on
     * Android.
     */
    public File getCacheFile(String cacheId, int i, String dir) {
        String filePath = dir + File.separator + cacheName + cacheId + "_" + i;
        return new File(filePath);
    }

    /**
     * Errors when cacheName or cacheId is empty. It emits the list only when the file is a
     * readable regular file whose non-empty content decodes to a non-empty list, and completes
     * empty otherwise, including when the file is missing. A decode exception is thrown out of
     * this call, not delivered through the Observable.
     */
    public <B> Observable<List<B>> loadList(final String cacheId, final int i, final String dir, Class<B> clazz) {
        if (!isValidCacheId(cacheId)) {
            return Observable.error(new IllegalArgumentException("cacheId can't empty"));
        }
        File file = getCacheFile(cacheId, i, dir);
        if (file != null && file.isFile() && file.canRead()) {
            String jsonList = fileStore.readFile(file.getAbsolutePath());
            if (!TextUtils.isEmpty(jsonList)) {
                // Builds the runtime type List of clazz, so Gson decodes each element as clazz
                // instead of as a generic map.
                Type listType = TypeToken.getParameterized(List.class, clazz).getType();
                List<B> list = (List<B>) (gson instanceof Gson
                        ? NBSGsonInstrumentation.fromJson(gson, jsonList, listType)
                        : gson.fromJson(jsonList, listType));
                if (list != null && list.size() > 0) {
                    return Observable.just(list);
                }
            }
        }
        return Observable.empty();


    }

    /**
     * Follows the same checks as loadList, but a decoded null is the only parsed result treated as
     * empty.
     */
    public <B> Observable<B> loadObject(final String cacheId, final int i, final String dir, Class<B> clazz) {
        if (!isValidCacheId(cacheId)) {
            return Observable.error(new IllegalArgumentException("cacheId can't empty"));
        }
        File file = getCacheFile(cacheId, i, dir);
        if (file != null && file.isFile() && file.canRead()) {
            String json = fileStore.readFile(file.getAbsolutePath());
            if (!TextUtils.isEmpty(json)) {
                B b = (B) (gson instanceof Gson
                        ? NBSGsonInstrumentation.fromJson(gson, json, clazz)
                        : gson.fromJson(json, clazz));
                if (b != null) {
                    return Observable.just(b);
                }
            }
        }
        return Observable.empty();
    }

    /**
     * Existence is asked of the FileStore by absolute path; unlike the loaders, this does not
     * validate cacheId.
     */
    public boolean hasCacheFile(String cacheId, int i, String dir) {
        File file = getCacheFile(cacheId, i, dir);
        return fileStore.fileExists(file.getAbsolutePath());
    }


    /**
     * Creates the directory along with any missing parents and returns false only when mkdirs
     * fails; any existing path, even a regular file, counts as success.
     */
    public final boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Bad input is reported as an error Observable without touching the executor; a directory that
     * cannot be created gives the same IllegalArgumentException as an empty id. On success it
     * emits true at once, meaning the write was scheduled, not finished.
     */
    public <B> Observable<Boolean> saveList(final String cacheId, final int i, final String dir, final List<B> list) {
        if (!isValidCacheId(cacheId) || !ensureDirectory(dir)) {
            return Observable.error(new IllegalArgumentException("cacheId can't empty"));
        }
        if (list == null || list.size() <= 0) {
            return Observable.error(new EmptyDataException());
        }
        final File file = getCacheFile(cacheId, i, dir);
        // When the file already exists, a check task is queued first and the write is scheduled
        // only from that task's callback.
        if (hasCacheFile(cacheId, i, dir)) {
            // Check the existing file first, then overwrite it
            execute(new FileCheckTask(fileStore, file, new FileCheckTask.ResultCallback() {
                @Override
                public void onResult(boolean isLegalFile) {
                    writeList(cacheId, i, file, list);
                }
            }));
        } else {
            writeList(cacheId, i, file, list);
        }
        return Observable.just(true);
    }

    /**
     * Serialization happens on the calling thread, and only the resulting string goes to the
     * executor, so later changes to the list do not change what is written.
     */
    public <B> void writeList(final String cacheId, final int i, final File file, final List<B> list) {
        String listStr = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, list) : gson.toJson(list);
        execute(new FileWriteTask(fileStore, file, listStr));
    }

    /**
     * Mirrors saveList for one object; a null object is the only case rejected as empty data.
     */
    public <T> Observable<Boolean> saveObject(final String cacheId, final int i, final String dir, final T object) {
        if (!isValidCacheId(cacheId) || !ensureDirectory(dir)) {
            return Observable.error(new IllegalArgumentException("cacheId can't empty"));
        }
        if (object == null) {
            return Observable.error(new EmptyDataException());
        }
        final File file = getCacheFile(cacheId, i, dir);
        if (hasCacheFile(cacheId, i, dir)) {
            // Check the existing file first, then overwrite it
            execute(new FileCheckTask(fileStore, file, new FileCheckTask.ResultCallback() {
                @Override
                public void onResult(boolean isLegalFile) {
                    writeObject(cacheId, i, file, object);
                }
            }));
        } else {
            writeObject(cacheId, i, file, object);
        }
        return Observable.just(true);
    }

    /**
     * Like writeList, converts to JSON before queueing, so the task writes a snapshot of the
     * object as it was at this call.
     */
    public <T> void writeObject(final String cacheId, final int i, final File file, final T object) {
        String str = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, object) : gson.toJson(object);
        execute(new FileWriteTask(fileStore, file, str));
    }

    public boolean checkCacheFile(String cacheId, int i, String dir) {
        return hasCacheFile(cacheId, i, dir);
    }

    /**
     * Both cacheName and cacheId must be non-empty; a subclass whose createCacheName returns null
     * or empty makes every load and save end in an error.
     */
    public boolean isValidCacheId(String cacheId) {
        return !TextUtils.isEmpty(cacheName) && !TextUtils.isEmpty(cacheId);
    }

    /**
     * Not validated and queued without waiting; with an empty cacheId the task targets the file
     * named from cacheName and i alone.
     */
    public void deleteCache(String cacheId, int i, String dir) {
        final File file = getCacheFile(cacheId, i, dir);
        execute(new FileDeleteTask(fileStore, file));
    }

    /**
     * Takes a full path rather than an id and index, and queues the same check task that saves run
     * before overwriting.
     */
    public void runFileTask(String filePath, FileCheckTask.ResultCallback callback) {
        File file = new File(filePath);
        execute(new FileCheckTask(fileStore, file, callback));
    }

    /**
     * All background file tasks pass through this one executor; whether they run in order depends
     * on the executor supplied.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
