package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * 响应适配器
 *
 */
public interface ResponseAdapter<R, T> {

    /**
     * 获取内部响应的类型
     */
    Type getResponseType();

    /**
     * 将 {@link Call2} 转为自定义的目标类型对象返回
     *
     * @param call {@link Call2}
     * @return 任意类型的对象 (取决于 {@link #getResponseType()} 与具体的实现)
     */
    T adapt(Call2<R> call);

    /**
     * Builds adapters per return type. get returns null when this factory cannot handle the type.
     */
    abstract class AdapterFactory {

        /**
         * Returns a {@link ResponseAdapter} for {@code returnType}, or null if it cannot be handled by this factory.
         */
        @Nullable
        public abstract ResponseAdapter<?, ?> get(Type returnType, Annotation[] annotations, qn1 retrofit);

        /**
         * Thin delegates to ReflectionUtils for use by factory subclasses.
         */
        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            return ReflectionUtils.getParameterUpperBound(index, type);
        }

        public static Class<?> getRawType(Type type) {
            return ReflectionUtils.getRawType(type);
        }
    }
}
