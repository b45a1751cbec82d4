package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.LogCat;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A handler of the app's own links (freereader://authority?param={...}) for the authorities it
 * knows. {@link #handle} reads the link's JSON parameter into T, the type the subclass names,
 * and hands both to {@link #handleUri}, which answers whether the link was handled.
 */
public abstract class AuthorityHandler<T> {

    public static final String TAG = "AuthorityHandler";

    /**
     * The type the subclass gives T, or null when it names none.
     */
    public final Type paramType;

    public AuthorityHandler() {
        Type superType = getClass().getGenericSuperclass();
        paramType = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : null;
    }

    /**
     * Reads the link's JSON parameter, if any, into T (null when it is missing or can't be read)
     * and hands the link on to {@link #handleUri}.
     */
    public boolean handle(@NonNull Uri uri, @NonNull UriMatchResult result) {
        T data = null;
        String json = result.paramJson;
        if (!TextUtils.isEmpty(json) && paramType != null) {
            try {
                data = GsonProvider.getInstance().getGson().fromJson(json, paramType);
            } catch (Exception e) {
                log("param of " + uri + " can't be read: " + e.getMessage());
            }
        }
        return handleUri(uri, result, data);
    }

    public abstract boolean handleUri(@NonNull Uri uri, @NonNull RouteResult result, @Nullable T data);

    public void log(String message) {
        LogCat.d(TAG, getClass().getSimpleName() + ": " + message);
    }
}
