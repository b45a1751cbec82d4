package unnamed;

import android.content.SharedPreferences;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Key/value store backed by SharedPreferences. Writes come in two forms: put* writes at once and
 * returns an editor (put* is also SharedPreferences.Editor's form, which the MMKV store is) and
 * save* returns nothing. The long methods take and return a boxed Long, so null can
 * pass through; callers unboxing getLong must allow for that. In putLong and putLongChecked, the
 * parameter named defaultValue is the value written. getStringSet takes no default, so the result
 * for an absent key depends on the implementation. Change listeners are registered per key, and
 * the same key and listener pair must be passed to unregister. remove returns the Editor rather
 * than a result.
 */
public interface PreferenceStore2 {

    /**
     * Return {@code true} if the key exists.
     *
     * @param key The name that string prefers under.
     */
    boolean contains(String key);

    /**
     * Returns the all keys in preference.
     *
     * @return An array of all keys in preference.
     */
    String[] getAllKeys();

    /**
     * Returns the string of a key.
     *
     * @param key      The name that string prefers under.
     * @param defValue The default value.
     */
    String getString(String key, String defValue);


    /**
     * Returns the underlying preferences.
     */
    SharedPreferences getAllPreferences();

    /**
     * Return an editor that allows controlling the preference store
     *
     * @return The Editor instance
     */
    SharedPreferences.Editor edit();

    /**
     * Set the int value in persistent storage.
     *
     * @param key   The name that string prefers under.
     * @param value The new value for the preference.
     */
    SharedPreferences.Editor putInt(String key, int value);

    /**
     * Set the int value in persistent storage.
     *
     * @param key   The name that string prefers under.
     * @param value The new value for the preference.
     */
    void saveInt(String key, int value);

    /**
     * Set the float value in persistent storage.
     *
     * @param key   The name that string prefers under.
     * @param value The new value for the preference.
     */
    void saveFloat(String key, float value);

    /**
     * Set the boolean value in persistent storage.
     *
     * @param key   The name that string prefers under.
     * @param value The new value for the preference.
     */
    void saveBoolean(String key, boolean value);

    /**
     * Store set of strings for storage.
     *
     * @param key     The name that the preference is stored under.
     * @param strings to store.
     */
    SharedPreferences.Editor putStringSet(String key, Set<String> strings);

    /**
     * Retrieve a set of strings under given key
     *
     * @param key which to return under.
     */
    Set<String> getStringSet(String key);

    /**
     * Set the string value under given name in persistent storage.
     *
     * @param key   The name that the preference is stored under.
     * @param value The new value for the preference.
     */
    void saveString(String key, String value);

    /**
     * Get the stored int value at {key}, returning {defaultValue}
     * if value has not been set.
     *
     * @param key          The name that string prefers under.
     * @param defaultValue The default value.
     */
    int getInt(String key, int defaultValue);

    /**
     * Set the long value in persistent storage.
     *
     * @param key          The name that string prefers under.
     * @param defaultValue The value to store.
     */
    boolean putLongChecked(String key, Long defaultValue);

    /**
     * Set the long value in persistent storage.
     *
     * @param key          The name that string prefers under.
     * @param defaultValue The value to store.
     */
    void putLong(String key, Long defaultValue);

    /**
     * Empty all preferences in the store.
     */
    void clearAll();

    /**
     * Get the stored boolean value at {key}, returning {defaultValue}
     * if value has not been set.
     *
     * @param key          The name that string prefers under.
     * @param defaultValue The default value.
     * @return {defaultValue} if the value has not been set, else
     * current stored value.
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Put boolean defaultValue
     */
    SharedPreferences.Editor putBoolean(String key, boolean defaultValue);

    /**
     * Put float defaultValue
     */
    SharedPreferences.Editor putFloat(String key, float defaultValue);

    /**
     * Put String defaultValue
     */
    SharedPreferences.Editor putString(String key, String defaultValue);
    /**
     * Get the stored long value at {key}, returning {defaultValue}
     * if value has not been set.
     *
     * @param key          The name that string prefers under.
     * @param defaultValue The default value.
     */
    Long getLong(String key, Long defaultValue);

    /**
     * Registers a listener for changes of the given key.
     */
    void registerChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * Removes the listener registered for the given key.
     */
    void unregisterChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * Removes the given key from the preference store.
     *
     * @param key to remove
     * @return Returns the editor instance
     */
    SharedPreferences.Editor remove(String key);

    <T> void putObject(@NonNull String key, @NonNull T obj);

    /**
     * The object and Parcelable readers take a Class token, because the target type is erased at
     * runtime and is needed to rebuild the stored value. Writers reject null keys and values
     * through the NonNull contract.
     */
    void putParcelable(@NonNull String key, @NonNull Parcelable parcelable);

    <T> T getObject(String key, Class<T> clz);

    <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clz);

    /**
     * The forms some callers use for the members above; each hands on to its member.
     */
    default void saveLong(String key, long value) {
        putLong(key, value);
    }

    default long readLong(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    default long getLongValue(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    default SharedPreferences.Editor getEditor() {
        return edit();
    }

    default SharedPreferences getSharedPreferences() {
        return getAllPreferences();
    }

    default void registerListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerChangeListener(key, listener);
    }

    default void unregisterListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        unregisterChangeListener(key, listener);
    }

    default void registerOnChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerChangeListener(key, listener);
    }

    default void unregisterOnChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        unregisterChangeListener(key, listener);
    }

    default void addOnChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerChangeListener(key, listener);
    }

    default void removeOnChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        unregisterChangeListener(key, listener);
    }
}
