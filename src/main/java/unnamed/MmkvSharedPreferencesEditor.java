/*
 * Stores key-value preferences in one MMKV instance chosen by name, and exposes it both as a
 * SharedPreferences.Editor and through KMPreferences. Every put and remove writes to MMKV at once,
 * then calls the listeners registered for that key on the same thread, passing the MMKV instance
 * as the SharedPreferences. commit, apply and the Sync and Async variants add no buffering or
 * threading. Listeners live in a concurrent map of copy-on-write lists, so registering and
 * notifying may happen from different threads. Objects are kept as JSON strings produced and
 * parsed by the shared Gson.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@NBSInstrumented
public class MmkvSharedPreferencesEditor implements SharedPreferences.Editor, KMPreferences {

    /**
     * Backs both reads and writes; asSharedPreferences and getPreferences hand out this same
     * instance.
     */
    public final MMKV mmkv;
    /**
     * Maps each key to the listeners for that key only; there is no listener for all keys, and
     * clear or clearAll notify nobody.
     */
    public ConcurrentHashMap<String, List<SharedPreferences.OnSharedPreferenceChangeListener>> listeners;

    /**
     * Two editors built with the same preName share one MMKV store but keep separate listener
     * maps, so a write through one does not notify listeners registered on the other.
     */
    public MmkvSharedPreferencesEditor(Context context, String preName) {
        mmkv = MMKV.mmkvWithID(preName);
        listeners = new ConcurrentHashMap<>();
    }

    @Override
    public SharedPreferences.Editor clear() {
        // Takes effect immediately, not at commit, and no listener is called.
        mmkv.clear();
        return this;
    }

    /**
     * Writes already happened in each put, so nothing is pending and true is returned
     * unconditionally.
     */
    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }

    @Override
    public void putString2(String key, String value) {
        // A null key or value leaves the stored value untouched and calls no listener; unlike the
        // platform editor, putString(key, null) therefore does not remove the key.
        if (key != null && value != null) {
            mmkv.encode(key, value);
            // Listeners run after the write, so reading the key inside onSharedPreferenceChanged
            // sees the new value.
            List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
            if (list != null) {
                for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(mmkv, key);
                    }
                }
            }
        }
    }

    @Override
    public void putLong2(String key, Long value) {
        // Boxing from putLong never gives null, so only putLongAsync, putLongSync and commitLong
        // can reach the skipped branch with a null value.
        if (key != null && value != null) {
            mmkv.encode(key, value.longValue());
            List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
            if (list != null) {
                for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(mmkv, key);
                    }
                }
            }
        }
    }

    /**
     * No null checks here, since an int cannot be null; the key goes to MMKV as given.
     */
    @Override
    public void putInt2(String key, int value) {
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
        if (list != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
    }

    @Override
    public void putStringSet2(String key, Set<String> value) {
        if (key != null && value != null) {
            mmkv.encode(key, value);
            List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
            if (list != null) {
                for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(mmkv, key);
                    }
                }
            }
        }
    }

    @Override
    public void putFloat2(String key, float value) {
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
        if (list != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
        if (list != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
    }

    /**
     * Stored with MMKV's Parcelable encoding and read back by getParcelable with the same class.
     */
    @Override
    public void putParcelable(@NonNull String key, @NonNull Parcelable value) {
        if (key != null && value != null) {
            mmkv.encode(key, value);
            List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
            if (list != null) {
                for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(mmkv, key);
                    }
                }
            }
        }
    }

    /**
     * Serialized to a JSON string with the shared Gson through the NBS instrumentation helper, so
     * getObject must parse it with a compatible class.
     */
    @Override
    public <T> void putObject(@NonNull String key, @NonNull T value) {
        if (key != null && value != null) {
            Gson gson = GsonProvider.getInstance().getGson();
            mmkv.encode(key, !(gson instanceof Gson) ? gson.toJson(value) : NBSGsonInstrumentation.toJson(gson, value));
            List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
            if (list != null) {
                for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(mmkv, key);
                    }
                }
            }
        }
    }

    /**
     * Returns this object, so edits made through the returned editor write straight to MMKV
     * without a later commit.
     */
    @Override
    public SharedPreferences.Editor edit() {
        return this;
    }

    /**
     * Delegates to MMKV's clearAll for this instance; like clear, it skips all listeners.
     */
    @Override
    public void clearAll() {
        mmkv.clearAll();
    }

    /**
     * Listeners for key are called even when nothing was stored under it.
     */
    @Override
    public SharedPreferences.Editor remove(String key) {
        mmkv.removeValueForKey(key);
        List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
        if (list != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : list) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        return this;
    }

    /**
     * Always returns true, after the same immediate removal as remove.
     */
    @Override
    public boolean commitRemove(String key) {
        remove(key);
        return true;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        putBoolean2(key, value);
        return this;
    }

    @Override
    public boolean commitBoolean(String key, boolean value) {
        putBoolean2(key, value);
        return true;
    }

    @Override
    public boolean commitFloat(String key, float value) {
        putFloat2(key, value);
        return true;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        putFloat2(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        putInt2(key, value);
        return this;
    }

    @Override
    public boolean commitInt(String key, int value) {
        putInt2(key, value);
        return true;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        putLong2(key, value);
        return this;
    }

    /**
     * defValue is unboxed, so a null default throws NullPointerException even when the key exists.
     */
    @Override
    public Long getLong(String key, Long defValue) {
        return mmkv.decodeLong(key, defValue.longValue());
    }

    @Override
    public SharedPreferences.Editor putString(String key, @Nullable String value) {
        putString2(key, value);
        return this;
    }

    @Override
    public boolean commitString(String key, String value) {
        putString2(key, value);
        return true;
    }

    @Override
    public boolean commitLong(String key, Long value) {
        putLong2(key, value);
        return true;
    }

    /**
     * A null set is ignored like a null string, leaving any stored set in place.
     */
    @Override
    public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
        putStringSet2(key, values);
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mmkv.decodeBool(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mmkv.decodeInt(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return mmkv.decodeString(key, defValue);
    }

    /**
     * No default is taken; the result for a missing key is whatever decodeStringSet returns.
     */
    @Override
    public Set<String> getStringSet(String key) {
        return mmkv.decodeStringSet(key);
    }

    @Override
    public String[] getAllKeys() {
        return mmkv.allKeys();
    }

    /**
     * Removes one occurrence of listener; an emptied list stays in the map.
     */
    @Override
    public void unregisterListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * The same listener can be added twice and is then called twice per change; one unregister
     * call removes only one of the copies.
     */
    @Override
    public void registerListener(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            list.add(listener);
            // If another thread stored a list for key since the get above, putIfAbsent keeps that
            // list and returns it, so the listener is added there and the local list is dropped.
            List<SharedPreferences.OnSharedPreferenceChangeListener> existing = listeners.putIfAbsent(key, list);
            if (existing != null) {
                existing.add(listener);
            }
            return;
        }
        list.add(listener);
    }

    @Override
    public <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clazz) {
        return mmkv.decodeParcelable(key, clazz);
    }

    /**
     * The stored JSON string is read with decodeString and parsed into clazz with the same shared
     * Gson used by putObject.
     */
    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        String result = mmkv.decodeString(key);
        Gson gson = GsonProvider.getInstance().getGson();
        return !(gson instanceof Gson) ? gson.fromJson(result, clazz) : (T) NBSGsonInstrumentation.fromJson(gson, result, clazz);
    }

    @Override
    public SharedPreferences asSharedPreferences() {
        return mmkv;
    }

    @Override
    public SharedPreferences getPreferences() {
        return mmkv;
    }

    @Override
    public String[] getKeys() {
        return getAllKeys();
    }

    /**
     * Same immediate write as putLong2; nothing runs on another thread.
     */
    @Override
    public void putLongAsync(String key, Long value) {
        putLong2(key, value);
    }

    /**
     * Sync and Async variants differ only in the return value: the Sync forms return the commit
     * result, which is always true.
     */
    @Override
    public boolean putLongSync(String key, Long value) {
        return commitLong(key, value);
    }

    @Override
    public void putFloatAsync(String key, float value) {
        putFloat2(key, value);
    }

    @Override
    public boolean putFloatSync(String key, float value) {
        return commitFloat(key, value);
    }

    @Override
    public void putStringSetAsync(String key, Set<String> value) {
        putStringSet2(key, value);
    }

    @Override
    public boolean removeSync(String key) {
        return commitRemove(key);
    }

    @Override
    public void putIntAsync(String key, int value) {
        putInt2(key, value);
    }

    @Override
    public boolean putIntSync(String key, int value) {
        return commitInt(key, value);
    }

    @Override
    public void putBooleanAsync(String key, boolean value) {
        putBoolean2(key, value);
    }

    @Override
    public boolean putBooleanSync(String key, boolean value) {
        return commitBoolean(key, value);
    }

    @Override
    public void putStringAsync(String key, String value) {
        putString2(key, value);
    }

    @Override
    public boolean putStringSync(String key, String value) {
        return commitString(key, value);
    }

}
