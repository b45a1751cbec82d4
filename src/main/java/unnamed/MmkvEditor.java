/*
 * Wraps one MMKV instance, opened by name, so it serves both as a SharedPreferences.Editor and as
 * a PreferenceStore3. Each put or remove that passes its null checks writes straight into MMKV and
 * then calls the change listeners registered for that key, passing the MMKV instance as the
 * SharedPreferences. Objects, lists and sets are stored as JSON strings through Gson and read back
 * the same way. The Async variants wrap the matching Sync method in Observable.fromCallable, so
 * nothing is written until a subscriber arrives. The write then runs on whatever scheduler that
 * subscriber uses.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MmkvEditor implements SharedPreferences.Editor, PreferenceStore3 {
    public final MMKV mmkv;
    //key 与其变更监听的map
    public ConcurrentHashMap<String, List<SharedPreferences.OnSharedPreferenceChangeListener>> listeners;

    /**
     * One Gson instance serves every object read and write.
     */
    public Gson gson = new Gson();

    public MmkvEditor(String prefName) {
        // mmkvWithID opens or creates the store for this id; the MMKV library must be initialized
        // before this constructor runs.
        mmkv = MMKV.mmkvWithID(prefName);
        // The per-key lists are CopyOnWriteArrayLists, so the loops in the put methods iterate a
        // snapshot. Those loops are not disturbed when a listener registers or unregisters during
        // a callback.
        listeners = new ConcurrentHashMap<>();
    }

    @Override
    public void unregisterListener(String keyName, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Removes one occurrence of the listener; a list left empty stays in the map.
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(keyName);
        if (onSharedPreferenceChangeListeners != null) {
            onSharedPreferenceChangeListeners.remove(listener);
        }
    }

    /**
     * Duplicates are not filtered, so a listener registered twice for a key is called twice per
     * change. The map is a ConcurrentHashMap and the per-key lists are CopyOnWriteArrayLists.
     */
    @Override
    public void registerListener(String keyName, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(keyName);
        if (null == onSharedPreferenceChangeListeners) {
            List<SharedPreferences.OnSharedPreferenceChangeListener> mListeners = new CopyOnWriteArrayList<>();
            mListeners.add(listener);
            // Covers two threads registering the first listener for the same key at once. The
            // loser adds its listener to the winner's list instead of replacing it, so neither
            // registration is lost.
            List<SharedPreferences.OnSharedPreferenceChangeListener> existing = listeners.putIfAbsent(keyName, mListeners);
            if (existing != null) {
                existing.add(listener);
            }
        } else {
            onSharedPreferenceChangeListeners.add(listener);
        }
    }


    @Override
    public SharedPreferences.Editor clear() {
        // Wipes the store at once and calls no listeners.
        mmkv.clear();
        return this;
    }

    @Override
    public void clearAll() {
        mmkv.clearAll();
    }

    @Override
    public boolean commit() {
        // Writes are already in MMKV by the time this runs, so there is nothing to flush and true
        // is returned.
        return true;
    }

    @Override
    public <T> T getObject(String key, Class<T> tClass) {
        // A missing key gives the empty default, which Gson parses to null, so absent objects read
        // back as null.
        String jsonString = getString(key, "");
        return gson.fromJson(jsonString, tClass);
    }

    @Override
    public <T> List<T> getList(String key) {
        String jsonString = getString(key, "");
        // T is erased at runtime, so this token holds only a type variable and Gson builds each
        // element from the JSON shape alone. For example, a JSON object becomes a map and a number
        // a Double, not an instance of the caller's T.
        Type type = new TypeToken<List<T>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    @Override
    public <T> Set<T> getSet(String key) {
        String jsonString = getString(key, "");
        // The same erasure as in getList applies to the set's elements.
        Type type = new TypeToken<Set<T>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    @Override
    public <T> Observable<Boolean> putObjectAsync(String key, @NonNull T value) {
        // fromCallable defers the write until subscription and emits the result of putObject.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putObject(key, value);
            }
        });
    }

    @Override
    public <T> boolean putObject(@NonNull String key, @NonNull T value) {
        // Always reports true, even when putString skipped the write because the key was null.
        putString(key, gson.toJson(value));
        return true;
    }

    @Override
    public SharedPreferences.Editor getEditor() {
        return this;
    }

    @Override
    public Observable<Boolean> putStringAsync(String key, String value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putStringSync(key, value);
            }
        });
    }

    @Override
    public <T> SharedPreferences.Editor putObjectEditor(@NonNull String key, @NonNull T value) {
        // The same JSON write as putObject, but it returns the editor for chaining.
        return putString(key, gson.toJson(value));
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        // A null key or value stores nothing and calls no listeners; the editor is still returned
        // so chained calls go on.
        if (key == null || value == null) {
            return getEditor();
        }
        // The value is encoded before listeners run, so a listener reading the store sees the new
        // value.
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    // Listeners get the MMKV instance, which implements SharedPreferences, as the
                    // preferences that changed.
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        return getEditor();
    }

    @Override
    public SharedPreferences getMmkv() {
        return mmkv;
    }

    @Override
    public String[] getAllKeys() {
        return mmkv.allKeys();
    }

    /**
     * Left empty because each put has already written to MMKV.
     */
    @Override
    public void apply() {
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        if (key == null || values == null) {
            return getEditor();
        }
        mmkv.encode(key, values);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }

        return getEditor();
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        // Same write-then-notify order as putString.
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        return getEditor();
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        // Only the key is checked here, since a primitive value cannot be null.
        if (key == null) {
            return getEditor();
        }
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        return getEditor();
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        return getEditor();
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        return getEditor();
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        // Listeners are called even when the key did not exist.
        mmkv.removeValueForKey(key);
        List<SharedPreferences.OnSharedPreferenceChangeListener> onSharedPreferenceChangeListeners = listeners.get(key);
        if (onSharedPreferenceChangeListeners != null) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : onSharedPreferenceChangeListeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(mmkv, key);
                }
            }
        }
        // Returns this directly, the same object getEditor returns.
        return this;
    }

    @Override
    public boolean putStringSync(String key, String value) {
        // Each Sync method delegates to the matching put or remove and returns true whether or not
        // a null check skipped the write.
        putString(key, value);
        return true;
    }

    @Override
    public boolean putStringSetSync(String key, Set<String> values) {
        putStringSet(key, values);
        return true;
    }

    @Override
    public boolean putIntSync(String key, int value) {
        putInt(key, value);
        return true;
    }

    @Override
    public boolean putLongSync(String key, long value) {
        putLong(key, value);
        return true;
    }

    @Override
    public boolean putFloatSync(String key, float value) {
        putFloat(key, value);
        return true;
    }

    @Override
    public boolean putBooleanSync(String key, boolean value) {
        putBoolean(key, value);
        return true;
    }

    @Override
    public boolean removeSync(String key) {
        remove(key);
        return true;
    }

    @Override
    public String getString(String key, String def) {
        // Returns def when the key is absent, as do the other decode-based getters below.
        return mmkv.decodeString(key, def);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> def) {
        return mmkv.decodeStringSet(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return mmkv.decodeInt(key, def);
    }

    @Override
    public Observable<Boolean> putStringSetAsync(String key, Set<String> values) {
        // Like the other Async methods, this writes only when subscribed and emits true.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putStringSetSync(key, values);
            }
        });
    }

    @Override
    public Observable<Boolean> putLongAsync(String key, long value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putLongSync(key, value);
            }
        });
    }

    @Override
    public long getLong(String key, long def) {
        return mmkv.decodeLong(key, def);
    }

    @Override
    public Observable<Boolean> putIntAsync(String key, int value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putIntSync(key, value);
            }
        });
    }

    @Override
    public float getFloat(String key, float def) {
        return mmkv.decodeFloat(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return mmkv.decodeBool(key, def);
    }

    @Override
    public Observable<Boolean> putBooleanAsync(String key, boolean value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putBooleanSync(key, value);
            }
        });
    }

    @Override
    public Observable<Boolean> putFloatAsync(String key, float value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return putFloatSync(key, value);
            }
        });
    }
}
