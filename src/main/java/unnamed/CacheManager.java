package unnamed;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The app's in-memory caches: the process-wide value cache ({@link #getCache}), the object store
 * ({@link #getStorage}), caches sized by an image policy, and the shared disk cache. The caches
 * are {@link CacheProvider}'s.
 * <p>
 * A manager made by {@link Builder} (or the shared one, named "default") also keeps the storage
 * of one part of the app under its name: size-limited disk stores of text values in the cache
 * folder ({@link #getDiskStore}), MMKV stores ({@link #getMmkvEditor}), a SharedPreferences file
 * ({@link #getLongStore}) and the file helpers ({@link #getFileCache}). Each store is made on first
 * use and then kept, so listeners registered on it stay.
 */
public class CacheManager {

    /**
     * Size limit of a disk store the builder did not name: 2 MB.
     */
    public static final long DEFAULT_DISK_SIZE = 2L * 1024 * 1024;

    /**
     * MMKV id of the reader's store (ReaderStorage.READER_MMKV_NAME).
     */
    public static final String READER_MMKV_NAME = "readerMMKV";

    private static final CacheManager INSTANCE = new CacheManager(null, "default", null,
            new LinkedHashMap<String, Long>());

    private final Context context;
    private final String name;
    private final Executor executor;
    private final Map<String, Long> diskSizes;
    private final Map<String, JsonDiskCache> diskStores = new HashMap<>();
    private final Map<String, MmkvEditor> mmkvEditors = new HashMap<>();
    private final FileStore fileStore = new FileStore();
    private PreferenceStore preferences;

    private CacheManager(Context context, String name, Executor executor, Map<String, Long> diskSizes) {
        this.context = context == null ? null : context.getApplicationContext();
        this.name = name;
        this.executor = executor != null ? executor : CacheKeyGenerator.getExecutor();
        this.diskSizes = diskSizes;
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app-wide value table.
     */
    public static CacheFactory getCacheFactory() {
        return CacheFactory.getInstance();
    }

    public static CacheFactory getFactory() {
        return CacheFactory.getInstance();
    }

    @SuppressWarnings("unchecked")
    public Cache<String, Object> getCache(Context context) {
        return (Cache<String, Object>) CacheProvider.getInstance().getPrimaryCache(context);
    }

    public Cache<String, Object> getCacheMap(Context context) {
        return getCache(context);
    }

    @SuppressWarnings("unchecked")
    public Cache<String, Object> getStorage(Context context) {
        return (Cache<String, Object>) CacheProvider.getInstance().getSecondaryCache(context);
    }

    /**
     * A value of the process-wide cache.
     */
    public Object get(String key) {
        return getCache(AppContextHolder.getContext()).get(key);
    }

    /**
     * The shared disk cache.
     */
    public DiskCacheManager getDiskCacheManager(Context context) {
        return CacheFactory.getInstance().getCacheManager(context);
    }

    /**
     * Makes caches sized by an image cache policy.
     */
    public CacheBuilder getCacheFactory(Context context) {
        return new CacheBuilder(context);
    }

    public static class CacheBuilder {
        private final Context context;

        CacheBuilder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public <K, V> Cache<K, V> build(ImageCachePolicy policy) {
            return (Cache<K, V>) CacheProvider.getInstance().resolveFactory(context).create(new CacheConfig(policy));
        }
    }

    private Context context() {
        return context != null ? context : AppContextHolder.getContext();
    }

    /**
     * The disk store ({@link JsonDiskCache}) of that name: the folder
     * &lt;cache&gt;/&lt;manager name&gt;/&lt;store name&gt;, limited to the size the builder gave for the
     * name, else {@link #DEFAULT_DISK_SIZE}.
     */
    public synchronized DiskStore getDiskStore(String storeName) {
        JsonDiskCache store = diskStores.get(storeName);
        if (store == null) {
            File root = context().getCacheDir();
            if (root == null) {
                root = context().getFilesDir();
            }
            Long size = diskSizes.get(storeName);
            store = new JsonDiskCache(executor, new File(new File(root, name), storeName),
                    size != null ? size : DEFAULT_DISK_SIZE);
            diskStores.put(storeName, store);
        }
        return store;
    }

    public DiskStore getStringCache(String prefix) {
        return getDiskStore(prefix);
    }

    /**
     * The disk store under the manager's own name.
     */
    public DiskStore getStringStore() {
        return getDiskStore(name);
    }

    public DiskStore getReaderKvCache() {
        return getStringStore();
    }

    /**
     * The MMKV store of that id.
     */
    public synchronized MmkvEditor getMmkvEditor(String id) {
        MmkvEditor editor = mmkvEditors.get(id);
        if (editor == null) {
            editor = new MmkvEditor(id);
            mmkvEditors.put(id, editor);
        }
        return editor;
    }

    public MmkvEditor getObjectCache(String prefix) {
        return getMmkvEditor(prefix);
    }

    /**
     * The MMKV store under the manager's own name.
     */
    public MmkvEditor getMmkvEditor() {
        return getMmkvEditor(name);
    }

    public MmkvEditor getObjectStore() {
        return getMmkvEditor();
    }

    public MmkvEditor getReaderMmkv() {
        return getMmkvEditor(READER_MMKV_NAME);
    }

    /**
     * Writes the value to the manager's MMKV store.
     */
    public void putLong(String key, long value) {
        getObjectStore().putLong(key, value);
    }

    /**
     * The SharedPreferences file under the manager's own name ({@link PreferenceStore}).
     */
    public synchronized SharedPreferencesHelper getLongStore() {
        if (preferences == null) {
            preferences = new PreferenceStore(context(), name);
        }
        return preferences;
    }

    public SharedPreferencesHelper getAuxPreferences() {
        return getLongStore();
    }

    /**
     * The file helpers; every name below hands out the same one.
     */
    public FileCache getFileCache() {
        return fileStore;
    }

    public FileCache getMemoryCache() {
        return fileStore;
    }

    public FileCache getSecureCache() {
        return fileStore;
    }

    public FileCache getDiskCache() {
        return fileStore;
    }

    public FileCache getPrimaryCache() {
        return fileStore;
    }

    public FileCache getSecondaryCache() {
        return fileStore;
    }

    public FileCache getTertiaryCache() {
        return fileStore;
    }

    public FileCache getQuaternaryCache() {
        return fileStore;
    }

    /**
     * Makes a manager for one part of the app: its name, the executor its disk stores write on
     * (the cache thread unless given) and the size of each named disk store.
     */
    public static class Builder {
        private final Context context;
        private String name = "default";
        private Executor executor;
        private final Map<String, Long> diskSizes = new LinkedHashMap<>();

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder keyGenerator(Executor executor) {
            return executor(executor);
        }

        public Builder addCache(String storeName, long maxSize) {
            diskSizes.put(storeName, maxSize);
            return this;
        }

        public Builder diskCache(String storeName, long maxSize) {
            return addCache(storeName, maxSize);
        }

        public CacheManager build() {
            return new CacheManager(context, name, executor, new LinkedHashMap<>(diskSizes));
        }
    }
}
