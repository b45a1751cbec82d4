package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * A disk cache of text values under the names the ad and push modules use; the storage is
 * {@link JsonDiskCache}'s.
 */
public class DiskCacheManager extends JsonDiskCache {

    public DiskCacheManager(Executor executor, File directory, long maxSize) {
        super(executor, directory, maxSize);
    }

    public String h(String key, String defValue) {
        return getString(key, defValue);
    }

    public void j(String key, String value) {
        putString(key, value);
    }
}
