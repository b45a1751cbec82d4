/*
 * Mirrors SharedPreferences: reads take a fallback value per type, change listeners are registered
 * per key, and getMmkv returns a SharedPreferences. Besides the Sync and Async writes,
 * putObjectEditor returns an Editor so a caller can add more changes before committing.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Key-value storage with typed reads, synchronous writes (the Sync methods report success), writes
 * that return an Observable (the Async methods), and objects stored as JSON.
 */
public interface PreferenceStore3 {

    /**
     * Registration is keyed by keyName; unregisterListener takes the same key and listener pair to
     * undo it.
     */
    void registerListener(String keyName, SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterListener(String keyName, SharedPreferences.OnSharedPreferenceChangeListener listener);

    void clearAll();

    <T> T getObject(String key, Class<T> tClass);

    <T> List<T> getList(String key);

    <T> Set<T> getSet(String key);

    <T> Observable<Boolean> putObjectAsync(String key, @NonNull T value);

    <T> boolean putObject(@NonNull String key, @NonNull T value);

    /**
     * An Editor for batching several changes; nothing is stored until the caller commits or
     * applies it.
     */
    SharedPreferences.Editor getEditor();

    Observable<Boolean> putStringAsync(String key, String value);

    <T> SharedPreferences.Editor putObjectEditor(@NonNull String key, @NonNull T value);

    SharedPreferences getMmkv();

    /**
     * Lists the stored keys, for example to walk them and remove entries one by one with
     * removeSync.
     */
    String[] getAllKeys();

    boolean putStringSync(String key, String value);

    boolean putStringSetSync(String key, Set<String> values);

    boolean putIntSync(String key, int value);

    boolean putLongSync(String key, long value);

    boolean putFloatSync(String key, float value);

    boolean putBooleanSync(String key, boolean value);

    boolean removeSync(String key);

    String getString(String key, String def);

    Set<String> getStringSet(String key, Set<String> def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    float getFloat(String key, float def);

    boolean getBoolean(String key, boolean def);

    Observable<Boolean> putStringSetAsync(String key, Set<String> values);

    Observable<Boolean> putLongAsync(String key, long value);

    Observable<Boolean> putIntAsync(String key, int value);

    Observable<Boolean> putBooleanAsync(String key, boolean value);

    Observable<Boolean> putFloatAsync(String key, float value);
}
