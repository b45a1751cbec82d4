/*
 * Records the host of each request seen here. When AntiNetCaptureUtils reports a suspected
 * capture, it resets that state and logs an asynchronous "checkEnv error" event under the
 * AntiNetCapture tag. Either way the request is passed on unchanged.
 */
package com.dalsavel.reader.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.LogEventFactory;
import unnamed.BaseInterceptor;

public class CheckEnvInterceptor extends BaseInterceptor {

    /**
     * Always enabled, and allowRequest never turns a request away.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean allowRequest(Interceptor.Chain chain) {
        return true;
    }

    @Override
    public Response doIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        // The host is stored before the capture check is made.
        AntiNetCaptureUtils.getCurrentHost().set(host);
        if (AntiNetCaptureUtils.isCaptureSuspected()) {
            AntiNetCaptureUtils.resetCapture();
            LogEventFactory.create("app")
                    .tag("AntiNetCapture")
                    .async()
                    .log("checkEnv error");
        }
        return chain.proceed(request);
    }
}
