package unnamed;

public class Cache<K, V> {
}
