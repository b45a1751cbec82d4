package unnamed;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * Key-value storage with synchronous accessors and Observable-returning async variants. Typed
 * reads take the element class of the value they return.
 */
public interface KeyValueStore {

    /**
     * The store of device ids (uid, uuid, oaid, android id).
     */
    static KeyValueEditor getIdStore() {
        return Stores.ID_STORE;
    }

    /**
     * The store of settings shared by the id SDK, such as the privacy consent.
     */
    static KeyValueEditor getSharedStore() {
        return Stores.SHARED_STORE;
    }

    final class Stores {
        static final KeyValueEditor ID_STORE = new KeyValueEditor("qm_device_ids");
        static final KeyValueEditor SHARED_STORE = new KeyValueEditor("qm_device_shared");

        private Stores() {
        }
    }

    boolean contains(String key);

    boolean remove(String key);

    <T> void saveValue(@NonNull String key, @NonNull T value);

    <T> boolean putValue(@NonNull String key, @NonNull T value);

    void clear();

    void release();

    <T> T getObject(String key, Class<T> cls);

    <T> List<T> getList(String key, Class<T> cls);

    <T> Observable<T> getObservable(String key, Class<T> cls);

    <T> Observable<List<T>> getListAsync(String key, Class<T> cls);

    String getString(String key, String defValue);

    Observable<String> getStringAsync(String key, String defValue);

    <T> Observable<Boolean> putAsync(String key, @NonNull T value);

    Observable<Boolean> putStringAsync(String key, String value);

    void putString(String key, String value);

    boolean putStringIfChanged(String key, String value);

    <T> Set<T> getSet(String key, Class<T> cls);

    <T> Observable<Set<T>> getSetAsync(String key, Class<T> cls);

    int getInt(String key, int defValue);

    void putInt(String key, int value);

    void saveInt(String key, int value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defValue);

    void saveString(String key, String value);

    /**
     * The value stored under key as JSON, read back as cls; null when absent.
     */
    <T> T get(String key, Class<T> cls);

    /**
     * Stores the value as JSON.
     */
    <T> void put(String key, T value);
}
