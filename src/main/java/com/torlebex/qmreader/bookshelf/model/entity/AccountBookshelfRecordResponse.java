package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import java.util.List;

/**
 * The signed-in user's reading records (the cloud shelf history), newest first.
 */
public class AccountBookshelfRecordResponse extends BaseGenericResponse<AccountBookshelfRecordResponse.DATA> {

    public static class DATA {
        public List<RecordBean> books;

        /**
         * One book the user read: where they are in it and when it joined the shelf.
         */
        public static class RecordBean {
            public String book_id;
            public String book_title;
            public String author;
            public String book_type;
            public String image_link;
            public String alias_title;
            public String latest_read_chapter_id;
            public String latest_read_chapter_name;
            public String latest_chapter_id;
            public String chapter_ver;
            /**
             * "0" the book is finished.
             */
            public String book_status;
            public String add_shelf_at;
            public String paragraph_index;
            /**
             * "1" an audio book.
             */
            public String is_voice;

            public String getIs_voice() {
                return is_voice;
            }
        }
    }
}
