package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数注解，指定名称及是否已编码
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedName {


    /**
     * Specifies whether the parameter {@linkplain #value() name} and value are already encoded.
     */
    boolean encoded() default false;

    /**
     * The parameter name.
     */
    String value();
}
