/*
 * Holds the bookshelf recommendation payload from a network response and answers null-safe
 * questions about it: whether it needs filtering, whether it is valid, and whether its cache
 * version differs from a given one. A separate flag, written only through the setter, records a
 * change the caller has decided.
 */
package com.torlebex.qmbook.recommend.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

public class BookShelfRecommendResponse implements INetEntity {

    private BookShelfRecommendEntity data;

    private boolean isCacheVerChanged = false;

    public BookShelfRecommendEntity getData() {
        return data;
    }

    public void setData(BookShelfRecommendEntity data) {
        this.data = data;
    }

    /**
     * 缓存版本变化
     */
    public boolean isCacheVerChanged() {
        return isCacheVerChanged;
    }

    /**
     * 缓存版本变化
     *
     * @param cacheVer
     */
    public boolean isCacheVerChanged(String cacheVer) {
        if (getData() == null || TextUtil.isEmpty(getData().getCache_ver())) {
            return false;
        }
        // A stored version that differs from the argument, including a null argument, gives true.
        return !getData().getCache_ver().equals(cacheVer);
    }

    /**
     * 标记缓存key变化
     *
     * @param bCacheVerChanged
     */
    public void setCacheVerChanged(boolean bCacheVerChanged) {
        isCacheVerChanged = bCacheVerChanged;
    }

    public boolean isNeedFilter() {
        return getData() != null && getData().isNeedFilter();
    }

    public boolean isValidData() {
        return getData() != null && getData().isValidData();
    }
}
