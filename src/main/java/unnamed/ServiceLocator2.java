package unnamed;

/**
 * The book module's view models reach their repositories and API services here: an interface is
 * an API service made by ApiFactory, a class a repository made new (ApiServiceFactory.getModel).
 */
public class ServiceLocator2 {

    public static <T> T get(Class<T> cls) {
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
