/*
 * Holds the settings for one HTTP client: a name, base URL, user agent and overall timeout, plus
 * two groups that Builder creates together. RequestOptions carries call-level parts (call factory,
 * hooks, listeners, executor, async flag). ClientConfig carries OkHttp client options such as
 * proxy, TLS, DNS, redirects, timeouts and interceptors. Builder collects values through chained
 * setters and add methods, and build splits them into the two groups in one pass. Nothing is
 * validated: unset objects stay null and unset ints stay 0, and only three ClientConfig getters
 * apply defaults.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.Protocol;

/**
 * The top-level values are stored exactly as given and the getters return them unchanged. Every
 * field is public, so each can also be read or replaced directly.
 */
public class RequestSettings {
    public String name;
    public String userAgent;
    /**
     * A long kept apart from ClientConfig's int timeouts. No code here relates the two, so setting
     * one leaves the others at their own values.
     */
    public long timeoutMillis;
    public String baseUrl;
    /**
     * Both groups are normally created together by Builder.build, and the constructor does not
     * check either for null.
     */
    public ClientConfig config;
    public RequestOptions options;

    /**
     * The arguments are positional in the order name, baseUrl, userAgent, timeoutMillis, options,
     * config, so swapping the three Strings would compile but mis-assign them.
     */
    public RequestSettings(String name, String baseUrl, String userAgent, long timeoutMillis,
                            RequestOptions options,  ClientConfig config) {
        this.name = name;
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
        this.timeoutMillis = timeoutMillis;
        this.options = options;
        this.config = config;
    }


    // Getters
    public String getUserAgent() {
        return userAgent;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getName() {
        return name;
    }

    public ClientConfig getConfig() {
        return config;
    }

    public RequestOptions getOptions() {
        return options;
    }


    // Builder类
    public static class Builder {

        /**
         * Every Builder field starts at its Java default (null objects, 0 ints, null Booleans), so
         * anything never set reaches the built objects as null or 0.
         */
        public String name;
        public String userAgent;
        public long timeoutMillis;
        public String baseUrl;

        /**
         * The fields from callFactory to asyncEnabled end up in RequestOptions; those from
         * dispatcher onward end up in ClientConfig.
         */
        public Call.Factory callFactory;
        /**
         * These stay null until the first addHook or addListener call, so a builder with none of
         * them yields null lists, not empty ones.
         */
        public List<RequestHook> hooks;
        public List<RequestListener> listeners;
        public Executor executor;
        public Boolean asyncEnabled;

        public Dispatcher dispatcher;
        public @Nullable Proxy proxy;
        public List<Protocol> protocols;
        public List<ConnectionSpec> connectionSpecs;
        public EventListener.Factory eventListenerFactory;
        public ProxySelector proxySelector;
        public CookieJar cookieJar;
        public SocketFactory socketFactory;
        public @Nullable SSLSocketFactory sslSocketFactory;
        public @Nullable X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
        public CertificatePinner certificatePinner;
        public Authenticator authenticator;
        public Authenticator proxyAuthenticator;
        public ConnectionPool connectionPool;
        public Dns dns;
        /**
         * Boxed Booleans, so an unset value is null rather than false, and the setters accept
         * null.
         */
        public Boolean followRedirects;
        public Boolean retryOnFailure;
        public Boolean followSslRedirects;
        /**
         * Plain ints that are 0 when never set. ClientConfig replaces 0 for read, write and ping,
         * but passes 0 through for connect and call timeouts.
         */
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public int pingInterval;
        public int callTimeout;
        /**
         * Created in the constructor and final, so addInterceptor and addNetworkInterceptor never
         * meet null and a built ClientConfig always holds non-null lists.
         */
        public final List<Interceptor> interceptors;
        public final List<Interceptor> networkInterceptors;

        public Builder() {
            interceptors = new ArrayList<>();
            networkInterceptors = new ArrayList<>();
        }

        @NonNull
        public RequestSettings.Builder addListener(@NonNull RequestListener listener) {
            // Listeners and hooks are kept in call order. Nothing here checks for duplicates or
            // null.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            return this;
        }

        @NonNull
        public RequestSettings.Builder addHook(@NonNull RequestHook hook) {
            if (hooks == null) {
                hooks = new ArrayList<>();
            }
            hooks.add(hook);
            return this;
        }

        @NonNull
        public RequestSettings build() {
            // build neither validates nor copies. The hook, listener and interceptor lists go into
            // the result by reference, so adding to this builder after build also changes what the
            // built settings hold, and two builds from one builder share those lists.
            RequestOptions requestOptions = new RequestOptions(callFactory, hooks, listeners, executor, asyncEnabled);
            // The 26 arguments are positional, and several share a type: five ints, three
            // Booleans, two Authenticators and two Interceptor lists. Their order must match the
            // ClientConfig constructor exactly, because a swap would compile and quietly assign
            // the wrong value.
            ClientConfig okClientConfig = new ClientConfig(dispatcher, proxy, protocols, connectionSpecs, eventListenerFactory, proxySelector,
                    cookieJar, socketFactory, sslSocketFactory, trustManager, hostnameVerifier, certificatePinner, authenticator,
                    proxyAuthenticator, connectionPool, dns, followRedirects, retryOnFailure, followSslRedirects, connectTimeout,
                    readTimeout, writeTimeout, pingInterval, callTimeout, interceptors, networkInterceptors);
            // The four top-level values go straight into RequestSettings beside the two groups
            // just built.
            return new RequestSettings(name, baseUrl, userAgent, timeoutMillis, requestOptions, okClientConfig);
        }


        @NonNull
        public RequestSettings.Builder setProxySelector(ProxySelector proxySelector) {
            this.proxySelector = proxySelector;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setWriteTimeout(int writeTimeout) {
            // A write timeout of 0 behaves as unset, because ClientConfig.getWriteTimeout turns it
            // into 15.
            this.writeTimeout = writeTimeout;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setFollowSslRedirects(Boolean followSslRedirects) {
            this.followSslRedirects = followSslRedirects;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setSocketFactory(SocketFactory socketFactory) {
            this.socketFactory = socketFactory;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setSslSocketFactory(@Nullable SSLSocketFactory sslSocketFactory) {
            // Null is accepted here, as it is for the trust manager and the proxy, and is passed
            // on unchanged.
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setPingInterval(int pingInterval) {
            // A ping interval of 0 is read back as 15 by ClientConfig.getPingInterval.
            this.pingInterval = pingInterval;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setTrustManager(@Nullable X509TrustManager trustManager) {
            this.trustManager = trustManager;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setCallFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setAsyncEnabled(Boolean asyncEnabled) {
            this.asyncEnabled = asyncEnabled;
            return this;
        }

        @NonNull
        public RequestSettings.Builder addInterceptor(Interceptor interceptor) {
            // Interceptors are appended in call order and keep that order in the built
            // ClientConfig.
            this.interceptors.add(interceptor);
            return this;
        }


        @NonNull
        public RequestSettings.Builder addNetworkInterceptor(Interceptor interceptor) {
            // Network interceptors go into a list separate from the interceptors above.
            this.networkInterceptors.add(interceptor);
            return this;
        }

        @NonNull
        public RequestSettings.Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setName(String name) {
            this.name = name;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setProxyAuthenticator(Authenticator proxyAuthenticator) {
            this.proxyAuthenticator = proxyAuthenticator;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setConnectTimeout(int connectTimeout) {
            // Unlike read, write and ping, a connect timeout of 0 is not replaced by any getter
            // here.
            this.connectTimeout = connectTimeout;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setCertificatePinner(CertificatePinner certificatePinner) {
            this.certificatePinner = certificatePinner;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setReadTimeout(int readTimeout) {
            // A read timeout of 0 is read back as 10 by ClientConfig.getReadTimeout.
            this.readTimeout = readTimeout;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setConnectionPool(ConnectionPool connectionPool) {
            this.connectionPool = connectionPool;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setConnectionSpecs(List<ConnectionSpec> connectionSpecs) {
            this.connectionSpecs = connectionSpecs;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setDispatcher(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setEventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setRetryOnFailure(Boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setFollowRedirects(Boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setCallTimeout(int callTimeout) {
            // A call timeout of 0 also passes through unchanged.
            this.callTimeout = callTimeout;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setProtocols(List<Protocol> protocols) {
            this.protocols = protocols;
            return this;
        }

        @NonNull
        public RequestSettings.Builder setProxy(@Nullable Proxy proxy) {
            this.proxy = proxy;
            return this;
        }


        @NonNull
        public RequestSettings.Builder setAuthenticator(Authenticator authenticator) {
            this.authenticator = authenticator;
            return this;
        }
    }

    // 分组配置类
    public static class RequestOptions {
        /**
         * Groups the call-level settings, and any of them is null when the builder never set it.
         */
        public Call.Factory callFactory;
        public Executor executor;
        public Boolean asyncEnabled;
        public List<RequestHook> hooks;
        public List<RequestListener> listeners;

        /**
         * The parameter order is callFactory, hooks, listeners, executor, asyncEnabled, and
         * Builder.build passes them in that order.
         */
        public RequestOptions(Call.Factory callFactory, List<RequestHook> hooks,
                       List<RequestListener> listeners, Executor executor, Boolean asyncEnabled) {
            this.callFactory = callFactory;
            this.hooks = hooks;
            this.listeners = listeners;
            this.executor = executor;
            this.asyncEnabled = asyncEnabled;
        }

        // Getter方法
        public List<RequestListener> getListeners() {
            return listeners;
        }

        public Call.Factory getCallFactory() {
            return callFactory;
        }

        public Executor getExecutor() {
            return executor;
        }

        public List<RequestHook> getHooks() {
            return hooks;
        }

        /**
         * May return null, which is distinct from false.
         */
        public Boolean getAsyncEnabled() {
            return asyncEnabled;
        }
    }

    public static class ClientConfig {

        /**
         * Each value is stored exactly as passed, with no copy and no check. Only the read, write
         * and ping getters apply defaults.
         */
        public Dispatcher dispatcher;
        public @Nullable Proxy proxy;
        public List<Protocol> protocols;
        public List<ConnectionSpec> connectionSpecs;
        public EventListener.Factory eventListenerFactory;
        public ProxySelector proxySelector;
        public CookieJar cookieJar;
        public SocketFactory socketFactory;
        public @Nullable SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
        public CertificatePinner certificatePinner;
        public Authenticator authenticator;
        public Authenticator proxyAuthenticator;
        public ConnectionPool connectionPool;
        public Dns dns;
        public Boolean followRedirects;
        public Boolean retryOnFailure;
        public Boolean followSslRedirects;
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public int pingInterval;
        public int callTimeout;
        public List<Interceptor> interceptors;
        public List<Interceptor> networkInterceptors;


        /**
         * Assigns all 26 parameters one to one, in the order Builder.build passes them.
         */
        public ClientConfig(Dispatcher dispatcher, @Nullable Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs, EventListener.Factory eventListenerFactory, ProxySelector proxySelector,
                            CookieJar cookieJar, SocketFactory socketFactory, @Nullable SSLSocketFactory sslSocketFactory, X509TrustManager trustManager, HostnameVerifier hostnameVerifier, CertificatePinner certificatePinner,
                            Authenticator authenticator, Authenticator proxyAuthenticator, ConnectionPool connectionPool, Dns dns, Boolean followRedirects, Boolean retryOnFailure, Boolean followSslRedirects,
                            int connectTimeout, int readTimeout, int writeTimeout, int pingInterval, int callTimeout, List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
            this.dispatcher = dispatcher;
            this.proxy = proxy;
            this.protocols = protocols;
            this.connectionSpecs = connectionSpecs;
            this.eventListenerFactory = eventListenerFactory;
            this.proxySelector = proxySelector;
            this.cookieJar = cookieJar;
            this.socketFactory = socketFactory;
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            this.hostnameVerifier = hostnameVerifier;
            this.certificatePinner = certificatePinner;
            this.authenticator = authenticator;
            this.proxyAuthenticator = proxyAuthenticator;
            this.connectionPool = connectionPool;
            this.dns = dns;
            this.followRedirects = followRedirects;
            this.retryOnFailure = retryOnFailure;
            this.followSslRedirects = followSslRedirects;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            this.pingInterval = pingInterval;
            this.callTimeout = callTimeout;
            this.interceptors = interceptors;
            this.networkInterceptors = networkInterceptors;
        }

        public int getReadTimeout() {
            // A value of 0 is replaced with 10 and written back, so the field also holds 10
            // afterwards, while a negative value is returned unchanged. Example: a builder that
            // never calls setReadTimeout leaves 0, so the first call here returns 10.
            if (readTimeout == 0) {
                readTimeout = 10;
            }
            return readTimeout;
        }

        public int getWriteTimeout() {
            // Same rule with 15: an unset write timeout becomes 15 and stays 15.
            if (writeTimeout == 0) {
                writeTimeout = 15;
            }
            return writeTimeout;
        }

        public int getPingInterval() {
            // Same rule with 15 for the ping interval.
            if (pingInterval == 0) {
                pingInterval = 15;
            }
            return pingInterval;
        }

        public Authenticator getProxyAuthenticator() {
            return proxyAuthenticator;
        }

        public int getConnectTimeout() {
            // Returned as stored, so an unset value comes back as 0.
            return connectTimeout;
        }

        public CertificatePinner getCertificatePinner() {
            return certificatePinner;
        }

        public ConnectionPool getConnectionPool() {
            return connectionPool;
        }

        public List<ConnectionSpec> getConnectionSpecs() {
            return connectionSpecs;
        }

        public CookieJar getCookieJar() {
            return cookieJar;
        }

        public Dispatcher getDispatcher() {
            return dispatcher;
        }

        public Dns getDns() {
            return dns;
        }

        public EventListener.Factory getEventListenerFactory() {
            return eventListenerFactory;
        }

        /**
         * This and the other two redirect and retry getters may return null when the builder never
         * set them.
         */
        public Boolean getRetryOnFailure() {
            return retryOnFailure;
        }

        public Boolean getFollowRedirects() {
            return followRedirects;
        }

        public HostnameVerifier getHostnameVerifier() {
            return hostnameVerifier;
        }

        public List<Interceptor> getInterceptors() {
            // Returns the list handed over by Builder, not a copy, so changes through it reach the
            // builder and any other build sharing it.
            return interceptors;
        }

        public List<Interceptor> getNetworkInterceptors() {
            return networkInterceptors;
        }

        public int getCallTimeout() {
            // Returned as stored, 0 included.
            return callTimeout;
        }

        public List<Protocol> getProtocols() {
            return protocols;
        }

        public @Nullable Proxy getProxy() {
            return proxy;
        }

        public Authenticator getAuthenticator() {
            return authenticator;
        }

        public ProxySelector getProxySelector() {
            return proxySelector;
        }

        public Boolean getFollowSslRedirects() {
            return followSslRedirects;
        }

        public SocketFactory getSocketFactory() {
            return socketFactory;
        }

        public @Nullable SSLSocketFactory getSslSocketFactory() {
            return sslSocketFactory;
        }

        public X509TrustManager getTrustManager() {
            return trustManager;
        }
    }

}
