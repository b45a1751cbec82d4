/*
 * Maps the many write names of PreferenceStore2 onto two kinds of write an implementation
 * supplies: one that returns at once and one that returns its result. Reads, key lists and
 * listener calls go to getPreferences, getKeys and the register and unregister methods. The
 * Editor-returning puts of int, float, boolean and string write through the Sync form before
 * calling edit(). The save and "2" forms use the Async form, and the commit forms return the Sync
 * result. Long and string-set writes follow patterns of their own.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * A {@link PreferenceStore2} whose writes are named by how they reach the disk: the Async forms
 * return at once, the Sync forms wait and return the result. {@link PreferenceStore} keeps them in
 * a SharedPreferences file and {@link MmkvSharedPreferencesEditor} in MMKV, each under its own
 * names; the other names of each write hand on to these.
 */
public interface KMPreferences extends PreferenceStore2 {

    SharedPreferences getPreferences();

    String[] getKeys();

    void registerListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener);

    void putLongAsync(String key, Long value);

    boolean putLongSync(String key, Long value);

    void putFloatAsync(String key, float value);

    boolean putFloatSync(String key, float value);

    void putStringSetAsync(String key, Set<String> value);

    boolean removeSync(String key);

    void putIntAsync(String key, int value);

    boolean putIntSync(String key, int value);

    void putBooleanAsync(String key, boolean value);

    boolean putBooleanSync(String key, boolean value);

    void putStringAsync(String key, String value);

    boolean putStringSync(String key, String value);

    /**
     * contains, getAllPreferences and asSharedPreferences all go to the same getPreferences
     * object.
     */
    @Override
    default boolean contains(String key) {
        return getPreferences().contains(key);
    }

    @Override
    default String[] getAllKeys() {
        return getKeys();
    }

    @Override
    default SharedPreferences getAllPreferences() {
        return getPreferences();
    }

    default SharedPreferences asSharedPreferences() {
        return getPreferences();
    }

    @Override
    default void registerChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerListener(key, listener);
    }

    @Override
    default void unregisterChangeListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        unregisterListener(key, listener);
    }

    /**
     * The write is finished before edit() is called, and its boolean result is lost; callers that
     * need to know whether it was stored use commitInt. The float, boolean and string forms below
     * follow the same order.
     */
    @Override
    default SharedPreferences.Editor putInt(String key, int value) {
        putIntSync(key, value);
        return edit();
    }

    /**
     * saveInt and putInt2 are the same asynchronous write under two names.
     */
    @Override
    default void saveInt(String key, int value) {
        putIntAsync(key, value);
    }

    default void putInt2(String key, int value) {
        putIntAsync(key, value);
    }

    default boolean commitInt(String key, int value) {
        return putIntSync(key, value);
    }

    @Override
    default SharedPreferences.Editor putFloat(String key, float value) {
        putFloatSync(key, value);
        return edit();
    }

    @Override
    default void saveFloat(String key, float value) {
        putFloatAsync(key, value);
    }

    default void putFloat2(String key, float value) {
        putFloatAsync(key, value);
    }

    default boolean commitFloat(String key, float value) {
        return putFloatSync(key, value);
    }

    @Override
    default SharedPreferences.Editor putBoolean(String key, boolean value) {
        putBooleanSync(key, value);
        return edit();
    }

    @Override
    default void saveBoolean(String key, boolean value) {
        putBooleanAsync(key, value);
    }

    default void putBoolean2(String key, boolean value) {
        putBooleanAsync(key, value);
    }

    default boolean commitBoolean(String key, boolean value) {
        return putBooleanSync(key, value);
    }

    @Override
    default SharedPreferences.Editor putString(String key, String value) {
        putStringSync(key, value);
        return edit();
    }

    @Override
    default void saveString(String key, String value) {
        putStringAsync(key, value);
    }

    default void putString2(String key, String value) {
        putStringAsync(key, value);
    }

    default boolean commitString(String key, String value) {
        return putStringSync(key, value);
    }

    /**
     * Unlike the other Editor-returning puts, this one writes through the Async form, so the value
     * may not be stored yet when the editor comes back.
     */
    @Override
    default SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        putStringSetAsync(key, value);
        return edit();
    }

    default void putStringSet2(String key, Set<String> value) {
        putStringSetAsync(key, value);
    }

    /**
     * putLong returns nothing and writes asynchronously; putLongChecked and commitLong are its
     * synchronous forms that return the result.
     */
    @Override
    default void putLong(String key, Long value) {
        putLongAsync(key, value);
    }

    @Override
    default boolean putLongChecked(String key, Long value) {
        return putLongSync(key, value);
    }

    default void putLong2(String key, Long value) {
        putLongAsync(key, value);
    }

    default boolean commitLong(String key, Long value) {
        return putLongSync(key, value);
    }

    /**
     * The only removal among these defaults; no asynchronous remove is offered here.
     */
    default boolean commitRemove(String key) {
        return removeSync(key);
    }
}
