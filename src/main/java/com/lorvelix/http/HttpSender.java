/*
 * Sends synchronous HTTP POST requests through one lazily built OkHttp client that every caller of
 * the singleton shares. A caller fills a FormParams. sendRequest copies its headers onto the
 * request, picks a JSON, multipart or URL-encoded body, builds the client on first use and then
 * executes the call on the calling thread. Interceptors are read only when the client is first
 * built, and setClient replaces the client for all later calls.
 */
package com.lorvelix.http;

import android.text.TextUtils;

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
public class HttpSender {
    private final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    private static HttpSender instance = null;

    /**
     * Static, so every caller of the singleton shares it; it stays null until buildClient or
     * setClient sets it.
     */
    private static OkHttpClient client = null;

    /**
     * Read once, inside buildClient, so entries added after the client exists never reach it.
     */
    private List<Interceptor> interceptors = new ArrayList();

    public static HttpSender getInstance() {
        if (null == instance) {
            synchronized (HttpSender.class) {
                if (null == instance) {
                    instance = new HttpSender();
                }

            }
        }
        return instance;
    }


    /**
     * The client is built only while the static field is null, so the first call fixes the
     * timeouts and interceptors. Interceptors from the list run before the backend-server
     * interceptor because OkHttp applies them in the order they are added.
     */
    private OkHttpClient buildClient() {
        if (client == null) {
            synchronized (HttpSender.class) {
                if (client == null) {
                    OkHttpClient.Builder requestOptions = new OkHttpClient.Builder();


                    requestOptions.readTimeout(60, TimeUnit.SECONDS);
                    requestOptions.connectTimeout(60, TimeUnit.SECONDS);
                    requestOptions.writeTimeout(80, TimeUnit.SECONDS);

                    for (Interceptor interceptor : interceptors) {
                        requestOptions.addInterceptor(interceptor);
                    }
                    requestOptions.addInterceptor(new ApiFactory.BackendServerInterceptor());

                    client = NBSOkHttp3Instrumentation.builderInit(requestOptions);

                }
            }
        }
        return client;
    }

    /**
     * Overwrites the shared static client for every caller. If this runs before the first request,
     * buildClient finds a non-null client and skips its own timeouts and interceptors.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Always issues a POST and blocks until the response arrives, throwing IOException on a
     * network failure; the caller owns the returned Response. A non-empty jsonBody wins regardless
     * of isFormData; otherwise true gives multipart/form-data and false gives URL-encoded fields.
     */
    public Response sendRequest(String url, FormParams formParams,boolean isFormData) throws IOException {

        Request.Builder builder = new Request.Builder()
                .url(url);
        addFormFields(builder,formParams.getHeaders());

        if (!TextUtils.isEmpty(formParams.jsonBody)) {
            RequestBody body = RequestBody.create(jsonType, formParams.jsonBody);
            builder.post(body);
        } else {
            if (isFormData) {
                MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
                multiBuilder.setType(MultipartBody.FORM);

                addFormFields(multiBuilder, formParams.getParams());

                RequestBody requestBody = multiBuilder.build();
                builder.post(requestBody);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                addFormFields(formBuilder, formParams.getParams());

                RequestBody formBody = formBuilder.build();
                builder.post(formBody);

            }
        }

        Request request = builder.build();

        return buildClient().newCall(request).execute();
    }

    /**
     * Replaces the request's whole header set with the map. A null or empty map returns early and
     * leaves the existing headers alone. User-Agent goes through set, so it carries a single
     * value.
     */
    public void addFormFields(Request.Builder builder, ConcurrentHashMap<String, String> maps) {
        Headers.Builder hBuilder = new Headers.Builder();

        if (maps == null || maps.isEmpty()) {
            return;
        }

        for (String key : ((AbstractMap<String, String>) maps).keySet()) {
            if (key.equals("User-Agent")) {
                hBuilder.set("User-Agent", maps.get(key));
            } else {
                hBuilder.add(key, maps.get(key));
            }
        }

        Headers headers = hBuilder.build();
        builder.headers(headers);
    }

    /**
     * Every key is sent. A value that is null, empty or the literal text "null" is posted as an
     * empty string, so {"nick": "null"} becomes nick= in the body.
     */
    public void addFormFields(FormBody.Builder builder, ConcurrentHashMap<String, String> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        for (String key : ((AbstractMap<String, String>) maps).keySet()) {

            String value = maps.get(key);

            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                builder.add(key, maps.get(key));
            } else {
                builder.add(key, "");
            }
        }
    }

    /**
     * Uses the same value rule as the URL-encoded variant, but each entry becomes its own
     * form-data part with no file name.
     */
    public void addFormFields(MultipartBody.Builder builder, ConcurrentHashMap<String, String> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        for (String key : ((AbstractMap<String, String>) maps).keySet()) {

            String value = maps.get(key);

            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                builder.addFormDataPart(key, maps.get(key));
            } else {
                builder.addFormDataPart(key, "");
            }
        }
    }

}
