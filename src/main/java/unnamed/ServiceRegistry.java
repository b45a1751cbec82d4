package unnamed;

/**
 * The app's service registry under the name the ad module's registrar (AdServiceInitializer) uses:
 * the same registry as RouterRegistry.
 */
public class ServiceRegistry extends RouterRegistry {
}
