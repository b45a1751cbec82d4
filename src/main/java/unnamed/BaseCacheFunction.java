package unnamed;

import androidx.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A page's data kept between starts: one object of type T, stored as JSON in the MMKV store the
 * subclass names, under its cache key. Only data the subclass finds valid is saved.
 */
public abstract class BaseCacheFunction<T> {

    /**
     * Whether the data is worth keeping.
     */
    public abstract boolean isValidData(T data);

    public abstract AdMmkvCache getMMKV();

    @NonNull
    public abstract String getPrefix();

    public abstract String getCacheKey();

    /**
     * The type of T, read from the subclass's declaration.
     */
    private Type getDataType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * The kept data, or null when there is none or it can't be read.
     */
    public T getCacheData() {
        try {
            String json = getMMKV().getString(getCacheKey(), "");
            if (json == null || json.isEmpty()) {
                return null;
            }
            return GsonProvider2.getInstance().getGson().fromJson(json, getDataType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the data, when it is valid.
     */
    public void saveData(T data) {
        if (!isValidData(data)) {
            return;
        }
        try {
            getMMKV().putString(getCacheKey(), GsonProvider2.getInstance().getGson().toJson(data));
        } catch (Exception ignored) {
        }
    }

    public void removeCacheData() {
        getMMKV().remove(getCacheKey());
    }
}
