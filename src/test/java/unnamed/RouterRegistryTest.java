package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouterRegistryTest {

    private static final String ROUTE_MODULE_KEY =
            "com.sankuai.waimai.router.generated.UriAnnotationInit_25bd415ac58b9eeb46993aca9a354bee";

    /**
     * The first lookup runs the registrars: RouterInitializer's route table is found by its
     * interface and key, and, not being a singleton, is a new one on each lookup.
     */
    @Test
    public void registrarServiceIsFoundByInterfaceAndKey() {
        RouteModule module = RouterRegistry.getService(RouteModule.class, ROUTE_MODULE_KEY);

        assertTrue(module instanceof GeneratedUriAnnotationInit);
        assertNotSame(module, RouterRegistry.getService(RouteModule.class, ROUTE_MODULE_KEY));
        assertNull(RouterRegistry.getService(RouteModule.class, "main/no-such-service"));
    }

    /**
     * A singleton registered under the ad module's name for the registry (ServiceRegistry) is one
     * instance for every lookup through RouterRegistry.
     */
    @Test
    public void singletonIsOneInstanceInTheSharedRegistry() {
        ServiceRegistry.register(RouteModule.class, "test/route-module", GeneratedUriAnnotationInit.class, true);

        RouteModule first = RouterRegistry.getService(RouteModule.class, "test/route-module");

        assertNotNull(first);
        assertSame(first, RouterRegistry.getService(RouteModule.class, "test/route-module"));
    }

    /** The ad module's registrar runs on the first lookup: its ad service is found by interface and key. */
    @Test
    public void moduleRegistrarGivesItsService() {
        assertNotNull(RouterRegistry.getService(AdServiceApi.class));
        assertNotNull(RouterRegistry.getService(AdServiceApi.class, "ad/ad-service"));
    }
}
