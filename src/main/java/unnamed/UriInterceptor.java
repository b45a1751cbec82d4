package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * One link in the app's link chain ({@link UriRouter2}): it takes the links of the schemes it
 * supports and answers whether it handled one.
 */
public abstract class UriInterceptor {
    public static final String TAG = "UriInterceptor";

    public abstract boolean isSupportedScheme(String scheme);

    /**
     * Handles a link of a supported scheme; true when it was handled.
     */
    public boolean handleUri(@NonNull Uri uri, @NonNull UriMatchResult uriMatchResult) {
        return false;
    }

    /**
     * Hands a link of a supported scheme on to where this interceptor handles it.
     */
    public boolean dispatch(@NonNull Uri uri, @NonNull UriMatchResult matchResult) {
        return handleUri(uri, matchResult);
    }

    public void log(String message) {
        Logger.log(TAG, getClass().getSimpleName() + ": " + message);
    }
}
