package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * A tag of a short-story section with its stories.
 */
public class BookStoreShortStoryEntity implements INetEntity {

    private String tag_id;

    private String title;

    private List<BookStoreBookEntity> books;
}
