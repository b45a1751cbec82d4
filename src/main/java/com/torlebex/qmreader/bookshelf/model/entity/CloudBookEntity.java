/*
 * Holds one cloud shelf sync response: the server's shelf books, the shelf version string and a
 * flag that says whether the server is still merging.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 *  书架-云端同步返回实体类
 */
public class CloudBookEntity implements INetEntity {
    /**
     * 云端书架书籍
     */
    private List<CloudBookPullBean> books;

    /**
     * 云端书架版本
     */
    private String cache_ver;

    /**
     * 服务端是否正在合并，"1"为合并中
     */
    private String is_merging;

    public List<CloudBookPullBean> getBooks() {
        return books;
    }

    public void setBooks(List<CloudBookPullBean> books) {
        this.books = books;
    }

    public String getCache_ver() {
        return cache_ver;
    }

    public void setCache_ver(String cache_ver) {
        this.cache_ver = cache_ver;
    }

    /**
     * Only the exact string "1" counts as merging; null or any other value reads as false.
     */
    public boolean isMerging() {
        return "1".equals(is_merging);
    }
}
