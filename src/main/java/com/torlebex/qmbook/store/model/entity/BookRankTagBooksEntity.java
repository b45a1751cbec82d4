package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The books of a ranking's tag (/api/v8/book-store-tag), with the cache version to send with the
 * next tag request.
 */
public class BookRankTagBooksEntity extends BaseResponse implements INetEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        private List<BookStoreBookEntity> books;

        private String cache_ver;

        private String title;

        public List<BookStoreBookEntity> getBooks() {
            return books;
        }

        public String getCache_ver() {
            return cache_ver;
        }

        public String getTitle() {
            return title;
        }
    }
}
