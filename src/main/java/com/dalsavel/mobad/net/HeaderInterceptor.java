/*
 * Adds headers to each request before it proceeds: the provider's common headers only when the
 * request's scheme and host appear on its list, and a qm-params header on every request.
 */
package com.dalsavel.mobad.net;

import android.text.TextUtils;

import com.dalsavel.video.videoplayer.utils.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    /**
     * Set once by the constructor and called on every request, so it must not be null.
     */
    public IHeaderProvider headerProvider;

    public HeaderInterceptor(IHeaderProvider headerProvide) {
        headerProvider = headerProvide;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newRequest = originalRequest.newBuilder();
        HttpUrl httpUrl = originalRequest.url();
        String domain = httpUrl.scheme() + "://" + httpUrl.host();
        if (headerProvider.checkHeaderDomain(domain)) {
            HashMap<String, String> headers = headerProvider.header();
            if (headers != null) {
                for (String tmp : headers.keySet()) {
                    String value = headers.get(tmp);
                    if (value != null) {
                        // addHeader appends, so a name already on the request ends up carrying two
                        // values.
                        newRequest.addHeader(tmp, value);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(headerProvider.urlParamters())) {
            headerProvider.checkDomain(httpUrl.encodedPath());
        }
        newRequest.addHeader("qm-params", CommonUtil.encryptParamters());
        return chain.proceed(newRequest.build());
    }
}
