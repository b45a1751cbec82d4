package com.km.repository.net.config.interceptor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;
import retrofit2.Invocation;

import unnamed.ClientHolder;
import unnamed.RequestConfig;
import unnamed.BaseInterceptor;

/**
 * 超时拦截器 优先选取接口注解配置的timeout，否则使用默认的15秒
 */
public class TimeoutInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (ClientHolder.getClient() != null) {
            // The defaults are 15 seconds each, converted to milliseconds (15000).
            int connectTimeout = (int) TimeUnit.SECONDS.toMillis(15);
            int readTimeout = (int) TimeUnit.SECONDS.toMillis(15);
            int writeTimeout = (int) TimeUnit.SECONDS.toMillis(15);
            Invocation apiRequest = chain.request().tag(Invocation.class);
            if (apiRequest != null) {
                RequestConfig httpRequestInfo = apiRequest.method().getAnnotation(RequestConfig.class);
                if (httpRequestInfo != null) {
                    // With an annotation, all three values come from it and replace the defaults
                    // together.
                    connectTimeout = (int) TimeUnit.SECONDS.toMillis(httpRequestInfo.connectTimeout());
                    readTimeout = (int) TimeUnit.SECONDS.toMillis(httpRequestInfo.readTimeout());
                    writeTimeout = (int) TimeUnit.SECONDS.toMillis(httpRequestInfo.writeTimeout());
                }
            }

            try {
                // These write onto the object returned by ClientHolder.getClient() rather than
                // onto this call, so the values stay set for later requests.
                setTimeoutField(connectTimeout, "connectTimeout");
                setTimeoutField(readTimeout, "readTimeout");
                setTimeoutField(writeTimeout, "writeTimeout");
            } catch (Exception e) {
                // If a field is missing or cannot be set, the request goes on with the timeouts
                // the client already holds.
                return chain.proceed(chain.request());
            }
        }
        return chain.proceed(chain.request());
    }

    public final void setTimeoutField(int timeout, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField looks only at the client's exact class, not its superclasses, and
        // setInt requires the field to be an int.
        Field field = ClientHolder.getClient().getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.setInt(ClientHolder.getClient(), timeout);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
