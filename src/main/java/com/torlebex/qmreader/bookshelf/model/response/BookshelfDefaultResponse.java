/*
 * Reply model for the shelf's starting books: data wraps a list of BookBean, and the
 * SerializedName annotations map snake_case keys to camelCase fields.
 */
package com.torlebex.qmreader.bookshelf.model.response;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * Reply of /api/v1/init/first-init: the books a new shelf starts with.
 */
public class BookshelfDefaultResponse extends BaseResponse {

    /**
     * Returned as is by getData, so it may be null when the reply has no data.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {
        public List<BookBean> books;

        public List<BookBean> getBooks() {
            return books;
        }
    }

    public static class BookBean implements INetEntity {
        public String id;
        public String type;
        public String title;
        public String author;
        /**
         * Only these five fields are renamed; id, type, title and author match their keys by name.
         */
        @SerializedName("image_link")
        public String imageLink;
        @SerializedName("alias_title")
        public String aliasTitle;
        @SerializedName("chapter_ver")
        public String chapterVer;
        @SerializedName("latest_chapter_id")
        public String latestChapterId;
        @SerializedName("first_chapter_id")
        public String firstChapterId;
    }
}
