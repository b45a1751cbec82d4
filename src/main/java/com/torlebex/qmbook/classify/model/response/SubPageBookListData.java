package com.torlebex.qmbook.classify.model.response;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The books of a bookstore sub page, with the statistics meta of the list.
 */
public class SubPageBookListData implements INetEntity {

    private List<BookStoreBookEntity> books;

    private ClassifyBookListResponse.DataBean.MetaBean meta;

    public List<BookStoreBookEntity> getBooks() {
        return books;
    }

    public ClassifyBookListResponse.DataBean.MetaBean getMeta() {
        return meta;
    }
}
