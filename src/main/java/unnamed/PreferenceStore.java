/*
 * Wraps one private SharedPreferences file, chosen by name at construction, behind typed getters
 * and setters, and also hands out a static cache for book data. Each write opens its own editor.
 * Async methods call apply, which updates memory at once and writes to disk later. Sync methods
 * call commit, which blocks and returns whether the write succeeded. Objects and Parcelables are
 * stored as JSON strings made with the shared Gson from GsonUtil and read back the same way. The
 * preferences field is the only per-instance state, and every instance shares the book cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Set;

@NBSInstrumented
public class PreferenceStore implements KMPreferences, SharedPreferencesHelper {
    private static final String BOOK_CACHE_STORE = "km_book_cache";

    /**
     * volatile so that the double-checked lock in getBookCache hands other threads a fully built
     * cache.
     */
    private static volatile AdMmkvCache bookCache;

    public SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The book module's key-value cache, one MMKV store made on first use.
     */
    public static AdMmkvCache getBookCache() {
        // The unlocked check skips locking once the cache exists. The second check inside the lock
        // stops two threads that both saw null from each creating a store.
        if (bookCache == null) {
            synchronized (PreferenceStore.class) {
                if (bookCache == null) {
                    bookCache = new AdMmkvCache(BOOK_CACHE_STORE);
                }
            }
        }
        return bookCache;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key) {
        // Returns null when the key is absent. By SharedPreferences rules, the returned set must
        // not be modified.
        return preferences.getStringSet(key, null);
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public String[] getKeys() {
        // Always an empty array, whatever keys are stored.
        return new String[0];
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        // The removal is applied here. The returned editor is a fresh one without it, and anything
        // put into it takes effect only if the caller calls apply or commit on it.
        preferences.edit().remove(key).apply();
        return preferences.edit();
    }

    @Override
    public void registerListener(String preCache, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // preCache is ignored. SharedPreferences holds the listener only weakly, so the caller
        // must keep a strong reference or it may stop being called.
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterListener(String preCache, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        // defaultValue is unboxed to long, so passing null throws NullPointerException. The stored
        // or default value is boxed back to Long.
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public <T> T getObject(String key, Class<T> classz) {
        // A missing key passes an empty string to the parser. For any non-null gson the instanceof
        // test is true, so parsing goes through NBSGsonInstrumentation.fromJson.
        String json = getPreferences().getString(key, "");
        Gson gson = GsonUtil.getInstance().getGson();
        return !(gson instanceof Gson) ? gson.fromJson(json, classz) : (T) NBSGsonInstrumentation.fromJson(gson, json, classz);
    }

    @Override
    public <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> classz) {
        // Read as JSON through Gson, not through Parcel, so the stored form is whatever
        // putParcelable wrote with the same Gson.
        String json = getPreferences().getString(key, "");
        Gson gson = GsonUtil.getInstance().getGson();
        return (T) (!(gson instanceof Gson) ? gson.fromJson(json, classz)
                : NBSGsonInstrumentation.fromJson(gson, json, classz));
    }

    @Override
    public void putLongAsync(String tag, Long value) {
        // value is unboxed, so a null Long throws NullPointerException before anything is written.
        // The same holds for putLongSync.
        preferences.edit()
                .putLong(tag, value)
                .apply();
    }

    @Override
    public boolean putLongSync(String tag, Long value) {
        return preferences.edit()
                .putLong(tag, value)
                .commit();


    }

    @Override
    public void putFloatAsync(String key, float value) {
        preferences.edit()
                .putFloat(key, value)
                .apply();
    }

    @Override
    public boolean putFloatSync(String key, float value) {
        return preferences.edit()
                .putFloat(key, value)
                .commit();
    }

    @Override
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    @Override
    public void putStringSetAsync(String key, Set<String> value) {
        preferences.edit()
                .putStringSet(key, value)
                .apply();
    }

    /**
     * commit blocks the calling thread until the disk write finishes. On the main thread this can
     * stall the UI.
     */
    public boolean putStringSetSync(String key, Set<String> value) {
        return preferences.edit()
                .putStringSet(key, value)
                .commit();

    }

    @Override
    public boolean removeSync(String key) {
        // Returns false when the write to disk fails. The in-memory removal is not undone by this
        // method.
        return preferences.edit().remove(key).commit();
    }

    @Override
    public void putIntAsync(String tag, int value) {
        preferences.edit()
                .putInt(tag, value)
                .apply();
    }

    @Override
    public boolean putIntSync(String tag, int value) {
        return preferences.edit()
                .putInt(tag, value)
                .commit();
    }

    @Override
    public void putBooleanAsync(String tag, boolean value) {
        preferences.edit()
                .putBoolean(tag, value)
                .apply();
    }

    @Override
    public boolean putBooleanSync(String tag, boolean value) {
        return preferences.edit()
                .putBoolean(tag, value)
                .commit();
    }

    @Override
    public void putStringAsync(String tag, String value) {
        preferences.edit()
                .putString(tag, value)
                .apply();
    }


    @Override
    public <T> void putObject(@NonNull String tag, @NonNull T value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Gson gson = GsonUtil.getInstance().getGson();
        // Serialized once and stored with apply, so a failed disk write is not reported to the
        // caller. Read it back with getObject.
        editor.putString(tag, !(gson instanceof Gson) ? gson.toJson(value) : NBSGsonInstrumentation.toJson(gson, value))
                .apply();
    }

    @Override
    public void putParcelable(@NonNull String tag, @NonNull Parcelable value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Gson gson = GsonUtil.getInstance().getGson();
        editor.putString(tag, !(gson instanceof Gson) ? gson.toJson(value) : NBSGsonInstrumentation.toJson(gson, value))
                .apply();
    }

    @Override
    public boolean putStringSync(String key, String value) {
        return preferences.edit()
                .putString(key, value)
                .commit();
    }

    @Override
    public void clearAll() {
        // Clears every key in this file only. The static book cache is not touched.
        preferences.edit()
                .clear()
                .apply();
    }
}
