package unnamed;

/**
 * One MMKV store, named by its id; {@link KeyedInstanceCache} and {@link PushConfig} keep one per
 * id. The store itself is {@link MmkvEditor}'s.
 */
public class AdMmkvCache extends MmkvEditor implements MmkvStore {

    public AdMmkvCache(String id) {
        super(id);
    }
}
