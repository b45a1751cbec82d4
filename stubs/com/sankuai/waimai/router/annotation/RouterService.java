// Stand-in for WMRouter's @RouterService annotation (com.sankuai.waimai.router), which no
// registry serves: it marks a service implementation with its interfaces and key. The app's
// service registry (unnamed.UriRouter) lists the marked implementations itself.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {

    Class[] interfaces();

    String[] key() default {};

    boolean singleton() default false;
}
