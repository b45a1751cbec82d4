/*
 * Applies a per-endpoint caching strategy to Retrofit calls. intercept reads the request body,
 * looks up the RequestConfig annotation on the invoked Retrofit method to get a strategy number
 * and a cache key, and fetches any stored text for that key from HttpCacheProvider. It then hands
 * off to networkFirst, cacheFirst or fetchWithCacheVersion, which all use proceedAndCache when
 * nothing is cached and buildCacheResponse to turn stored text into a synthetic 200 reply. Network
 * replies are written back to the same store only when their JSON has a non-null "data" field, so
 * replies without it never overwrite the stored entry.
 */
package com.km.repository.net.config.interceptor;

import com.km.repository.net.BaseCacheResponse;
import unnamed.AppContextHolder;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Invocation;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestConfig;
import unnamed.HttpCacheProvider;
import unnamed.GsonProvider2;
import unnamed.NetworkUtil;
import unnamed.BaseInterceptor;

/**
 * 网络缓存拦截器
 */
public class NetCacheInterceptor extends BaseInterceptor {

    /**
     * 默认不要缓存(requestType=1)
     * 优先使用网络请求(requestType=2)
     * 优先使用缓存(requestType=3)
     * 有缓存时带上缓存版本号进行网络请求，无新数据时使用缓存(requestType=4)
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // cache and cacheKey stay empty unless the annotation lookup succeeds, and an empty cache
        // sends every strategy to the network.
        String cache = "";
        Request request = chain.request();
        String url = request.url().toString();
        int requestType = 1;
        String cacheKey = "";

        try {
            // The body is copied into a buffer because it becomes part of the cache key, so POSTs
            // to the same URL with different bodies are cached under different keys.
            Buffer buf = new Buffer();
            if (request.body() != null) {
                request.body().writeTo(buf);
            }
            String body;
            if (request.body() != null) {
                body = buf.readString(StandardCharsets.UTF_8);
            } else {
                body = "";
            }

            //获得请求对应的方法
            Invocation apiRequest = request.tag(Invocation.class);
            // Retrofit tags the requests it builds with an Invocation; requests created elsewhere
            // have none, keep requestType 1 and pass straight through.
            if (apiRequest != null) {
                //获得请求上指定的注解
                RequestConfig httpRequestInfo = apiRequest.method().getAnnotation(RequestConfig.class);
                if (httpRequestInfo != null) {
                    requestType = httpRequestInfo.requestType();
                    // A key is derived only when the annotation leaves cacheKey empty. Otherwise
                    // the annotation's cacheKey is used as given.
                    if (TextUtil.isEmpty(httpRequestInfo.cacheKey())) {
                        cacheKey = buildCacheKey(url, body);
                    } else {
                        cacheKey = httpRequestInfo.cacheKey();
                    }
                    LogCat.d(String.format("NetCacheInterceptor requestType=%1s  |  cacheKey=%2s", requestType, cacheKey));
                }
            }

            // Without a key there is nothing to look up, so cache stays empty.
            if (!TextUtil.isEmpty(cacheKey)) {
                cache = HttpCacheProvider.getInstance().getHttpCache(AppContextHolder.getContext()).get(cacheKey, "");
            }
        } catch (Exception e1) {
            // 出错时沿用已得到的请求类型，不使用缓存
        }

        // Only types 2, 3 and 4 use the cache; type 1 and any other value forward the request
        // unchanged and never write to the store.
        if (requestType == 2) {
            return networkFirst(chain, request, cacheKey, cache);

        } else if (requestType == 3) {
            return cacheFirst(chain, request, cacheKey, cache);

        } else if (requestType == 4) {
            return fetchWithCacheVersion(chain, request, cacheKey, cache);

        } else if (requestType == 1) {
            return chain.proceed(request);

        } else {
            return chain.proceed(request);
        }
    }

    /**
     * 构建缓存的response
     *
     * @param request       请求参数
     * @param cacheResponse 缓存的数据
     */
    public final Response buildCacheResponse(Request request, String cacheResponse) {
        // The stored text is wrapped as a JSON body with status 200, HTTP/2 and an empty message;
        // no headers from any earlier reply are kept, so callers cannot tell it from a live
        // success by status alone.
        Response response = new Response.Builder()
                .body(ResponseBody.create(MediaType.parse("application/json"), cacheResponse.getBytes()))
                .request(request)
                .protocol(Protocol.HTTP_2)
                .message("")
                .code(200)
                .build();
        return response;
    }

    /**
     * 请求网络 并缓存数据
     *
     * @param cacheKey 缓存key（包含参数）
     */
    public final Response proceedAndCache(Interceptor.Chain chain, Request request, String cacheKey) throws IOException {
        // The whole body is read into memory because an OkHttp body can be consumed only once; a
        // fresh body is rebuilt from the same bytes with the original content type at the end so
        // the caller can still read it.
        Response response = chain.proceed(request);
        byte[] newData = response.body().bytes();
        // Unsuccessful statuses and non-JSON bodies are still returned to the caller but are not
        // cached.
        if (response.isSuccessful() && response.body() != null) {
            try {
                JSONObject jo = new JSONObject(new String(newData, "UTF-8"));
                // org.json's getString yields "null" for a JSON null, so {"data":null} is not
                // cached while {"data":{...}} or {"data":0} is.
                if (jo.has("data") && !"null".equalsIgnoreCase(jo.getString("data"))) {
                    HttpCacheProvider.getInstance().getHttpCache(AppContextHolder.getContext()).put(cacheKey, new String(newData, "UTF-8"));
                }
            } catch (JSONException e) {
            }
        }
        MediaType mediaType = response.body().contentType();
        return response.newBuilder().body(ResponseBody.create(mediaType, newData)).build();
    }

    /**
     * 优先使用网络请求
     *
     * @param cacheKey 缓存key（包含参数）
     * @param cache    缓存
     */
    public final Response networkFirst(Interceptor.Chain chain, Request request, String cacheKey, String cache) throws IOException {
        // With nothing cached there is no fallback, so the plain network path is used and its
        // IOExceptions reach the caller.
        if (TextUtil.isEmpty(cache)) {
            return proceedAndCache(chain, request, cacheKey);
        }
        // From here on a cached copy exists, so being offline, a failed status, an unparseable
        // body or any exception from the call falls back to it instead of failing.
        try {
            if (NetworkUtil.isConnected()) {
                Response response = chain.proceed(request);
                if (response.isSuccessful() && response.body() != null) {
                    byte[] newData = response.body().bytes();
                    MediaType mediaType = response.body().contentType();
                    try {
                        JSONObject jo = new JSONObject(new String(newData, "UTF-8"));
                        // For a successful JSON reply: a non-null "data" is stored and returned
                        // fresh; a non-null "errors" is returned fresh without storing; with
                        // neither, the cached copy is served.
                        if (jo.has("data") && !"null".equalsIgnoreCase(jo.getString("data"))) {
                            HttpCacheProvider.getInstance().getHttpCache(AppContextHolder.getContext()).put(cacheKey, new String(newData, "UTF-8"));
                        } else if (jo.has("errors") && !"null".equalsIgnoreCase(jo.getString("errors"))) {
                            // 服务端返回错误时直接返回网络结果
                        } else {
                            return buildCacheResponse(request, cache);
                        }
                    } catch (JSONException e) {
                        return buildCacheResponse(request, cache);
                    }
                    return response.newBuilder().body(ResponseBody.create(mediaType, newData)).build();
                } else {
                    // Closing releases the unused reply before the cached copy is served.
                    response.close();
                    return buildCacheResponse(request, cache);
                }
            } else {
                return buildCacheResponse(request, cache);
            }
        } catch (Exception e) {
            return buildCacheResponse(request, cache);
        }
    }

    /**
     * 本地缓存存在时候进行版本号检测
     *
     * @param cacheKey 缓存key（包含参数）
     * @param cache    缓存
     */
    public final Response fetchWithCacheVersion(Interceptor.Chain chain, Request request, String cacheKey, String cache) throws IOException {
        // The fallback rules match networkFirst; only the version hint on GET requests differs.
        if (TextUtil.isEmpty(cache)) {
            return proceedAndCache(chain, request, cacheKey);
        }
        try {
            if (NetworkUtil.isConnected()) {
                //处理get请求的缓存版本号逻辑
                if ("GET".equals(request.method())) {
                    try {
                        // Parse failures, including a cached reply with no data object, are
                        // swallowed and the request goes out unchanged.
                        BaseCacheResponse baseResponse = GsonProvider2.getInstance().getGson().fromJson(cache, BaseCacheResponse.class);
                        if (TextUtil.isNotEmpty(baseResponse.getData().getCache_ver())) {
                            HttpUrl.Builder httpBuilder = request.url().newBuilder();
                            httpBuilder.addQueryParameter("cache_ver", baseResponse.getData().getCache_ver());
                            // request is reassigned, so the cached fallbacks below carry the
                            // versioned request, while cacheKey was already computed from the URL
                            // seen in intercept and the stored entry keeps its key.
                            request = request.newBuilder().url(httpBuilder.build()).build();
                        }
                    } catch (Exception e) {
                    }
                } else if ("POST".equals(request.method())) {
                }

                Response response = chain.proceed(request);
                if (response.isSuccessful() && response.body() != null) {
                    byte[] newData = response.body().bytes();
                    MediaType mediaType = response.body().contentType();
                    try {
                        JSONObject jo = new JSONObject(new String(newData, "UTF-8"));
                        if (jo.has("data") && !"null".equalsIgnoreCase(jo.getString("data"))) {
                            HttpCacheProvider.getInstance().getHttpCache(AppContextHolder.getContext()).put(cacheKey, new String(newData, "UTF-8"));
                        } else if (jo.has("errors") && !"null".equalsIgnoreCase(jo.getString("errors"))) {
                            // 服务端返回错误时直接返回网络结果
                        } else {
                            return buildCacheResponse(request, cache);
                        }
                    } catch (JSONException e) {
                        return buildCacheResponse(request, cache);
                    }
                    return response.newBuilder().body(ResponseBody.create(mediaType, newData)).build();
                } else {
                    response.close();
                    return buildCacheResponse(request, cache);
                }

            } else {
                return buildCacheResponse(request, cache);
            }
        } catch (Exception e) {
            return buildCacheResponse(request, cache);
        }
    }

    /**
     * 优先使用缓存
     *
     * @param cacheKey 缓存key（包含参数）
     * @param cache    缓存
     */
    public final Response cacheFirst(Interceptor.Chain chain, Request request, String cacheKey, String cache) throws IOException {
        // An existing entry is served without any network call, so this strategy never refreshes
        // it.
        if (TextUtil.isEmpty(cache)) {
            return proceedAndCache(chain, request, cacheKey);
        } else {
            return buildCacheResponse(request, cache);
        }
    }


    /**
     * 生成缓存的key
     *
     * @param requestUrl    请求的url
     * @param requestParams 请求的参数
     */
    public final String buildCacheKey(String requestUrl, String requestParams) {
        HttpUrl httpUrl = HttpUrl.parse(requestUrl);
        String cache_ver = "";
        // contains is a substring test on the whole URL; queryParameter then returns only the
        // first cache_ver value.
        if (httpUrl != null && requestUrl.contains("cache_ver")) {
            cache_ver = httpUrl.queryParameter("cache_ver");
        }

        if (!TextUtil.isEmpty(cache_ver)) {
            requestUrl = requestUrl.replace(String.format("cache_ver=%s", cache_ver), "");
        }
        return String.format("%s_%s", requestUrl, requestParams);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
