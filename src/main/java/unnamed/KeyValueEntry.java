/*
 * Plain mutable holder pairing a string key with a string value.
 */
package unnamed;

public class KeyValueEntry {
    /**
     * key
     */
    public String key;

    /**
     * value
     */
    public String value;
}
