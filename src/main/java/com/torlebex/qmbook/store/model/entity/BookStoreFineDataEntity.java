package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The books of a fine-books tag (/api/v7/book-store/tag), with the tag they belong to.
 */
public class BookStoreFineDataEntity implements INetEntity {

    private String tag_id;

    private List<BookStoreBookEntity> books;

    public String getTag_id() {
        return tag_id;
    }

    public List<BookStoreBookEntity> getBooks() {
        return books;
    }
}
