package unnamed;

/**
 * The book module's view models reach their data sources here. A loader the route that opened the
 * page posted ahead (EventBus3) is taken back; else an interface is an API service made by
 * ApiFactory and a class a repository made new (ApiServiceFactory.getModel). A loader nothing
 * posted is null: the page makes it for its own book.
 */
public class ServiceLocator2 {

    public static <T> T get(Class<T> cls) {
        T posted = EventBus3.take(cls);
        if (posted != null) {
            return posted;
        }
        if (BaseDataLoader.class.isAssignableFrom(cls)) {
            return null;
        }
        return ApiServiceFactory.getInstance().getModel(cls);
    }

    public static <T> T create(Class<T> cls) {
        return get(cls);
    }

    public static <T> T getInstance(Class<T> cls) {
        return get(cls);
    }

    public static <T> T getService(Class<T> cls) {
        return get(cls);
    }
}
