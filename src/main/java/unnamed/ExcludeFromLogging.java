package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose parameters and/or return value are
 * excluded from logging.
 * <p>
 * Use excludeAll=true to exclude everything, or list the
 * names to exclude in exclude.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ExcludeFromLogging {

	boolean excludeAll() default false;

	String[] exclude() default {};
}
