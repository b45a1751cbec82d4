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
}
