/*
 * Contract for storing and reading String values by key.
 */
package unnamed;

public interface StringStorage {
    void put(String key, String value);

    String get(String key);
}
