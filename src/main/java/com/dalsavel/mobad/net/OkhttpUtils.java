/*
 * Wraps one lazily built OkHttpClient in a singleton and enqueues asynchronous form POSTs, string
 * POSTs and GETs on it. Every call goes through the same interceptor chain and shared connection
 * pool. Results are parsed with Gson into the type argument of the caller's NetCallBack and
 * delivered on the main thread through mainHandler, and failures become an error code and a
 * message. init sets mOkHttpClient and mainHandler together, and each request method first calls
 * checkOkHttpClientIsNull, so calling init beforehand is optional as long as AdContextManager
 * already holds a context.
 */
package com.dalsavel.mobad.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.entity.AdEventEntity;
import com.dalsavel.mobad.util.DevicesUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.ApiFactory;

@NBSInstrumented
public class OkhttpUtils {
  public static final String HEADER_USER_AGENT = "User-Agent";
  public final static int READ_TIMEOUT = 15;

  public final static int CONNECT_TIMEOUT = 10;

  public final static int WRITE_TIMEOUT = 15;
  /**
   * postJson sends its string under this form-urlencoded UTF-8 media type.
   */
  public static final MediaType JSON =
      MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
  /**
   * The proxy selector built in init connects to this host directly, with no proxy.
   */
  private static final String PROXY_HOST = "127.0.0.1";
  /**
   * A zero-length array used only as the monitor for getInstance's double-checked creation;
   * mInstance is volatile so a thread outside the lock never sees a half-built instance.
   */
  private static final byte[] LOCKER = new byte[0];
  private static ConnectionPool connectionPool;
  private static volatile OkhttpUtils mInstance;
  /**
   * Null until init runs; checkOkHttpClientIsNull fills it on first use.
   */
  private OkHttpClient mOkHttpClient;
  /**
   * Bound to the main looper in init; every success and failed callback is posted through it.
   */
  private Handler mainHandler;

  private OkhttpUtils() {}

  public static OkhttpUtils getInstance() {
    if (mInstance == null) {
      synchronized (LOCKER) {
        if (mInstance == null) {
          mInstance = new OkhttpUtils();
        }
      }
    }
    return mInstance;
  }

  /** 初始化OkHttp连接池 */
  public static ConnectionPool initOkHttpConnectionPool() {
    // The pool is created once per process and reused, so a client rebuilt by a second init call
    // keeps the same idle connections.
    if (connectionPool == null) {
      synchronized (OkhttpUtils.class) {
        if (connectionPool == null) {
          connectionPool =
              new ConnectionPool(
                  6, // 最大闲空连接数
                  5, // 连接存活时间
                  TimeUnit.MINUTES);
        }
      }
    }
    return connectionPool;
  }

  public void init(Context ctx) {
    // Responses are cached in a 1 MiB (1024 * 1024 bytes) directory named adx_cache under the app
    // cache dir; whether a response is stored depends on the Cache-Control that CacheInterceptor
    // writes.
    File sdcache = new File(ctx.getCacheDir(), "adx_cache");
    int cacheSize = 1024 * 1024;
    Cache cache = new Cache(sdcache, cacheSize);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
    builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
    builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
    builder.connectionPool(initOkHttpConnectionPool());
    builder.sslSocketFactory(createSSLSocketFactory());
    // Application interceptors run in the order they are added, on every call, and both
    // HeaderProvider instances share the same static domain lists.
    builder.addInterceptor(new ParamterIntercept(new HeaderProvider()));
    builder.addInterceptor(new HeaderInterceptor(new HeaderProvider()));
    builder.addInterceptor(new RetryIntercepter(2));
    builder.addInterceptor(new ApiFactory.BackendServerInterceptor());
    // A network interceptor runs below the cache layer and only for requests that reach the
    // network, so the cache sees the Cache-Control it rewrites when deciding whether to store a
    // response.
    builder.addNetworkInterceptor(new CacheInterceptor());
    builder.cache(cache);
    builder.proxySelector(
        new ProxySelector() {
          @Override
          public List<Proxy> select(URI uri) {
            if (PROXY_HOST.equals(uri.getHost())) {
              return Collections.singletonList(Proxy.NO_PROXY);
            }
            return ProxySelector.getDefault().select(uri);
          }

          @Override
          public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {}
        });
    // The instrumentation wrapper builds the client from the configured builder; mainHandler is
    // set right after, so both are ready once init returns.
    mOkHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Builds a TLS socket factory from a new SSLContext; any exception is swallowed and null is
   * returned.
   */
  private SSLSocketFactory createSSLSocketFactory() {

    SSLSocketFactory ssfFactory = null;

    try {

      SSLContext sc = SSLContext.getInstance("TLS");

      // system default trust managers
      sc.init(null, null, new SecureRandom());

      ssfFactory = sc.getSocketFactory();

    } catch (Exception ignored) {

    }

    return ssfFactory;
  }

  public <T> void postRequest(
      String url, Map<String, String> params, NetCallBack<T> netCallBack) {
    postRequest(url, params, null, false, 0, netCallBack);
  }

  public <T> void postRequest(
      String url, Map<String, String> params, boolean reTry, NetCallBack<T> netCallBack) {
    postRequest(url, params, null, reTry, 0, netCallBack);
  }

  public <T> void postRequest(
      String url, Map<String, String> params, int timeout, NetCallBack<T> netCallBack) {
    postRequest(url, params, null, false, timeout, netCallBack);
  }

  /**
   * Form-encodes params, copies non-null header values, tags the request with retry: retry when
   * reTry is set, then enqueues it; the three shorter overloads pass null headers and either reTry
   * false or timeout 0.
   */
  public <T> void postRequest(
      String url,
      Map<String, String> params,
      HashMap<String, String> headers,
      boolean reTry,
      int timeout,
      final NetCallBack<T> netCallBack) {
    RequestBody requestBody = setRequestBody(params);
    Request.Builder builder = new Request.Builder();
    if (headers != null && !headers.isEmpty()) {
      Set<String> keys = headers.keySet();
      for (String key : keys) {
        String value = headers.get(key);
        if (value != null) {
          builder.addHeader(key, value);
        }
      }
    }
    if (reTry) {
      builder.addHeader("retry", "retry");
    }
    Request request = builder.post(requestBody).url(url).build();
    checkOkHttpClientIsNull();
    Call call;
    // A positive timeout derives a client from mOkHttpClient with a callTimeout over the whole
    // call, sharing its interceptors and pool; e.g. timeout 3 ends the call after 3 seconds even
    // though the per-phase timeouts are 10 and 15.
    if (timeout > 0) {
      OkHttpClient build =
          NBSOkHttp3Instrumentation.builderInit(
              mOkHttpClient.newBuilder().callTimeout(timeout, TimeUnit.SECONDS));
      call = build.newCall(request);
    } else {
      call = mOkHttpClient.newCall(request);
    }
    // Each enqueued call reaches at most one NetCallBack method: 300005 for a transport failure,
    // 300003 when reading the body throws, the HTTP status for a non-2xx reply, or whatever
    // callBackMainThread produces.
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            callErrorInMainThread(netCallBack, call, new HttpException(300005, e.getMessage()));
          }

          @Override
          public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
              try {
                // string() reads the whole body into memory and closes it; parsing also happens on
                // this OkHttp thread, and only delivery is posted to the main thread.
                String responseStr = response.body().string();
                callBackMainThread(netCallBack, responseStr);
              } catch (IOException e) {
                callErrorInMainThread(netCallBack, call, new HttpException(300003, e.getMessage()));
                KMAdLogCat.e(e.toString());
              }
            } else {
              // Closing first releases the connection; the code and message read afterwards come
              // from the status line, not the body.
              response.close();
              callErrorInMainThread(
                  netCallBack, call, new HttpException(response.code(), response.message()));
            }
          }
        });
  }

  /**
   * Follows the same flow as postRequest but with no extra headers, retry tag or per-call timeout;
   * the string is sent as given under the JSON media type.
   */
  public <T> void postJson(String url, String json, final NetCallBack<T> netCallBack) {
    RequestBody requestBody = RequestBody.create(JSON, json);
    Request request = new Request.Builder().post(requestBody).url(url).build();
    checkOkHttpClientIsNull();
    Call call = mOkHttpClient.newCall(request);
    System.currentTimeMillis();
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            callErrorInMainThread(netCallBack, call, new HttpException(300005, e.getMessage()));
          }

          @Override
          public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
              try {
                String responseStr = response.body().string();
                callBackMainThread(netCallBack, responseStr);
              } catch (IOException e) {
                callErrorInMainThread(netCallBack, call, new HttpException(300003, e.getMessage()));
                KMAdLogCat.e(e.toString());
              }
            } else {
              response.close();
              callErrorInMainThread(
                  netCallBack, call, new HttpException(response.code(), response.message()));
            }
          }
        });
  }

  /**
   * A null map yields an empty form body; null values are skipped, and if one key throws, the
   * exception is logged and only that key is dropped.
   */
  private RequestBody setRequestBody(Map<String, String> BodyParams) {
    RequestBody body = null;
    FormBody.Builder formEncodingBuilder = new FormBody.Builder();
    if (BodyParams != null) {
      Iterator<String> iterator = BodyParams.keySet().iterator();
      String key = "";
      while (iterator.hasNext()) {
        try {
          key = iterator.next().toString();
          String value = BodyParams.get(key);
          if (value != null) {
            formEncodingBuilder.add(key, BodyParams.get(key));
          }
        } catch (Exception e) {
          KMAdLogCat.e(e.toString());
        }
      }
    }
    body = formEncodingBuilder.build();
    return body;
  }

  public <T> void getRequest(String url, NetCallBack<T> netCallBack) {
    getRequest(url, null, false, 0, netCallBack);
  }

  public <T> void getRequest(String url, boolean reTry, NetCallBack<T> netCallBack) {
    getRequest(url, null, reTry, 0, netCallBack);
  }

  public <T> void getRequest(String url, boolean reTry, int timeout, NetCallBack<T> netCallBack) {
    getRequest(url, null, reTry, timeout, netCallBack);
  }

  public void cacheEvent(Request request) {

    HttpUrl url = request.url();
    String cmd = url.query();
    AdEventEntity entity = new AdEventEntity();
  }

  /**
   * 没有结果返回的get请求
   */
  public <T> void getRequestNoResponse(
      String url,
      Map<String, String> paramsMap,
      HashMap<String, String> headers,
      boolean reTry,
      NetCallBack<T> netCallBack) {
    Request.Builder builder = new Request.Builder();
    HttpUrl httpUrl;
    // An unparseable URL returns at once, and the callback is never called.
    if (HttpUrl.parse(url) == null) {
      return;
    }
    HttpUrl.Builder tmpBuilder = HttpUrl.parse(url).newBuilder();
    if (paramsMap != null) {
      for (Map.Entry<String, String> param : paramsMap.entrySet()) {
        // addQueryParameter encodes and appends, so a key already present in url gets a second
        // value instead of being replaced.
        tmpBuilder.addQueryParameter(param.getKey(), param.getValue());
      }
    }
    if (reTry) {
      builder.addHeader("retry", "retry");
    }
    // The User-Agent is set to DevicesUtils' value for this request only.
    builder
        .removeHeader(HEADER_USER_AGENT)
        .addHeader(HEADER_USER_AGENT, DevicesUtils.getUserAgent());
    httpUrl = tmpBuilder.build();
    Request request = builder.get().url(httpUrl).build();
    checkOkHttpClientIsNull();
    Call call = mOkHttpClient.newCall(request);
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            callErrorInMainThread(netCallBack, call, new HttpException(300005, e.getMessage()));
          }

          @Override
          public void onResponse(Call call, Response response) {
            // The body is closed unread, so only transport failures reach netCallBack, as 300005.
            response.close();
          }
        });
  }

  /**
   * 只进行请求响应，不做解析处理
   */
  public Call getResponse(String url) {
    Request.Builder builder = new Request.Builder();
    builder.addHeader("no_header", "no_header");
    Request request = builder.get().url(url).build();
    // 视频预缓存模式
    KMAdLogCat.d("视频预缓存专用");
    checkOkHttpClientIsNull();
    Call call = mOkHttpClient.newCall(request);
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {}

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            // The body is read in 2 KB chunks and discarded until the end, so the whole download
            // completes; failures are ignored, and the returned Call lets the caller cancel.
            byte[] buffer = new byte[2 * 1024];
            InputStream inputStream = null;
            try {
              inputStream = response.body().byteStream();
              final long fileSize = response.body().contentLength();
              while (inputStream.read(buffer) != -1) {}
            } finally {
              try {
                response.body().close();
                if (inputStream != null) {
                  inputStream.close();
                }
              } catch (IOException e) {
              }
            }
          }
        });
    return call;
  }

  /**
   * Builds the URL with encoded query parameters and then runs like postRequest, returning without
   * a callback if the URL cannot be parsed; any Exception while reading the body becomes 300003,
   * not only an IOException.
   */
  public <T> void getRequest(
      String url,
      HashMap<String, String> paramsMap,
      boolean reTry,
      int timeout,
      final NetCallBack<T> netCallBack) {
    Request.Builder builder = new Request.Builder();
    HttpUrl httpUrl;
    if (HttpUrl.parse(url) == null) {
      return;
    }
    HttpUrl.Builder tmpBuilder = HttpUrl.parse(url).newBuilder();
    if (paramsMap != null) {
      for (Map.Entry<String, String> param : paramsMap.entrySet()) {
        tmpBuilder.addQueryParameter(param.getKey(), param.getValue());
      }
    }
    if (reTry) {
      builder.addHeader("retry", "retry");
    }
    httpUrl = tmpBuilder.build();
    Request request = builder.get().url(httpUrl).build();
    checkOkHttpClientIsNull();
    Call call;
    if (timeout > 0) {
      OkHttpClient build =
          NBSOkHttp3Instrumentation.builderInit(
              mOkHttpClient.newBuilder().callTimeout(timeout, TimeUnit.SECONDS));
      call = build.newCall(request);
    } else {
      call = mOkHttpClient.newCall(request);
    }
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            KMAdLogCat.e("onFailure");
            callErrorInMainThread(netCallBack, call, new HttpException(300005, e.getMessage()));
          }

          @Override
          public void onResponse(Call call, Response response) {
            KMAdLogCat.e("onResponse");

            if (response.isSuccessful()) {
              try {
                String responseStr = response.body().string();
                callBackMainThread(netCallBack, responseStr);
              } catch (Exception e) {
                callErrorInMainThread(netCallBack, call, new HttpException(300003, e.getMessage()));
                KMAdLogCat.e(e.toString());
              }
            } else {
              response.close();
              callErrorInMainThread(
                  netCallBack, call, new HttpException(response.code(), response.message()));
            }
          }
        });
  }

  /**
   * Reads T from the callback's class, whose first directly implemented interface must be a
   * parameterized NetCallBack, e.g. new NetCallBack<Foo>() {...} yields Foo; a class without one,
   * or JSON that Gson cannot map, throws inside the try and becomes 300004.
   */
  private <T> void callBackMainThread(NetCallBack<T> netCallBack, final String responseStr) {
    if (netCallBack == null) {
      KMAdLogCat.e("call is null");
      return;
    }
    try {
      KMAdLogCat.e("call back");
      // 字符串转对象
      Type type = ((ParameterizedType) (netCallBack.getClass().getGenericInterfaces()[0]))
          .getActualTypeArguments()[0];
      final T finalT = NBSGsonInstrumentation.fromJson(new Gson(), responseStr, type);
      mainHandler.post(
          new Runnable() {
            @Override
            public void run() {
              // Gson returns null for an empty or whitespace-only body, which is reported as
              // 300006 instead of calling success.
              if (finalT != null) {
                netCallBack.success(finalT);
              } else {
                // 返回数据为空的统一处理
                callErrorInMainThread(netCallBack, null, new HttpException(300006, "广告数据为空"));
              }
            }
          });
    } catch (Exception e) {
      KMAdLogCat.e(e.toString());
      callErrorInMainThread(netCallBack, null, new HttpException(300004, e.getMessage()));
    }
  }

  private void callErrorInMainThread(
      final NetCallBack netCallBack, Call call, final HttpException httpException) {
    if (netCallBack == null) {
      KMAdLogCat.e("call is null");
      return;
    }
    try {
      KMAdLogCat.e("call back");
      // call is null when callBackMainThread reports a parse error, so call.request() throws here;
      // the catch lets the error delivery below still run.
      String retry = call.request().header("retry");
      if ("retry".equals(retry)) {

      }
    } catch (Exception e) {
      KMAdLogCat.e(e.toString());
    }
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            errorTranform(netCallBack, httpException);
          }
        });
  }

  /**
   * Runs on the main thread when posted from callErrorInMainThread; netCallBack must be non-null
   * here.
   */
  public void errorTranform(NetCallBack netCallBack, HttpException httpException) {
    netCallBack.failed(httpException.getErrorCode(), httpException.getMessage());
  }

  /**
   * Synchronized so two threads that find no client build it only once; it needs AdContextManager
   * to already hold a context.
   */
  private synchronized void checkOkHttpClientIsNull() {
    if (mOkHttpClient == null) {
      init(AdContextManager.getContext());
    }
  }

  /**
   * success and failed run on the main thread; implementations must give a concrete type argument,
   * because callBackMainThread reads it from the implementing class.
   */
  public interface NetCallBack<T> {

    public void success(T data);

    public void failed(int errorCode, String message);
  }

  public class TrustAllCerts implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {}

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {}

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
    }
  }

  /**
   * errorCode holds either an HTTP status or one of the 300003 to 300006 codes set in OkhttpUtils.
   */
  public static class HttpException extends Exception {

    private int errorCode;

    /**
     * Shadows Exception's message, which is never passed to super, so getMessage returns this
     * field.
     */
    private String message;

    public HttpException(int errorCode, String message) {
      this.errorCode = errorCode;
      this.message = message;
    }

    public int getErrorCode() {
      return errorCode;
    }

    @Override
    public String getMessage() {
      return message;
    }
  }
}
