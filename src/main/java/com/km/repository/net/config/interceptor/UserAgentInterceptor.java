/*
 * Replaces the User-Agent header of every request except the SDK init call with the string given
 * to the constructor. Removing before adding leaves exactly one such header. If building the
 * modified request throws, for instance on a null or invalid header value, the original request is
 * sent instead.
 */
package com.km.repository.net.config.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.BaseInterceptor;

/**
 * UA拦截器
 */
public class UserAgentInterceptor extends BaseInterceptor {

    public static final String USER_AGENT_HEADER = "User-Agent";

    /**
     * Public and non-final, so an assigned value is picked up by the next request.
     */
    public String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        HttpUrl httpUrl = chain.request().url();
        if (httpUrl != null && "/api/v1/init/sdk".equals(httpUrl.encodedPath())) {
            return chain.proceed(chain.request());
        }

        Request newRequest = null;
        try {
            newRequest = chain.request().newBuilder()
                    .removeHeader(USER_AGENT_HEADER)
                    .addHeader(USER_AGENT_HEADER, userAgent)
                    .build();
        } catch (Exception e) {
        }
        if (newRequest != null) {
            return chain.proceed(newRequest);
        }
        return chain.proceed(chain.request());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
