package com.torlebex.qmres.listadapter;

import androidx.annotation.NonNull;

/**
 * 多类型布局：按数据项给出它的 viewType，适配器据此创建不同的 ViewHolder
 */
public abstract class MultiTypeDelegate<T> {

    /**
     * 数据项的 viewType
     *
     * @param t 数据项
     */
    public abstract int getItemType(@NonNull T t);
}
