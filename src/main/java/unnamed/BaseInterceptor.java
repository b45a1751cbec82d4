package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Base of the project's OkHttp interceptors. intercept runs doIntercept while the interceptor is
 * enabled and allows the request; otherwise the request passes on untouched. Subclasses override
 * doIntercept, or intercept itself for the whole decision.
 */
public abstract class BaseInterceptor implements Interceptor {

    public boolean isEnabled() {
        return true;
    }

    public boolean allowRequest(Interceptor.Chain chain) {
        return true;
    }

    public Response doIntercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (isEnabled() && allowRequest(chain)) {
            return doIntercept(chain);
        }
        return chain.proceed(chain.request());
    }
}
