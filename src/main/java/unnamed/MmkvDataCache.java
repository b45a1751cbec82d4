/*
 * Keeps one object of type T as JSON in an MmkvStore under a cache key, with a version string
 * stored beside it under the key plus "_ver". Subclasses supply the store, and either set a
 * CacheListener or override the key, version and validity methods, which otherwise throw. saveData
 * validates the object, writes it synchronously, and records its version only when that write
 * succeeds. getCacheData reads the object back as the class named in the subclass's generic
 * superclass.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@NBSInstrumented
public abstract class MmkvDataCache<T>
{
    @NonNull
    public final MmkvStore mmkvCache;
    private CacheListener<T> cacheListener;


    public MmkvDataCache()
    {
        // getMMKV is abstract and runs inside this constructor, before a subclass's own field
        // initializers, so an implementation must not depend on subclass fields.
        mmkvCache = getMMKV();
    }

    public MmkvDataCache(CacheListener<T> cacheListener)
    {
        this.mmkvCache = getMMKV();
        setCacheListener(cacheListener);
    }

    public abstract MmkvStore getMMKV();

    public abstract static class CacheListener<E>{
        public abstract String getKey();
        public abstract String versionOf(E data);
        public abstract boolean isValid(E datas);
    }

    public void setCacheListener(CacheListener<T> cacheListener){
        this.cacheListener = cacheListener;
    }

    @NonNull
    public abstract String getPrefix();


    private String getCacheVerKey() {
        return getCacheVerKey(getCacheKey());
    }

    private boolean saveNewData(T data) {
        String cacheKey = getCacheKey();
        Gson gson = GsonProvider2.getInstance().getGson();
        // The boolean from the synchronous write becomes the return value, which tells saveData
        // whether it may store a new version.
        return mmkvCache.putStringSync(cacheKey, !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data));
    }

    public String getCacheKey(){
        if(cacheListener==null){
            throw new IllegalArgumentException("please set a cache listener or override this method");
        }
        return cacheListener.getKey();
    }

    public String getCacheVer(T data){
        if(cacheListener==null){
            throw new IllegalArgumentException("please set a cache listener or override this method");
        }
        return cacheListener.versionOf(data);
    }

    public  boolean isValidData(T data){
        if(cacheListener==null){
            throw new IllegalArgumentException("please set a cache listener or override this method");
        }
        return cacheListener.isValid(data);
    }

    public T getCacheData() {
        return mmkvCache.getObject(getCacheKey(), getDeclaredViewModelClass());
    }

    public String getCacheVersion() {
        // A missing version reads as the empty string.
        return mmkvCache.getString(getCacheVerKey(), "");
    }

    public void removeCacheData(){
        mmkvCache.remove(getCacheKey());
    }




    public void saveData(@NonNull final T  data) {
        try {
            // Short-circuits so that an invalid object is never written and a failed write leaves
            // the old version in place; any exception, including the missing-listener
            // IllegalArgumentException, is swallowed.
            if (!isValidData(data)||!saveNewData(data)) {
                return;
            }
            this.saveCacheVersion(getCacheVer(data));
        } catch (Exception ignore) {}
    }

    public void saveCacheVersion(String newest){
        mmkvCache.putString(getCacheVerKey(), newest);
    }

    @NonNull
    public final String getCacheVerKey(String cacheKey) {
        // For example, the cache key "feed" gives the version key "feed_ver".
        return String.format("%s_ver", cacheKey);
    }

    /**
     * Works only when the runtime class directly extends MmkvDataCache with a plain class
     * argument: a subclass declared as MmkvDataCache<Feed> yields Feed.class, while a raw
     * superclass or a parameterized argument such as List<Feed> makes a cast throw
     * ClassCastException.
     */
    private Class<T> getDeclaredViewModelClass() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType t = (ParameterizedType) type;
        Type[] types = t.getActualTypeArguments();
        Type firstActType = types[0];
        return (Class<T>) firstActType;
    }

}
