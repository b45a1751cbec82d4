package unnamed;

public class DiskCacheManager {
}
