/*
 * Passes one handler to each initializer that LoginRouter.loadServices returns for the class, in
 * the order they are returned.
 */
package unnamed;

public class ModuleLoader implements ModuleInstaller {
    public static final ModuleInstaller instance = new ModuleLoader();

    @Override
    public <T extends ModuleHandler> void initHandlers(T _initializer, Class<? extends ModuleInit<T>> _clazz) {
        for (ModuleInit<T> handler : LoginRouter.loadServices(_clazz)) {
            handler.init(_initializer);
        }
    }
}
