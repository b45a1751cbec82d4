package unnamed;

import java.lang.reflect.Type;

/**
 * Pairs a supports() check for a target class with convert() for values of that type.
 */
public interface TypeConverter {
    /**
     * 判断此类型转换器是否适用于给定的类型
     *
     * @param type 目标类型
     * @return 是否适用
     */
    boolean supports(Class<?> type);

    /**
     * 将读入的值转换为目标类型
     *
     * @param value      读入的值
     * @param targetType 目标类型
     * @return 转换后的值
     */
    Object convert(Object value, Type targetType);
}
