/*
 * Holds a book's share reply: the common fields of BaseResponse plus one DataBean whose public
 * fields keep the reply's snake_case names, each returned unchanged by its getter.
 */
package com.torlebex.qmreader.reader.book.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A book's sharing details (/api/v1/book/book-info): the link, title, description and images a share
 * carries.
 */
public class BookInfoResponse extends BaseResponse {

    /**
     * Stays null when a reply carries no data, so check getData before reading any share field.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Public and static so it can be created without a BookInfoResponse instance.
     */
    public static class DataBean implements INetEntity {

        public String share_link;
        public String share_standard_title;
        public String share_description;
        public String image_link;
        public String share_image_link;

        public String getShare_link() {
            return share_link;
        }

        public String getShare_standard_title() {
            return share_standard_title;
        }

        public String getShare_description() {
            return share_description;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getShare_image_link() {
            return share_image_link;
        }
    }
}
