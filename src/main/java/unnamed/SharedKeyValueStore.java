/*
 * Wraps one private SharedPreferences file opened from the application context. Generic values
 * pass through toText: a String is written as it is, and anything else as JSON from the shared
 * GsonProvider instance. The getObject, getList and getSet readers reverse that, giving null or an
 * empty collection when a key is absent or its text does not parse for the type. Writes come in
 * two kinds: apply-based ones that return at once, and commit-based ones (remove, putValue,
 * putAsync, putStringAsync) that block and report whether they succeeded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * A {@link KeyValueStore} kept in one SharedPreferences file. Objects, lists and sets are kept as
 * JSON. The Async methods do their work on the io scheduler.
 */
public class SharedKeyValueStore implements KeyValueStore {

    private final SharedPreferences preferences;

    public SharedKeyValueStore(Context context, String name) {
        // Taking the application context keeps the store from holding on to an Activity;
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Gson gson() {
        return GsonProvider.getInstance().getGson();
    }

    private static String toText(Object value) {
        // Strings skip Gson so they stay plain text that getString can read back; e.g. "abc" is
        // stored as abc, while the Integer 5 becomes 5 and a list of "a" becomes ["a"].
        return value instanceof String ? (String) value : gson().toJson(value);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean remove(String key) {
        // commit writes synchronously and returns whether the change reached storage, so the
        // caller learns the outcome, at the cost of blocking the calling thread.
        return preferences.edit().remove(key).commit();
    }

    @Override
    public <T> void saveValue(@NonNull String key, @NonNull T value) {
        // apply changes memory at once and writes in the background, so no failure is reported;
        // putValue below is the blocking counterpart.
        preferences.edit().putString(key, toText(value)).apply();
    }

    @Override
    public <T> boolean putValue(@NonNull String key, @NonNull T value) {
        return preferences.edit().putString(key, toText(value)).commit();
    }

    @Override
    public void clear() {
        // Clears every key in this file, not only those written through this class.
        preferences.edit().clear().apply();
    }

    /**
     * Writes whatever is pending before the store is let go.
     */
    @Override
    public void release() {
        preferences.edit().commit();
    }

    @Override
    public <T> T getObject(String key, Class<T> cls) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // A String target gets the raw text back, matching toText, which stored it without JSON
        // quotes.
        if (cls == String.class) {
            return cls.cast(json);
        }
        // Text that is not valid JSON for cls yields null, the same as a missing key, so callers
        // cannot tell the two cases apart.
        try {
            return gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public <T> T get(String key, Class<T> cls) {
        return getObject(key, cls);
    }

    @Override
    public <T> void put(String key, T value) {
        // A null value deletes the key with a blocking commit, so a later get returns null;
        // non-null values go through the non-blocking saveValue.
        if (value == null) {
            remove(key);
        } else {
            saveValue(key, value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> cls) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // getParameterized builds the type List of cls at run time, so Gson creates elements
            // of cls instead of generic maps; e.g. cls Book and the text [{...}] give a List of
            // Book.
            List<T> list = (List<T>) gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            // Gson returns null for the JSON text null, so that case also falls back to an empty
            // list.
            return list != null ? list : new ArrayList<T>();
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> getSet(String key, Class<T> cls) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new LinkedHashSet<>();
        }
        try {
            // Asking for a LinkedHashSet keeps the order the elements have in the stored JSON
            // array, and duplicates in the text collapse into one.
            Set<T> set = (Set<T>) gson().fromJson(json, TypeToken.getParameterized(LinkedHashSet.class, cls).getType());
            return set != null ? set : new LinkedHashSet<T>();
        } catch (JsonSyntaxException e) {
            return new LinkedHashSet<>();
        }
    }

    /**
     * Emits the stored object, or completes without one when it is absent.
     */
    @Override
    public <T> Observable<T> getObservable(final String key, final Class<T> cls) {
        // defer runs getObject only when subscribed, on the io thread, so each subscriber reads
        // the current value; the empty branch avoids emitting null, which RxJava 2 does not allow.
        return Observable.defer(new Callable<Observable<T>>() {
            @Override
            public Observable<T> call() {
                T value = getObject(key, cls);
                return value == null ? Observable.<T>empty() : Observable.just(value);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public <T> Observable<List<T>> getListAsync(final String key, final Class<T> cls) {
        // getList never returns null, which matters because fromCallable in RxJava 2 signals an
        // error on a null result.
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return getList(key, cls);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public <T> Observable<Set<T>> getSetAsync(final String key, final Class<T> cls) {
        return Observable.fromCallable(new Callable<Set<T>>() {
            @Override
            public Set<T> call() {
                return getSet(key, cls);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public Observable<String> getStringAsync(final String key, final String defValue) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                String value = getString(key, defValue);
                // For the same reason, a missing key with a null default is emitted as the empty
                // string.
                return value == null ? "" : value;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public <T> Observable<Boolean> putAsync(final String key, @NonNull final T value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses commit so that the emitted Boolean tells whether the write reached storage.
                return putValue(key, value);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> putStringAsync(final String key, final String value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike putString this commits; a null value removes the key, as the
                // SharedPreferences editor treats null.
                return preferences.edit().putString(key, value).commit();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void saveString(String key, String value) {
        putString(key, value);
    }

    /**
     * Writes only a value that differs from the stored one; true when it wrote.
     */
    @Override
    public boolean putStringIfChanged(String key, String value) {
        String current = preferences.getString(key, null);
        // Null-safe comparison: both null counts as unchanged. E.g. stored "a" and new "a" returns
        // false with no write, while stored null and new "b" writes and returns true.
        if (current == null ? value == null : current.equals(value)) {
            return false;
        }
        // apply, so true means the write was queued, not that it reached disk.
        preferences.edit().putString(key, value).apply();
        return true;
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void saveInt(String key, int value) {
        putInt(key, value);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
