/*
 * Base class for callbacks that receive a remote config value as a String, convert it to the
 * listener's type argument and deliver it on the thread chosen by threadMode(). The type argument
 * is read from the subclass's generic superclass in the constructor, so a subclass must extend
 * ConfigListener with a concrete type for parameterizedType to be set.
 */
package com.qm.configcenter.listener;

import androidx.annotation.Nullable;

import com.qm.configcenter.schedule.ThreadMode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.ConfigConverter;
import unnamed.ThreadDispatcher;

/**
 * 监听远程配置更新回调，抽象定义 configChanged(String key, @Nullable T value, int type)
 */
public abstract class ConfigListener<T> {

    public final Class<T> rawType;
    public Type parameterizedType;

    /**
     * When the direct superclass is not parameterized, parameterizedType stays null and that null
     * is still handed to ConfigConverter.toRawType.
     */
    public ConfigListener() {
        Type type = getClass().getGenericSuperclass(); // 泛型父类的全类型
        if (type instanceof ParameterizedType) {
            parameterizedType = ((ParameterizedType) type).getActualTypeArguments()[0]; // 泛型父类的第一个类型参数
        }
        rawType = (Class<T>) ConfigConverter.toRawType(parameterizedType);
    }

    /**
     * 处理远程配置值的回调
     *
     * @param value 配置项的值，对应各种数据类型（基本类型）和集合类型
     */
    public abstract void configChanged(String key, @Nullable T value, int type);

    /**
     * 获取本监听器回调所在的线程模式，默认POSTING
     */
    public ThreadMode threadMode() {
        return ThreadMode.POSTING;
    }

    /**
     * 根据本监听器的 rawType 类型对 newConfig 进行数据转换
     */
    @SuppressWarnings("unchecked")
    public void configChangedConvert(final String key, final @Nullable String newConfig,final int type) {
        // Conversion runs on the calling thread before posting; only the configChanged call is
        // dispatched.
        final Object newValue = ConfigConverter.convert(newConfig, rawType);
        ThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                configChanged(key, (T)newValue , type);
            }
        }, threadMode());
    }

}
