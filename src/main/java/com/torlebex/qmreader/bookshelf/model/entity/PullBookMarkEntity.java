/*
 * Carries one page of the cloud mark list response: the page count, cache time, cache version, a
 * device-change flag and the marks themselves. Callers page through getTotalPage, send
 * getCache_ver back on the next pull, and use needClearAccountAllCache to decide whether the
 * account's cached marks must be cleared.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class PullBookMarkEntity implements INetEntity {
    /**
     * 总页数
     */
    private String total_page;
    /**
     * 缓存时间
     */
    private String cache_time;
    /**
     * 书签缓存版本号，下一次同步书签列表时通过 cache_ver 回传给服务端
     */
    private String cache_ver;
    /**
     * 是否需要清空账号全部缓存 1:是 0：否
     */
    private String device_change;
    /**
     * 划线与书签数据列表
     */
    private List<BookMarkInfo> list;

    public String getCache_time() {
        return TextUtil.replaceNullString(cache_time);
    }

    public String getCache_ver() {
        return cache_ver;
    }

    public String getDevice_change() {
        return TextUtil.replaceNullString(device_change);
    }

    public List<BookMarkInfo> getList() {
        // Creates and stores an empty list when the response had none, so callers never get null
        // and items they add stay in this entity.
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    public int getTotalPage() {
        return ColorUtil.parseInt(getTotal_page());
    }

    public String getTotal_page() {
        return total_page;
    }

    public boolean needClearAccountAllCache() {
        // Only the exact string "1" means clear; "0", an empty value or any other value means
        // keep.
        return "1".equals(getDevice_change());
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCache_ver(String cache_ver) {
        this.cache_ver = cache_ver;
    }

    public void setDevice_change(String device_change) {
        this.device_change = device_change;
    }

    public void setList(List<BookMarkInfo> list) {
        this.list = list;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }
}
