package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.km.repository.net.config.interceptor.DomainInterceptor;
import com.km.repository.net.config.interceptor.HeaderInterceptor;
import com.km.repository.net.config.interceptor.HttpLoggingInterceptor;
import com.km.repository.net.config.interceptor.NetCacheInterceptor;
import com.km.repository.net.config.interceptor.ParameterInterceptor;
import com.km.repository.net.config.interceptor.ServerParamsInterceptor;
import com.km.repository.net.config.interceptor.TimeoutInterceptor;
import com.km.repository.net.config.interceptor.UserAgentInterceptor;
import com.torlebex.network.core.NetResponseMonitorInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's one OkHttp client and Retrofit instance, and the API services from it.
 * <p>
 * Requests name their host by a domain key in the KM_BASE_URL header; DomainInterceptor swaps in
 * the host that UrlHelper gives for the key. Replies are decoded by Gson into the entity the API
 * method returns.
 */
public class ApiFactory {
    /**
     * System property with the base URL (scheme, host, port) of the backend replacement server.
     */
    public static final String SERVER_PROPERTY = "qreader.server";
    /**
     * Header that carries the original host to the backend replacement server.
     */
    public static final String BACKEND_HOST_HEADER = "X-Backend-Host";
    /**
     * The app's backend hosts all end with this.
     */
    public static final String BACKEND_HOST_SUFFIX = ".example";

    private static volatile OkHttpClient client;
    private static volatile Retrofit retrofit;

    public static class InstanceHolder {
        public static final ApiFactory INSTANCE = new ApiFactory();

        public static ApiFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ApiFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public ApiFactory() {
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiFactory.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(DomainConfig.DOMAIN1_URL + "/")
                            .client(getClient())
                            .addConverterFactory(getConverterFactory())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static GsonConverterFactory getConverterFactory() {
        return GsonConverterFactory.create(GsonProvider2.getInstance().getGson());
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ApiFactory.class) {
                if (client == null) {
                    client = buildClient(AppContextHolder.getContext());
                    ClientHolder.setClient(client);
                }
            }
        }
        return client;
    }

    /**
     * The interceptors run in this order: the user agent, the domain key turned into a host, the
     * common headers and sign, the GET sign, timeouts, the response cache, the server's "sec"
     * parameters, response monitoring, logging, and last the move to the backend replacement
     * server when one is set.
     */
    public static OkHttpClient buildClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(skippable(new UserAgentInterceptor(getUserAgent())))
                .addInterceptor(skippable(new DomainInterceptor()))
                .addInterceptor(skippable(new HeaderInterceptor(new DefaultHeaderProvider(),
                        SdkConfigRegistry.getInstance().getOrCreate(context, "km-network"))))
                .addInterceptor(skippable(new ParameterInterceptor()))
                .addInterceptor(skippable(new TimeoutInterceptor()))
                .addInterceptor(skippable(new NetCacheInterceptor()))
                .addInterceptor(skippable(new ServerParamsInterceptor()))
                .addInterceptor(skippable(new NetResponseMonitorInterceptor(getConverterFactory())))
                .addInterceptor(skippable(new HttpLoggingInterceptor()))
                .addInterceptor(new BackendServerInterceptor());
        return builder.build();
    }

    /**
     * Lets a request whose API method excludes the interceptor (@ExcludeInterceptors) pass it by,
     * also for interceptors that override intercept themselves.
     */
    public static Interceptor skippable(final BaseInterceptor interceptor) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                if (!interceptor.allowRequest(chain)) {
                    return chain.proceed(chain.request());
                }
                return interceptor.intercept(chain);
            }
        };
    }

    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }

    /**
     * With the qreader.server property set, a request to one of the app's backend hosts goes to
     * that server instead: scheme, host and port come from the property, path and query stay, and
     * the original host travels in X-Backend-Host. Without the property nothing changes. Other
     * OkHttp clients of the app add this interceptor too.
     */
    public static class BackendServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = getServerUrl();
            HttpUrl url = request.url();
            if (server == null || !url.host().endsWith(BACKEND_HOST_SUFFIX)) {
                return chain.proceed(request);
            }
            HttpUrl target = url.newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder()
                    .url(target)
                    .header(BACKEND_HOST_HEADER, url.host())
                    .build());
        }

        public static HttpUrl getServerUrl() {
            String value = System.getProperty(SERVER_PROPERTY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            return HttpUrl.parse(value);
        }
    }
}
