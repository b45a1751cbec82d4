/*
 * Converts network entities to view entities: the list method keeps the input order, calls the
 * subclass's single-item mapping for each entry and drops any null result, so the output can be
 * shorter than the input.
 */
package com.torlebex.qmres.flowlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据到界面数据的转换：子类给出单项的转换，列表按原顺序逐项转换
 *
 * @param <V> 界面数据
 * @param <N> 接口数据
 */
public abstract class BookDataMapping<V, N> {

    /**
     * 单项转换；返回 null 的项不进入列表
     */
    public abstract V mappingNetToView(N netEntity);

    /**
     * 列表转换，传入 null 时得到空列表
     */
    public List<V> mappingListNetToView(List<N> netEntities) {
        List<V> views = new ArrayList<>();
        if (netEntities == null) {
            return views;
        }
        for (N netEntity : netEntities) {
            V view = mappingNetToView(netEntity);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
