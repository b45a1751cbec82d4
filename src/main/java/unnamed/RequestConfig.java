package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Per-method request settings read by TimeoutInterceptor (timeouts, in seconds) and
 * NetCacheInterceptor (requestType: 1 no cache, 2 network first, 3 cache first, 4 cache version;
 * cacheKey: a fixed key, empty to derive one from the URL and body).
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestConfig {
    int connectTimeout() default 15;

    int readTimeout() default 15;

    int writeTimeout() default 15;

    int requestType() default 1;

    String cacheKey() default "";
}
