/*
 * Router interceptor that adds extra parameters to a request's URI and always continues the chain.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Map;

public class UriAppendParamsInterceptor implements RouterInterceptor {
    public static final String URI_APPEND_PARAMS_KEY = "com.sankuai.waimai.router.UriParamInterceptor.uri_append_params";

    public UriAppendParamsInterceptor() {
    }

    @Override
    public void intercept(@NonNull HttpRequest request, @NonNull InterceptorCallback callback) {
        this.appendUriParams(request);
        callback.onNext();
    }

    public void appendUriParams(@NonNull HttpRequest request) {
        // The field key is the same string as URI_APPEND_PARAMS_KEY; with no map stored, the URI
        // is left unchanged and onNext still runs.
        Map extraParams = request.getField(Map.class, "com.sankuai.waimai.router.UriParamInterceptor.uri_append_params");
        if (extraParams != null) {
            request.setUri(UriParamUtils.appendParams(request.getUri(), extraParams));
        }

    }
}
