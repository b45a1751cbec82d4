/*
 * Keeps string, JSON object and JSON list entries in a size-bounded on-disk DiskLruCache. Each
 * entry is addressed by MD5Util.string2MD5 of the caller's key and stored as UTF-8 text in value
 * slot 0. All reads, the synchronous list append, clear, release and remove run inside the shared
 * lock. putString, putStringSync and the single-item addStringSync only schedule their work on the
 * executor and take the lock there. The cache reference is null when opening failed or after
 * release, and every method then returns its null, false or default result without touching disk.
 */
package com.dalsavel.mobad.cache.file;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Reads that hit an I/O error print the stack trace and return null, false or the caller's
 * default, so to callers a miss and a read failure look the same.
 */
@SuppressWarnings("rawtypes")
@NBSInstrumented
public class DiskLruCacheManager {

    /**
     * Fallback byte budget used when the constructor receives size 0: 10 * 1024 * 1024 =
     * 10,485,760 bytes.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    /**
     * Volatile so that checks done outside the lock, such as the early returns in the put methods
     * and in isCacheFileExist, see the null written by release.
     */
    private volatile DiskLruCache diskLruCache;
    /**
     * Held around cache access by every method except isCacheFileExist; the asynchronous writers
     * take it on the executor thread, so a queued append cannot interleave with a read or another
     * write.
     */
    private final Object lock = new Object();
    /**
     * Runs the deferred writes of putString, putStringSync and the single-value addStringSync; the
     * order in which they land depends on this executor.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Executor executor;
    /**
     * Created on first use by getGson and reused for every parse and serialization.
     */
    private Gson gson;

    /**
     * 攥写一个对象泛型
     */
    public static class ListParameterizedType implements ParameterizedType {
        /**
         * Element class reported as the single type argument; Gson deserializes each list element
         * into it.
         */
        public Class clazz;

        public ListParameterizedType(Class clazz) {
            this.clazz = clazz;
        }

        /**
         * Returns a one-element array, so the type reads as List<clazz>, e.g. List<String> for
         * String.class, which Gson needs because the generic T is erased at runtime.
         */
        @Override
        public Type[] getActualTypeArguments() {
            Type[] types = new Type[1];
            types[0] = clazz;
            return types;
        }

        /**
         * List is a top-level type, so there is no owner.
         */
        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }

    /**
     * Every caller in this class invokes it while holding lock, so the lazy creation happens once.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * A size of 0 selects MAX_SIZE. The directory is created if absent; if opening fails, the
     * IOException is only printed and diskLruCache stays null, which turns every later call into a
     * no-op or a null, false or default result.
     */
    public DiskLruCacheManager(Executor executor, File cacheDir,
                               long size) {
        this.executor = executor;
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Opened with arguments 1 and 1; every access in this class uses value index 0 only.
            diskLruCache = DiskLruCache.open(cacheDir, 1, 1, size == 0 ? MAX_SIZE : size);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        // Deletes all entries under the lock so no queued writer runs in the middle; an
        // IOException is printed and swallowed.
        synchronized (lock) {
            if (diskLruCache != null) {
                try {
                    diskLruCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据key取出List
     */
    public <T> List<T> getList(String key, Class<T> clz) {
        // Returns null when the cache is closed, the key is absent or reading fails; Gson parse
        // errors are unchecked and are not caught, so malformed JSON reaches the caller.
        synchronized (lock) {
            if (diskLruCache == null) {
                return null;
            }
            List list = null;
            BufferedSource bufferedSource = null;
            try {
                String keyMd5 = MD5Util.string2MD5(key);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
                if (snapshot == null) {
                    return null;
                }

                InputStream source = snapshot.getInputStream(0);
                bufferedSource = Okio.buffer(Okio.source(source));
                // The whole entry is read into memory as one UTF-8 string before parsing.
                String cache = bufferedSource.readUtf8();
                ListParameterizedType listParameterizedType = new ListParameterizedType(clz);
                Gson gson = getGson();
                // Parsed as List<clz> through ListParameterizedType; a stored "[1,2]" with
                // Integer.class yields a two-element list.
                list = NBSGsonInstrumentation.fromJson(gson, cache,
                    listParameterizedType);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedSource != null && bufferedSource.isOpen()) {
                        bufferedSource.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The finally block has already closed the source when this returns.
            return list;
        }
    }

    /**
     * 根据key取出对象
     */
    public <T> T getObject(String key, Class<T> clz) {
        // Same lookup as getList, but the text is parsed directly into a single clz instance;
        // gives null on a closed cache, a missing key or an I/O error.
        synchronized (lock) {
            if (diskLruCache == null) {
                return null;
            }

            T t = null;
            BufferedSource bufferedSource = null;
            try {
                String keyMd5 = MD5Util.string2MD5(key);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
                if (snapshot == null) {
                    return null;
                }

                InputStream source = snapshot.getInputStream(0);
                bufferedSource = Okio.buffer(Okio.source(source));
                String cache = bufferedSource.readUtf8();


                Gson gson = getGson();
                t = NBSGsonInstrumentation.fromJson(gson, cache,
                    clz);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedSource != null && bufferedSource.isOpen()) {
                        bufferedSource.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return t;
        }

    }

    /**
     * 取元素用key取，取不到时返回def
     */
    public String getString(String key, String def) {
        // The stored text is returned unparsed; def covers a closed cache, a missing key and a
        // read error alike.
        synchronized (lock) {
            if (diskLruCache == null) {
                return def;
            }

            BufferedSource bufferedSource = null;

            try {
                String keyMd5 = MD5Util.string2MD5(key);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
                if (snapshot == null) {
                    return def;
                }

                InputStream source = snapshot.getInputStream(0);
                bufferedSource = Okio.buffer(Okio.source(source));
                // The string is fully read before the finally block closes the source, so the
                // returned value is complete.
                return bufferedSource.readUtf8();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedSource != null && bufferedSource.isOpen()) {
                        bufferedSource.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when reading threw an IOException.
            return def;
        }

    }

    /**
     * Checks for an entry by fetching and closing a snapshot, without taking the lock; a closed
     * cache or a read error counts as absent.
     */
    public boolean isCacheFileExist(String key) {
        if (diskLruCache == null) {
            return false;
        }
        boolean target = false;
        String keyMd5 = MD5Util.string2MD5(key);
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(keyMd5);
            target = snapshot != null;
            if (target) {
                snapshot.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                try {
                    snapshot.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }

    /**
     * 根据key取出List，并且删除该缓存
     */
    public <T> List<T> pollList(String key, Class<T> clz) {
        // Reads, deletes and then parses the entry, returning null on a closed cache, a missing
        // key or an I/O error.
        synchronized (lock) {
            if (diskLruCache == null) {
                return null;
            }
            List list = null;
            String keyMd5 = null;
            BufferedSource bufferedSource = null;
            try {
                keyMd5 = MD5Util.string2MD5(key);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
                if (snapshot == null) {
                    return null;
                }

                InputStream source = snapshot.getInputStream(0);
                bufferedSource = Okio.buffer(Okio.source(source));
                String cache = bufferedSource.readUtf8();
                // Removal happens before parsing, so the entry is gone even if the JSON then fails
                // to parse.
                diskLruCache.remove(keyMd5);
                ListParameterizedType listParameterizedType = new ListParameterizedType(clz);
                Gson gson = getGson();

                list = NBSGsonInstrumentation.fromJson(gson, cache,
                    listParameterizedType);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedSource != null && bufferedSource.isOpen()) {
                        bufferedSource.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
    }

    /**
     * 存入字符串
     */
    public void putString(final String key, final String value) {
        // Returns at once; the write runs later on the executor, so a read right after this call
        // can still miss the value.
        if (diskLruCache == null) {
            return;
        }
        // 异步执行
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    DiskLruCache.Editor editor;
                    BufferedSink sink = null;
                    try {
                        // Checked again inside the lock because release may have run between
                        // scheduling and execution.
                        if (diskLruCache == null) {
                            return;
                        }
                        String keyMd5 = MD5Util.string2MD5(key);
                        // A null editor means the entry cannot be edited now; nothing is written,
                        // but the cache is still flushed.
                        editor = diskLruCache.edit(keyMd5);
                        if (editor != null) {
                            sink = Okio.buffer(Okio.sink(editor.newOutputStream(0)));
                            sink.writeUtf8(value);
                            sink.flush();
                            editor.commit();
                        }
                        // Flushes the cache after every attempted write, whether or not an editor
                        // was obtained.
                        diskLruCache.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (sink != null) {
                                sink.flush();
                                sink.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * 以JSON存入对象
     */
    public <T> void putStringSync(final String key, final T value) {
        // Despite the name, this runs asynchronously like putString: the value is serialized to
        // JSON by Gson on the executor thread under the lock, replacing any previous entry for the
        // key.
        if (diskLruCache == null) {
            return;
        }
        // 异步执行
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    DiskLruCache.Editor editor;
                    BufferedSink sink = null;
                    try {
                        if (diskLruCache == null) {
                            return;
                        }
                        String keyMd5 = MD5Util.string2MD5(key);
                        editor = diskLruCache.edit(keyMd5);
                        if (editor != null) {
                            sink = Okio.buffer(Okio.sink(editor.newOutputStream(0)));
                            sink.writeUtf8(NBSGsonInstrumentation.toJson(getGson(), value));
                            sink.flush();
                            editor.commit();
                        }
                        diskLruCache.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (sink != null) {
                                sink.flush();
                                sink.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * 将元素加入缓存的List
     */
    public <T> void addStringSync(final String key, final T value) {
        // Appends one element asynchronously: on the executor, under the lock, the stored list is
        // read, parsed, extended and rewritten, so a stored ["a","b"] plus "c" becomes
        // ["a","b","c"]; a missing entry starts a new list.
        if (diskLruCache == null) {
            return;
        }
        // 异步执行
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    List<T> list = null;
                    DiskLruCache.Editor editor;
                    BufferedSink sink = null;
                    try {
                        if (diskLruCache == null) {
                            return;
                        }
                        String keyMd5 = MD5Util.string2MD5(key);
                        DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
                        if (snapshot != null) {
                            InputStream source = snapshot.getInputStream(0);
                            String cache;
                            try {
                                cache = Okio.buffer(Okio.source(source)).readUtf8();
                            } finally {
                                // The snapshot is closed before edit is requested on the same key.
                                snapshot.close();
                            }
                            // The element type comes from the runtime class of value, so existing
                            // elements are parsed as that class rather than as a declared type.
                            ListParameterizedType listParameterizedType = new ListParameterizedType(value.getClass());
                            Gson gson = getGson();

                            list = NBSGsonInstrumentation.fromJson(gson, cache,
                                listParameterizedType);
                        }

                        // If no editor is available, the parsed list and new value are discarded
                        // and nothing is written.
                        editor = diskLruCache.edit(keyMd5);
                        if (editor != null) {
                            sink = Okio.buffer(Okio.sink(editor.newOutputStream(0)));
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(value);
                            Gson gson = getGson();

                            sink.writeUtf8(NBSGsonInstrumentation.toJson(gson, list));
                            sink.flush();
                            editor.commit();
                        }
                        diskLruCache.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (sink != null) {
                                sink.flush();
                                sink.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 将List加入缓存的List
     */
    public <T> boolean addStringSync(String key, List<T> lists, Class<T> clz) {
        // Runs synchronously on the calling thread. It merges lists onto the stored list of clz
        // and returns true only when an editor was obtained and the commit finished without an
        // IOException. A stored [1,2] plus [3] writes [1,2,3] and returns true.
        if (diskLruCache == null) {
            return false;
        }
        boolean isSuccess = false;
        synchronized (lock) {
            List<T> list = null;
            DiskLruCache.Editor editor;
            BufferedSink sink = null;
            try {
                String keyMd5 = MD5Util.string2MD5(key);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
                if (snapshot != null) {
                    InputStream source = snapshot.getInputStream(0);
                    String cache;
                    try {
                        cache = Okio.buffer(Okio.source(source)).readUtf8();
                    } finally {
                        snapshot.close();
                    }
                    ListParameterizedType listParameterizedType = new ListParameterizedType(clz);
                    Gson gson = getGson();

                    list = NBSGsonInstrumentation.fromJson(gson, cache,
                        listParameterizedType);

                }

                editor = diskLruCache.edit(keyMd5);
                if (editor != null) {
                    sink = Okio.buffer(Okio.sink(editor.newOutputStream(0)));
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Appends in the given order after the existing elements; duplicates are kept.
                    list.addAll(lists);

                    sink.writeUtf8(NBSGsonInstrumentation.toJson(getGson(), list));
                    sink.flush();
                    editor.commit();
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                diskLruCache.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
                isSuccess = false;
            } finally {
                try {
                    if (sink != null) {
                        sink.flush();
                        sink.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Closes the cache if still open, then nulls the field so every later call short-circuits;
     * only the constructor opens a cache, so this instance stays released.
     */
    public synchronized void release() {
        synchronized (lock) {
            if (diskLruCache != null && !diskLruCache.isClosed()) {
                try {
                    diskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            diskLruCache = null;
        }
    }

    /**
     * Deletes the hashed entry and returns the cache's result; a null or empty key, a released
     * cache or an IOException all give false.
     */
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (lock) {
            if (diskLruCache != null) {
                try {
                    String keyMd5 = MD5Util.string2MD5(key);
                    return diskLruCache.remove(keyMd5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
