package com.dalsavel.mobad.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the ad SDK's encrypted device token to the query of its requests ("qm_token"), except for
 * the addresses that take none (the provider's list).
 */
public class ParamterIntercept implements Interceptor {

    private static final String TOKEN_KEY = "qm_token";

    private final IHeaderProvider headerProvider;

    public ParamterIntercept(IHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String plainUrl = url.newBuilder().query(null).build().toString();
        if (headerProvider.addUrlParamter(plainUrl)) {
            return chain.proceed(request);
        }
        String token = headerProvider.urlParamters();
        if (token == null || token.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl withToken = url.newBuilder().setQueryParameter(TOKEN_KEY, token).build();
        return chain.proceed(request.newBuilder().url(withToken).build());
    }
}
