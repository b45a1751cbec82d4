package unnamed;

/**
 * setConfig must run before the first getRetrofit or createService, since config is read without a
 * null check. The built instance is cached, so later config changes do not affect it.
 */
public class RetrofitHolder {

    public RequestSettings config;
    public qn1 retrofit;

    public RetrofitHolder() {
    }

    public static RetrofitHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Any exception while building retries once with config.getBaseUrl() when rebuild is true; the
     * retry passes false, so a second failure throws IllegalStateException carrying its cause.
     */
    public final qn1 buildRetrofit(String baseUrl, boolean rebuild) {
        try {
            qn1.b builder = new qn1.b()
                    .c(baseUrl)
                    .i(HttpClientFactory.createClient(config));

            if (config.getOptions().getRequestHooks() != null) {
                for (RequestHook hook : config.getOptions().getRequestHooks()) {
                    builder.b(hook);

                }
            }
            // A null listener list adds one DefaultFactories.create() entry; an empty non-null
            // list adds none.
            if (config.getOptions().getRequestListeners() != null) {
                for (RequestListener listener : config.getOptions().getRequestListeners()) {
                    builder.a(listener);

                }
            }else{
                builder.a(DefaultFactories.create());
            }

            if (config.getOptions().getCallbackExecutor() != null) {
                builder.k(config.getOptions().getCallbackExecutor());
            }

            if (config.getOptions().getCallFactory() != null) {
                builder.h(config.getOptions().getCallFactory());
            }

            return builder.e();
        } catch (Exception e) {
            if (rebuild) {
                return buildRetrofit(config.getBaseUrl(), false);
            }
            throw new IllegalStateException("Unable to build Retrofit instance", e);
        }
    }

    public final qn1 getRetrofit() {
        if (retrofit == null) {
            // The first attempt uses config.getName(), falling back to getBaseUrl(). A failed build
            // is not cached, so the next call builds again.
            retrofit = buildRetrofit(config.getName(), true);
        }
        return retrofit;
    }

    public <T> T createService(Class<T> service) {
        return getRetrofit().g(service);
    }

    public void setConfig(RequestSettings config) {
        this.config = config;
    }

    /**
     * The instance is created when SingletonHolder is first initialized, which the JVM does once.
     */
    public static class SingletonHolder {
        public static RetrofitHolder instance = new RetrofitHolder();
        public static RetrofitHolder getInstance() {
            return instance;
        }
    }
}
