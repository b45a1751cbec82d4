package unnamed;

/**
 * A module's route table: it adds its routes to the registry. A table implements one of the two
 * methods; the other hands on to it.
 */
public interface RouteModule {

    default void register(RouteRegistry registry) {
        registerRoutes(registry);
    }

    default void registerRoutes(RouteRegistry registry) {
        register(registry);
    }
}
