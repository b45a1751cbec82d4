package com.km.repository.net.config.interceptor;

import android.text.TextUtils;

import unnamed.AppContextHolder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.BaseInterceptor;
import unnamed.UrlHelper;

/**
 * des 域名拦截器
 */
public class DomainInterceptor extends BaseInterceptor {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The SDK init request is sent untouched. HeaderInterceptor strips its KM_BASE_URL header
        // instead.
        if (httpUrl != null && "/api/v1/init/sdk".equals(httpUrl.encodedPath())) {
            return chain.proceed(chain.request());
        }

        Response response = chain.proceed(rewriteBaseUrl(chain.request()));
        return response;

    }

    /**
     * KM_BASE_URL carries a key that UrlHelper maps to a base URL. Only the scheme, host and port
     * are replaced, and the path and query stay as they were. With no header or no resolved URL,
     * the request is returned as is.
     */
    public Request rewriteBaseUrl(Request request) {
        if (request == null) {
            return request;
        }

        String originKey = request.header("KM_BASE_URL");
        if (TextUtils.isEmpty(originKey)) {
            return request;
        }

        String baseUrl = UrlHelper.resolveBaseUrl(AppContextHolder.getContext(), originKey);
        if (TextUtils.isEmpty(baseUrl)) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        // The header is dropped on every path from here on, so it never reaches the server.
        builder.removeHeader("KM_BASE_URL");

        String newHost;
        String newScheme;

        // The URL is parsed and its scheme and host are taken. Without "://", or if it cannot be
        // parsed, only the header removal applies.
        int index = baseUrl.indexOf("://");
        if (index < 0) {
            return builder.build();
        }
        HttpUrl baseHttpUrl = HttpUrl.parse(baseUrl);
        if (baseHttpUrl == null) {
            return builder.build();
        }
        newScheme = baseHttpUrl.scheme();
        newHost = baseHttpUrl.host();

        /**
         * 对比老的host和scheme
         */
        String oldHost = request.url().host();
        String oldScheme = request.url().scheme();
        if (oldHost.equals(newHost) && oldScheme.equals(newScheme) && request.url().port() == baseHttpUrl.port()) {
            return builder.build();
        }
        HttpUrl httpUrl = request.url().newBuilder().host(newHost).scheme(newScheme).port(baseHttpUrl.port()).build();
        if (httpUrl != null) {
            return builder.url(httpUrl).build();
        }
        return builder.build();
    }
}
