/*
 * Keeps per-book click statistics in memory as a singleton capped at a configured size, and saves
 * them as JSON in reader preferences. The constructor restores earlier data. recordClick, putEntry
 * and removeEntry change the entries under the instance lock and mark them dirty, and persistAsync
 * writes a copy on a background thread only when they are dirty. Uploading takes two steps:
 * buildUploadJson serializes the current entries and flags them uploaded, and removeUploaded later
 * drops every flagged entry.
 */
package com.torlebex.qmbook.base;

import android.util.LruCache;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torlebex.qmbook.store.model.entity.BookStatisticCacheEntity;
import com.torlebex.qmutil.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BackgroundExecutor;
import unnamed.BookStoreConfig;
import unnamed.GsonHolder;
import unnamed.ReaderPreferences;

/**
 * 统计书城 书籍点击数据的缓存。
 */
public class BookStoreStatisticCache {
    public static final int MAX_UPLOAD_INTERVAL = 60;
    /**
     * Access-ordered, so gets and puts move an entry to the end, and inserting past maxSize evicts
     * the least recently used entry.
     */
    public final LinkedHashMap<String, BookStatisticCacheEntity> entries;
    public final AtomicBoolean dirty = new AtomicBoolean(false);

    public static BookStoreStatisticCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private BookStoreStatisticCache() {
        final int maxSize = BookStoreConfig.getInstance().getStatisticCacheSize();
        entries = new LinkedHashMap<String, BookStatisticCacheEntity>(maxSize, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                return size() > maxSize;
            }
        };

        // Data under the legacy key is read as an LruCache snapshot, copied in and marked dirty so
        // the next save stores it under the newer key. The newer key is read only when the legacy
        // one is absent.
        String statisticCache = ReaderPreferences.getInstance().getString("book_statistic_cache", null);
        if (TextUtil.isNotEmpty(statisticCache)) {
            Type type = new TypeToken<LruCache<String, BookStatisticCacheEntity>>() {
            }.getType();

            try {
                LruCache<String, BookStatisticCacheEntity> lruCache = GsonHolder.getInstance().getGson().fromJson(statisticCache, type);
                if (lruCache != null && lruCache.size() > 0) {
                    Map<String, BookStatisticCacheEntity> map = lruCache.snapshot();
                    entries.putAll(map);
                    dirty.set(true);
                }
            } catch (JsonSyntaxException ignore) {
            } finally {
                // Runs even when parsing fails, so a malformed legacy value is discarded rather
                // than read again.
                ReaderPreferences.getInstance().remove("book_statistic_cache");
            }
        } else {
            statisticCache = ReaderPreferences.getInstance().getString("book_statistic_cache_new", null);
            if (TextUtil.isNotEmpty(statisticCache)) {
                Type type = new TypeToken<LinkedHashMap<String, BookStatisticCacheEntity>>() {
                }.getType();

                try {
                    LinkedHashMap<String, BookStatisticCacheEntity> linkedHashMap = GsonHolder.getInstance().getGson().fromJson(statisticCache, type);
                    if (linkedHashMap != null && linkedHashMap.size() > 0) {
                        entries.putAll(linkedHashMap);
                    }
                } catch (JsonSyntaxException ignore) {
                }
            }
        }
    }

    /**
     * 记录书籍的点击信息
     * 该方法用于向一个本地缓存中插入或更新书籍点击记录
     * 如果书籍ID为空，则直接返回，不进行任何操作
     * 如果书籍ID不存在，则创建一个新的书籍缓存实体，并更新点击时间
     * 如果书籍ID已存在，则更新现有书籍缓存实体的点击时间
     * 更新完成后，将更新标志设置为true
     *
     * @param bookId 书籍的ID，用于唯一标识一本书
     */

    public void recordClick(String bookId) {
        if (TextUtil.isEmpty(bookId)) {
            return;
        }
        synchronized (this) {
            // The get also counts as an access, so a repeated click moves the book to the most
            // recent end.
            BookStatisticCacheEntity cacheEntity = entries.get(bookId);
            if (cacheEntity == null) {
                cacheEntity = new BookStatisticCacheEntity(bookId);
            }
            cacheEntity.updateToClick();
            entries.put(bookId, cacheEntity);
            dirty.set(true);
        }
    }

    /**
     * Replaces any existing entry for the id and may evict the eldest one.
     */
    public void putEntry(String bookId, BookStatisticCacheEntity cacheEntity) {
        synchronized (this) {
            entries.put(bookId, cacheEntity);
            dirty.set(true);
        }
    }

    public String buildUploadJson() {
        // The copy shares its entity objects with the cache, so setting uploaded here flags the
        // cached entries that removeUploaded later deletes.
        LinkedHashMap<String, BookStatisticCacheEntity> entries = copyEntries();

        List<Object> uploadEntities = new ArrayList<>(entries.size());
        for (Map.Entry<String, BookStatisticCacheEntity> entry : entries.entrySet()) {
            uploadEntities.add(entry.getValue().getUploadEntity());
            entry.getValue().setUploaded(true);
        }
        return GsonHolder.getInstance().getGson().toJson(uploadEntities);
    }

    public void removeUploaded() {
        // Iterating a copy lets each flagged key be removed from the live map through removeEntry,
        // which takes the lock once per key, without breaking the iteration.
        LinkedHashMap<String, BookStatisticCacheEntity> entries = copyEntries();

        Set<Map.Entry<String, BookStatisticCacheEntity>> entrySet = entries.entrySet();
        Iterator<Map.Entry<String, BookStatisticCacheEntity>> entryIterator = entrySet.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, BookStatisticCacheEntity> stringBookStatisticCacheEntityEntry = entryIterator.next();
            if (stringBookStatisticCacheEntityEntry.getValue().isUploaded()) {
                entryIterator.remove();
                removeEntry(stringBookStatisticCacheEntityEntry.getKey());
            }
        }
    }

    public final void removeEntry(String key) {
        synchronized (this) {
            entries.remove(key);
            dirty.set(true);
        }
    }

    /**
     * Synchronized on the same monitor as the blocks that change entries, so the copy never sees
     * an update that is only half done.
     */
    public final synchronized LinkedHashMap<String, BookStatisticCacheEntity> copyEntries() {
        return new LinkedHashMap<>(entries);
    }

    public void persistAsync() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!dirty.get()) {
                    return;
                }

                // The flag is cleared before copying, so a change made while this write runs sets
                // it again and the next call saves it. If serialization throws
                // ConcurrentModificationException, nothing is written on this call.
                dirty.set(false);
                try {
                    LinkedHashMap<String, BookStatisticCacheEntity> entries = copyEntries();
                    ReaderPreferences.getInstance().putString("book_statistic_cache_new", GsonHolder.getInstance().getGson().toJson(entries));
                } catch (ConcurrentModificationException ignored) {
                }
            }
        });
    }

    public static class InstanceHolder {
        /**
         * Created on the first getInstance call, since the holder class is initialized only then,
         * and JVM class initialization makes that creation thread-safe.
         */
        public static final BookStoreStatisticCache INSTANCE = new BookStoreStatisticCache();
    }
}
