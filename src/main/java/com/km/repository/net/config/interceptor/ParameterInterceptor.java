/*
 * Adds a signature to GET requests: every query parameter is collected, ordered by name, joined as
 * name=value pairs with no separator and passed to Encryption.sign, whose result is appended as a
 * "sign" parameter. Requests to the SDK init path and all non-GET methods are forwarded unchanged.
 */
package com.km.repository.net.config.interceptor;

import com.torlebex.qmsdk.tools.encryption.Encryption;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.BaseInterceptor;

/**
 * 参数拦截器
 */
public class ParameterInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        HttpUrl httpUrl = chain.request().url();
        // The init path is exempt from signing.
        if (httpUrl != null && "/api/v1/init/sdk".equals(httpUrl.encodedPath())) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        switch (request.method()) {
            case "GET":
                HttpUrl httpUrl2 = request.url();
                HttpUrl.Builder builderUrl = httpUrl2.newBuilder();
                // 针对GET请求进行签名
                Set<String> keys = httpUrl2.queryParameterNames();
                if (keys != null) {
                    // TreeMap orders the names, so "?b=2&a=1" is signed as "a=1b=2" whatever the
                    // order in the URL.
                    Map<String, String> encryptMap = new TreeMap<>();
                    for (String key : keys) {
                        // For a repeated name only the first value is signed; a parameter written
                        // without "=" has a null value and is appended as "null".
                        String value = httpUrl2.queryParameter(key);
                        encryptMap.put(key, value);
                    }
                    // A URL without query parameters gets no sign parameter.
                    if (!encryptMap.isEmpty()) {
                        // 按参数名排序拼接后签名
                        StringBuffer needEncrypString = new StringBuffer();
                        Set<String> keys2 = encryptMap.keySet();
                        for (String key : keys2) {
                            needEncrypString.append(key);
                            needEncrypString.append("=");
                            needEncrypString.append(encryptMap.get(key));
                        }
                        String encrypt = Encryption.sign(needEncrypString.toString());
                        builderUrl.addQueryParameter("sign", encrypt);
                    }
                }
                builder.url(builderUrl.build());
                break;
            case "POST":

                break;
            default:
                break;
        }
        // For methods other than GET, builder still describes the original request.
        return chain.proceed(builder.build());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
