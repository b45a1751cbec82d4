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

    boolean contains(String str);

    boolean remove(String str);

    <T> void saveValue(@NonNull String str, @NonNull T t);

    <T> boolean putValue(@NonNull String str, @NonNull T t);

    void clear();

    void release();

    <T> T getObject(String str, Class<T> cls);

    <T> List<T> getList(String str, Class<T> cls);

    <T> Observable<T> getObservable(String str, Class<T> cls);

    <T> Observable<List<T>> getListAsync(String str, Class<T> cls);

    String getString(String str, String str2);

    Observable<String> getStringAsync(String str, String str2);

    <T> Observable<Boolean> putAsync(String str, @NonNull T t);

    Observable<Boolean> putStringAsync(String str, String str2);

    void putString(String str, String str2);

    boolean putStringIfChanged(String str, String str2);

    <T> Set<T> getSet(String str, Class<T> cls);

    <T> Observable<Set<T>> getSetAsync(String str, Class<T> cls);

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
