/*
 * Applies settings sent back by the server in the "sec" response header to the "km-network"
 * preference store. The header is an &-separated list of key=value pairs: each pair is stored, a
 * value of -1 removes its key, and a header equal to -1 clears the whole store. The response
 * itself is returned untouched, and parse or storage errors are swallowed.
 */
package com.km.repository.net.config.interceptor;

import android.text.TextUtils;

import unnamed.AppContextHolder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.SdkConfigRegistry;
import unnamed.PreferenceStore2;
import unnamed.BaseInterceptor;

/**
 * 接収时通过SEC传过来客户端参数中某个是清空的标识时，进行对该参数的删除(注意清空标识为：-1)
 */
public class ServerParamsInterceptor extends BaseInterceptor {
    public static final String CLEAR_FLAG = "-1";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The SDK init path is skipped.
        if (httpUrl != null && "/api/v1/init/sdk".equals(httpUrl.encodedPath())) {
            return chain.proceed(chain.request());
        }

        // The header can only be read from the reply, so the store is updated after this request
        // has been sent.
        Response response = chain.proceed(request);
        try {
            String serverParams = response.headers().get("sec");
            if (serverParams != null) {
                PreferenceStore2 shared = SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "km-network");
                if (CLEAR_FLAG.equals(serverParams)) {
                    shared.clearAll();
                } else {
                    // Example: "a=1&b=-1&c" stores a=1, removes b and skips c, which has no "=".
                    String[] serverParamsArr = serverParams.split("&");
                    if (serverParamsArr.length > 0) {
                        for (int i = 0; i < serverParamsArr.length; i++) {
                            String tmpStr = serverParamsArr[i];
                            if (tmpStr == null || !tmpStr.contains("=")) {
                                continue;
                            }
                            // A pair must split into exactly two non-empty parts: "k=v=w" gives
                            // three parts and "k=" gives one, since split drops trailing empty
                            // strings, so both are skipped.
                            String[] params = tmpStr.split("=");
                            if (params.length != 2) {
                                continue;
                            }
                            String key = params[0];
                            String value = params[1];
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                continue;
                            }
                            if (CLEAR_FLAG.equals(value)) {
                                shared.remove(key);
                            } else {
                                shared.putString(key, value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return response;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
