// Stand-in for WMRouter's @RouterUri annotation (com.sankuai.waimai.router), which no registry
// serves: it marks a screen or handler with the host and paths of its qmread:// links. The app's
// route tables (unnamed.GeneratedUriAnnotationInit and the module tables) list the marked classes.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterUri {

    String[] host() default {};

    String[] path();
}
