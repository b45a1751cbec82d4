package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Runs a link through its interceptors in order: the first that supports the link's scheme and
 * handles it ends the run. The link is resolved (UriRouteParser) for the interceptors.
 */
public class UriRouter2 {
    public final List<UriInterceptor> interceptors;
    public final UriResolver resolver = new UriRouteParser();

    public UriRouter2(UriInterceptor... interceptors) {
        this.interceptors = Arrays.asList(interceptors);
    }

    /**
     * True when an interceptor handled the link.
     */
    public boolean route(Uri uri) {
        for (UriInterceptor interceptor : interceptors) {
            if (interceptor.isSupportedScheme(uri.getScheme()) && interceptor.dispatch(uri, resolver.resolve(uri))) {
                return true;
            }
        }
        return false;
    }
}
