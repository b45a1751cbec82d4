package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the route of a screen or route handler: qmread://host/path (the default scheme when
 * scheme is empty). The route tables of the modules (RouteModule) register what these declare.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteAnnotation {

    String scheme() default "";

    String host() default "";

    String[] path();

    /**
     * Whether other apps may open the route.
     */
    boolean exported() default false;

    /**
     * Interceptors that run before the route opens.
     */
    Class<?>[] interceptors() default {};
}
