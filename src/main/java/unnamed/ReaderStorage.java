/*
 * Gives the reader module static access to one CacheManager and to the file caches, key-value
 * stores and named MMKV editors it hands out. The manager is created through a holder class from
 * the reader application's context, with a disk cache named "reader". Every accessor except
 * getGlobalConfig goes through getStorageManager, so the first call of any of them builds the
 * manager.
 */
package unnamed;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

public class ReaderStorage {
    /**
     * READER_KEY names the disk store returned by getReaderPreferences. The three *_MMKV_NAME
     * constants select separate MMKV editors below.
     */
    public static final String READER_KEY = "reader";
    public static final String READER_STORE_NAME = "reader";
    public static final String READER_MMKV_NAME = "readerMMKV";
    public static final String BOOKSHELF_MMKV_NAME = "bookshelfMMKV";
    public static final String COMMON_MMKV_NAME = "commonMMKV";

    public static FileCache getPrimaryStore() {
        return getStorageManager().getPrimaryCache();
    }

    public static FileCache getSecondaryStore() {
        return getStorageManager().getSecondaryCache();
    }

    public static FileCache getTertiaryStore() {
        return getStorageManager().getTertiaryCache();
    }

    public static FileCache getQuaternaryStore() {
        return getStorageManager().getQuaternaryCache();
    }

    public static DiskStore getReaderKvStore() {
        return getStorageManager().getReaderKvCache();
    }

    public static MmkvEditor getMmkvStore() {
        return getStorageManager().getMmkvEditor();
    }

    public static SharedPreferencesHelper getAuxStore() {
        return getStorageManager().getAuxPreferences();
    }

    /**
     * Assigned once, in the private constructor.
     */
    public final CacheManager storage;

    private ReaderStorage() {
        // The disk cache limit is 20 * 1024 * 1024 = 20,971,520 bytes.
        storage = CacheManager.Builder.create(ReaderApplicationLike.getContext())
                .keyGenerator(CacheKeyGenerator.create())
                .name(READER_STORE_NAME)
                .diskCache(READER_STORE_NAME, 20 * 1024 * 1024)
                .build();
    }

    /**
     * The holder class already yields a single instance, because the JVM initialises
     * SingletonHolder once, on first access.
     */
    public static synchronized CacheManager getStorageManager() {
        return SingletonHolder.INSTANCE.storage;
    }

    /**
     * Comes straight from CacheManager and does not touch SingletonHolder, so it does not build
     * the reader manager.
     */
    public static CacheFactory getGlobalConfig() {
        return CacheManager.getFactory();
    }

    public static DiskStore getReaderPreferences() {
        return getStorageManager().getDiskStore(READER_KEY);
    }

    public static MmkvEditor getReaderMmkv() {
        return getStorageManager().getMmkvEditor(READER_MMKV_NAME);
    }

    /**
     * The shelf's own values (the floating operation records).
     */
    public static MmkvEditor getBookshelfStorage() {
        return getStorageManager().getMmkvEditor(BOOKSHELF_MMKV_NAME);
    }

    /**
     * Values the reader shares with the other modules (A/B switches).
     */
    public static MmkvEditor getCommonStorage() {
        return getStorageManager().getMmkvEditor(COMMON_MMKV_NAME);
    }

    /**
     * Holder idiom: INSTANCE is created the first time this class is accessed.
     */
    public static class SingletonHolder {
        public static ReaderStorage INSTANCE = new ReaderStorage();
    }
}
