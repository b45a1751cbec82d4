/*
 * Holds one section's data: a header plus several lists of items, each reached through a getter.
 * isValid decides whether the section is usable by checking the header first, then the books and
 * ranks lists. Four list getters create an empty list on first access when the field is null.
 * Banners and ranks are returned exactly as stored and may be null.
 */
package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BookStoreSectionEntity implements INetEntity {

    private List<BookStoreBannerEntity> banners;
    private List<BookStoreBookEntity> books;
    private List<BookCommentDetailEntity> comment_list;
    private List<List<BookStoreBookEntity>> ranks;
    private BookStoreSectionHeaderEntity section_header;
    private List<BookStoreShortStoryEntity> short_story;
    private List<BookFriendTopicPageEntity> topic_list;

    public List<BookStoreBannerEntity> getBanners() {
        return banners;
    }

    public List<BookStoreBookEntity> getBooks() {
        // The new list is stored back in the field, so items a caller adds to the returned list
        // stay in this object. getComment_list, getShort_story and getTopic_list follow the same
        // pattern.
        if (books == null) {
            books = new ArrayList<>();
        }
        return books;
    }

    public List<BookCommentDetailEntity> getComment_list() {
        if (comment_list == null) {
            comment_list = new ArrayList<>();
        }
        return comment_list;
    }

    public List<List<BookStoreBookEntity>> getRanks() {
        return ranks;
    }

    public BookStoreSectionHeaderEntity getSection_header() {
        return section_header;
    }

    public List<BookStoreShortStoryEntity> getShort_story() {
        if (short_story == null) {
            short_story = new ArrayList<>();
        }
        return short_story;
    }

    public List<BookFriendTopicPageEntity> getTopic_list() {
        if (topic_list == null) {
            topic_list = new ArrayList<>();
        }
        return topic_list;
    }

    /**
     * Requires a header whose section_type is non-empty, and then books or ranks with content.
     * Banners, comments, short stories and topics never make a section valid on their own.
     */
    public boolean isValid() {
        if (section_header == null || !section_header.isValidHeader()) {
            return false;
        }
        // Reads the fields directly rather than through getBooks, so checking validity never
        // replaces a null books list with an empty one.
        if (TextUtil.isNotEmpty(books) || TextUtil.isNotEmpty(ranks)) {
            return true;
        }
        return false;
    }

    public void setBanners(List<BookStoreBannerEntity> banners) {
        this.banners = banners;
    }

    /**
     * Passing null here is allowed; the next getShort_story call replaces it with an empty list.
     */
    public void setShort_story(List<BookStoreShortStoryEntity> short_story) {
        this.short_story = short_story;
    }
}
