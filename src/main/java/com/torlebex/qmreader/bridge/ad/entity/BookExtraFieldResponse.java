/*
 * Reply model for a book's extra fields: data wraps one BookBean whose public string fields are
 * read through plain getters. Every value stays a string as received, is_torlebex_author included,
 * so callers compare text, not booleans. The category, label, image and author-flag fields share
 * their names with fields on BaiduExtraFieldBridgeEntity.
 */
package com.torlebex.qmreader.bridge.ad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A book's extra fields as the reader loads them when it opens a book: its categories, label,
 * source, cover image and whether its author writes for the app.
 */
public class BookExtraFieldResponse extends BaseResponse {

    /**
     * May be null when the reply carries no data; check it before calling getBook.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        /**
         * May also be null, so a caller reading a category must check both levels.
         */
        public BookBean book;

        public BookBean getBook() {
            return book;
        }

        public static class BookBean implements INetEntity {

            public String first_category;
            public String second_category;
            public String label;
            public String source_id;
            public String source_name;
            public String category_channel;
            public String image_url;
            public String is_torlebex_author;

            public String getFirst_category() {
                return first_category;
            }

            public String getSecond_category() {
                return second_category;
            }

            public String getLabel() {
                return label;
            }

            public String getSource_id() {
                return source_id;
            }

            public String getSource_name() {
                return source_name;
            }

            public String getCategory_channel() {
                return category_channel;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getIs_torlebex_author() {
                return is_torlebex_author;
            }
        }
    }
}
