package com.dalsavel.mobad.cache.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of values on disk, under a size limit: each entry is its key's files in the cache folder
 * (one per value: "key.0", "key.1"...). Reading or writing an entry makes it the newest; when the
 * files pass the limit, the least recently used entries go. What is on disk when the cache opens
 * is kept, oldest first by the files' times.
 */
public final class DiskLruCache {

    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;

    private final int valueCount;

    private final long maxSize;

    /**
     * The entries' sizes, least recently used first.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);

    private long size;

    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory (made when missing); appVersion is kept by the caller's folder.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot make " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        cache.readEntries();
        return cache;
    }

    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(TEMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            if (dot <= 0) {
                continue;
            }
            String key = name.substring(0, dot);
            Long entrySize = entries.get(key);
            entries.put(key, (entrySize == null ? 0 : entrySize) + file.length());
            size += file.length();
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * The entry of key, or null when there is none.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkOpen();
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).setLastModified(now);
        }
        return new Snapshot(ins);
    }

    /**
     * An editor of key's entry; the new values count once committed.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkOpen();
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkOpen();
        Long entrySize = entries.remove(key);
        if (entrySize == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).delete();
        }
        size -= entrySize;
        return true;
    }

    /**
     * The entries are written through to their files, so there is nothing left to write.
     */
    public synchronized void flush() throws IOException {
        checkOpen();
        trimToSize();
    }

    public synchronized void close() throws IOException {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Closes the cache and deletes its folder's files.
     */
    public synchronized void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entries.clear();
        size = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            for (int i = 0; i < valueCount; i++) {
                valueFile(eldest.getKey(), i).delete();
            }
            size -= eldest.getValue();
            it.remove();
        }
    }

    private synchronized void completeEdit(String key, File[] temps) throws IOException {
        checkOpen();
        long newSize = 0;
        for (int i = 0; i < valueCount; i++) {
            File target = valueFile(key, i);
            File temp = temps[i];
            if (temp == null) {
                if (!target.exists()) {
                    throw new IOException("value " + i + " of " + key + " was not written");
                }
            } else {
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
            }
            newSize += target.length();
        }
        Long oldSize = entries.put(key, newSize);
        size += newSize - (oldSize == null ? 0 : oldSize);
        trimToSize();
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // Already closed or gone.
            }
        }
    }

    /**
     * The values of an entry, open for reading until closed.
     */
    public final class Snapshot {

        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Writes an entry's values; commit makes them the entry's.
     */
    public final class Editor {

        private final String key;

        private final File[] temps = new File[valueCount];

        private final List<OutputStream> outs = new ArrayList<>();

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            File temp = new File(directory, key + "." + index + TEMP_SUFFIX);
            temps[index] = temp;
            OutputStream out = new FileOutputStream(temp);
            outs.add(out);
            return out;
        }

        public void commit() throws IOException {
            closeOutputs();
            completeEdit(key, temps);
        }

        private void closeOutputs() throws IOException {
            for (OutputStream out : outs) {
                out.close();
            }
            outs.clear();
        }
    }
}
