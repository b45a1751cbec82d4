/*
 * Watches HTTP responses and hands a decoded copy of the body to callbacks registered for the
 * request's URL path. After the chain returns, the path is looked up in the callback map held by
 * the MonitorManager config. If that path has subscribers, the body is read once into bytes. Each
 * subscriber converts those bytes with a Retrofit converter built from its own generic type and
 * gets onNext and onComplete, or onError if that throws. The response is then rebuilt from the
 * same bytes so later readers still get a body.
 */
package com.torlebex.network.core;

import android.net.Uri;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import unnamed.BaseInterceptor;
import unnamed.MonitorManager;

public class NetResponseMonitorInterceptor extends BaseInterceptor {
    /**
     * Factory used to build each subscriber's body converter; when it is null, monitoring is
     * skipped and the response passes through untouched.
     */
    public Converter.Factory retrofit;

    public NetResponseMonitorInterceptor(Converter.Factory retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public Response doIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The real call runs first; monitoring only inspects the result and never changes the
        // request.
        Response response = chain.proceed(request);
        // 数据监测
        if (retrofit != null) {
            try {
                Uri uri = Uri.parse(request.url().toString());
                if (uri != null) {
                    // Matching uses the path alone, so host and query are ignored: a request whose
                    // path is /api/book with query id=3 is looked up under /api/book.
                    String url = uri.getPath();
                    if (MonitorManager.getInstance().getConfig().callbacks != null && MonitorManager.getInstance().getConfig().callbacks.containsKey(url)) {
                        List<ResponseCallback> subscribers = MonitorManager.getInstance().getConfig().callbacks.get(url);
                        if (subscribers != null && subscribers.size() > 0) {
                            // A response body can be read only once, so it is buffered here into
                            // one byte array shared by every subscriber and by the rebuilt
                            // response.
                            byte[] bodyBytes = response.body().bytes();
                            MediaType viewModel = response.body().contentType();
                            for (ResponseCallback subscriber : subscribers) {
                                if (subscriber != null) {
                                    try {
                                        // Each subscriber gets a fresh ResponseBody over the same
                                        // bytes, because a converter consumes the body it reads.
                                        Object o = subscriber.getConverter(retrofit).convert(ResponseBody.create(viewModel, bodyBytes));
                                        subscriber.onNext(o);
                                        subscriber.onComplete();
                                    } catch (Exception exception) {
                                        // A failing conversion is reported to that subscriber
                                        // alone, and the loop goes on to the next one.
                                        subscriber.onError(exception);
                                    }
                                }
                            }
                            // The original body was consumed above, so the returned response
                            // carries a new body with the buffered bytes and the same media type.
                            return response.newBuilder().body(ResponseBody.create(viewModel, bodyBytes)).build();
                        }
                    }
                }
            } catch (IOException e) {
                // I/O failures propagate to the caller as they would without monitoring; any other
                // exception is only printed, and the method falls through to return the response.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Subscriber for one response path; a subclass fixes T, which the constructor reads to pick
     * the converter's target type.
     */
    public static abstract class ResponseCallback<T> {

        public abstract void onNext(T t);

        public void onError(Throwable e) {
            e.printStackTrace();
        }

        public void onComplete() {

        }

        /**
         * @return 返回要拦截的数据接口名
         */
        public abstract String path();

        /**
         * Cached after first use, so the factory is asked once per subscriber instance.
         */
        public Converter<ResponseBody, T> converter;

        public Type responseTypeDeclaredByChild;

        /**
         * Lazily asks the factory for a converter to the subclass's declared type, passing null
         * for the annotations and the Retrofit argument, and reuses it afterwards.
         */
        public Converter<ResponseBody, T> getConverter(Converter.Factory factory) {
            if (converter == null) {
                converter = (Converter<ResponseBody, T>) factory.responseBodyConverter(responseTypeDeclaredByChild, null, null);
            }
            return converter;
        }

        public ResponseCallback() {
            // For a subclass such as new ResponseCallback<BookInfo>() {...}, the generic
            // superclass is ResponseCallback<BookInfo>, so argument 0 is BookInfo; if the direct
            // superclass is not parameterized, the type stays null.
            Type superType = getClass().getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType) superType).getActualTypeArguments()[0];
                responseTypeDeclaredByChild = actualType;
            }
        }
    }
}
