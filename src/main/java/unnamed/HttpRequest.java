package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One routing request: the context it starts from, the link it opens, and named fields the
 * router and its interceptors attach (intent extras, parameters to append...).
 */
public class HttpRequest {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public final long id = NEXT_ID.getAndIncrement();
    public final Context context;
    public Uri uri;
    public final Map<String, Object> fields = new HashMap<>();

    public HttpRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public HttpRequest(Context context, String uri) {
        this(context, Uri.parse(uri == null ? "" : uri));
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public HttpRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    /**
     * The field under key when it is of the given type, else defaultValue.
     */
    public <T> T getField(Class<T> type, String key, T defaultValue) {
        Object value = fields.get(key);
        if (value != null && type.isInstance(value)) {
            return type.cast(value);
        }
        return defaultValue;
    }

    public <T> T getField(Class<T> type, String key) {
        return getField(type, key, null);
    }

    public <T> T getExtra(Class<T> type, String key, T defaultValue) {
        return getField(type, key, defaultValue);
    }

    @Override
    public String toString() {
        return "HttpRequest{id=" + id + ", uri=" + uri + "}";
    }
}
