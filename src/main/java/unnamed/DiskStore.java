package unnamed;

/**
 * A named store of texts on disk (the caches' string store).
 */
public interface DiskStore {
}
