/*
 * Keeps string values on disk for callers that hold a DiskStore. getString reads the key's file
 * straight away, while putString, remove and clear only queue work on the executor. A queued write
 * goes into a temporary file, which is then renamed over the key's file, and the folder is trimmed
 * by size afterwards. Files are written or deleted only inside executor tasks, so reads run
 * alongside them and can return the value from before a queued write.
 */
package unnamed;

import com.torlebex.qmsdk.tools.encryption.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Executor;

/**
 * Text values kept on disk, one file per key (named by the key's MD5) in one folder. Reads are
 * synchronous; writes and removals run on the given executor, in order. Once the folder holds more
 * than maxSize bytes, the least recently written files are deleted. It is the {@link DiskStore} a
 * {@link CacheManager} hands out.
 */
public class JsonDiskCache implements DiskStore {

    private final Executor executor;
    private final File directory;
    private final long maxSize;

    public JsonDiskCache(Executor executor, File directory, long maxSize) {
        this.executor = executor;
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Hashing the key gives a fixed-length file name whatever characters the key holds, and equal
     * keys always reach the same file.
     */
    private File fileOf(String key) {
        return new File(directory, MD5Util.string2MD5(key));
    }

    /**
     * A null key, a missing file or a read error all give defValue; the bytes are decoded as
     * UTF-8, matching how writeNow encodes them.
     */
    public String getString(String key, String defValue) {
        if (key == null) {
            return defValue;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return defValue;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return defValue;
        }
    }

    public void putString(final String key, final String value) {
        if (key == null) {
            return;
        }
        // A null value is stored as a removal, so it never reaches writeNow.
        if (value == null) {
            remove(key);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                writeNow(key, value);
            }
        });
    }

    public void remove(final String key) {
        if (key == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fileOf(key).delete();
            }
        });
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /**
     * Deletes every stored value.
     */
    public void clear() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        });
    }

    private void writeNow(String key, String value) {
        // The folder is made on the first write; if it can't be made, the value is dropped without
        // notice.
        if (!directory.exists() && !directory.mkdirs()) {
            return;
        }
        File target = fileOf(key);
        // Writing to a ".tmp" file beside the target and then renaming it leaves the old value
        // whole when the write fails; on either failure the temp file is deleted and trim is
        // skipped.
        File temp = new File(directory, target.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = directory.listFiles();
        // A maxSize of zero or less turns trimming off.
        if (files == null || maxSize <= 0) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxSize) {
            return;
        }
        // Oldest last-modified first. With maxSize 100 and files of 60, 50 and 30 bytes from
        // oldest to newest, the total of 140 drops the 60-byte file and stops at 80.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxSize) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }
}
