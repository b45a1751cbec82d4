package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * A named disk store of text values that a {@link CacheManager} hands out: a {@link JsonDiskCache}
 * in its own folder, with the size limit given to the manager's builder.
 */
public class DiskStore extends JsonDiskCache {

    public DiskStore(Executor executor, File directory, long maxSize) {
        super(executor, directory, maxSize);
    }
}
