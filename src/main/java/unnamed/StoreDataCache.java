package unnamed;

public class StoreDataCache {
}
