package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Base of the project's OkHttp interceptors. intercept runs doIntercept while the interceptor is
 * enabled and allows the request; otherwise the request passes on untouched. Subclasses override
 * doIntercept, or intercept itself for the whole decision. A request is not allowed when its API
 * method names this interceptor's class in @ExcludeInterceptors.
 */
public abstract class BaseInterceptor implements Interceptor {

    public boolean isEnabled() {
        return true;
    }

    public boolean allowRequest(Interceptor.Chain chain) {
        return !isExcluded(chain.request());
    }

    public boolean isExcluded(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null) {
            return false;
        }
        ExcludeInterceptors excludeInterceptors = invocation.method().getAnnotation(ExcludeInterceptors.class);
        if (excludeInterceptors == null) {
            return false;
        }
        for (String name : excludeInterceptors.exclude()) {
            if (getClass().getName().equals(name)) {
                return true;
            }
        }
        return false;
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
