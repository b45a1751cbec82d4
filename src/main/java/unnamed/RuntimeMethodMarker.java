package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//标记运行时的方法
@Documented
@Target(ElementType.METHOD) //声明注解用在哪(构造，方法、变量上，还是包上，字面意思)
@Retention(RetentionPolicy.RUNTIME) //用于描述注解的生命周期，即保留在哪个阶段
public @interface RuntimeMethodMarker {
}
