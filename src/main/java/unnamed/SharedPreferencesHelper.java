package unnamed;

/**
 * The caches' store of plain preference values.
 */
public interface SharedPreferencesHelper {
}
