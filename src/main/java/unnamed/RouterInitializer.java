/*
 * Registers the generated URI annotation initializer class with RouterRegistry under RouteModule.
 */
package unnamed;

public class RouterInitializer {

    public static void registerUriAnnotations() {
        RouterRegistry.register(RouteModule.class,"com.sankuai.waimai.router.generated.UriAnnotationInit_25bd415ac58b9eeb46993aca9a354bee",GeneratedUriAnnotationInit.class,false);
    }

}
