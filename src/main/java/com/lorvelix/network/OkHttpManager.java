/*
 * Sends blocking HTTP POST requests through one lazily built OkHttp client held in a static field.
 * executeRequest chooses the body from FormParams: a JSON body when jsonBody is non-empty,
 * otherwise a multipart or url-encoded form built from the parameter map, where empty or "null"
 * values are sent as empty strings. The client is created on first use with fixed timeouts, the
 * entries of the interceptors list and ApiFactory.BackendServerInterceptor. The client is then
 * passed through the NBS instrumentation builder, and setClient replaces it for every instance.
 */
package com.lorvelix.network;

import android.text.TextUtils;

import com.lorvelix.http.FormParams;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.ApiFactory;

@NBSInstrumented
public class OkHttpManager {
    private static OkHttpManager instance;
    private static OkHttpClient client;
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read only when the client is first built; interceptors added after that first getClient call
     * never reach the client.
     */
    private List<Interceptor> interceptors;

    /**
     * Creates the shared instance lazily under the class lock; the constructor is public, so other
     * instances can exist, but all of them use the same static client.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpManager() {
        interceptors = new ArrayList<>();
    }

    private OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpManager.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Read and connect time out after 60 seconds, writes after 80.
                    builder.readTimeout(60, TimeUnit.SECONDS);
                    builder.connectTimeout(60, TimeUnit.SECONDS);
                    builder.writeTimeout(80, TimeUnit.SECONDS);
                    for (Interceptor interceptor : interceptors) {
                        builder.addInterceptor(interceptor);
                    }
                    // Added after the custom interceptors, so it runs after them in the
                    // application interceptor chain.
                    builder.addInterceptor(new ApiFactory.BackendServerInterceptor());
                    client = NBSOkHttp3Instrumentation.builderInit(builder);
                }
            }
        }
        return client;
    }

    /**
     * Replaces the client for all instances; a client set before the first getClient call means
     * the interceptors list is never applied.
     */
    public void setClient(OkHttpClient client) {
        OkHttpManager.client = client;
    }


    /**
     * params must be non-null because getHeaders is called on it directly; every request is a
     * POST, network failures throw IOException, and the caller must close the returned Response.
     */
    public Response executeRequest(String url, FormParams params, boolean isMultipart) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        //设置APP自定义头参数
        addHeaders(requestBuilder, params.getHeaders());

        // A non-empty jsonBody wins and isMultipart is then ignored.
        if (!TextUtils.isEmpty(params.jsonBody)) {
            RequestBody requestBody = RequestBody.create(jsonMediaType, params.jsonBody);
            requestBuilder.post(requestBody);
        } else {
            if (isMultipart) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                addMultipartFields(multipartBuilder, params.getParams());
                MultipartBody multipartBody = multipartBuilder.build();
                requestBuilder.post(multipartBody);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                addFormFields(formBuilder, params.getParams());
                RequestBody requestBody = formBuilder.build();
                requestBuilder.post(requestBody);
            }
        }
        Request request = requestBuilder.build();
        // execute blocks the calling thread until the response headers arrive or a timeout fires.
        return getClient().newCall(request).execute();
    }

    public void addHeaders(Request.Builder requestBuilder, ConcurrentHashMap<String, String> header) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (header != null && !header.isEmpty()) {
            for (String key : ((AbstractMap<String, String>) header).keySet()) {
                // User-Agent uses set so any value already in the builder for that name is
                // replaced rather than repeated.
                if (key.equals("User-Agent")) {
                    headersBuilder.set("User-Agent", header.get(key));
                } else {
                    headersBuilder.add(key, header.get(key));
                }
            }
            // headers() replaces all headers on the request builder, and it runs only when the map
            // is non-empty.
            requestBuilder.headers(headersBuilder.build());
        }
    }

    public void addFormFields(FormBody.Builder builder, ConcurrentHashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : ((AbstractMap<String, String>) params).keySet()) {
                String param = params.get(key);
                // Empty strings and the literal text "null" are both sent as an empty value, e.g.
                // token="null" becomes token=.
                if (TextUtils.isEmpty(param) || "null".equals(param)) {
                    builder.add(key, "");
                } else {
                    builder.add(key, params.get(key));
                }
            }
        }
    }

    public void addMultipartFields(MultipartBody.Builder builder, ConcurrentHashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : ((AbstractMap<String, String>) params).keySet()) {
                String param = params.get(key);
                if (TextUtils.isEmpty(param) || "null".equals(param)) {
                    // Same empty-value rule as the url-encoded form, applied to multipart parts.
                    builder.addFormDataPart(key, "");
                } else {
                    builder.addFormDataPart(key, params.get(key));
                }
            }
        }
    }
}
