package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * A disk cache of text values of the ad and push modules; the storage is
 * {@link JsonDiskCache}'s.
 */
public class DiskCacheManager extends JsonDiskCache {

    public DiskCacheManager(Executor executor, File directory, long maxSize) {
        super(executor, directory, maxSize);
    }
}
