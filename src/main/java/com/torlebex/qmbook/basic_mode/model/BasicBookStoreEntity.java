package com.torlebex.qmbook.basic_mode.model;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * A page of the basic-mode book store (BasicBookStoreApi): its books, and the page to ask for
 * next, empty on the last page.
 */
public class BasicBookStoreEntity implements INetEntity {

    private List<BasicBookEntity> list;
    private String next_page;

    public List<BasicBookEntity> getList() {
        return list;
    }

    public String getNext_page() {
        return next_page;
    }

    /**
     * One book of the list, with what its row shows and what the reader is opened with.
     */
    public static class BasicBookEntity implements INetEntity {
        private String id;
        private String type;
        private String title;
        private String author;
        private String image_link;
        private String intro;
        private String score;
        private String sub_title;
        private String category_channel;
        private String category1_name;
        private int is_over;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getIntro() {
            return intro;
        }

        public String getScore() {
            return score;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getCategory_channel() {
            return category_channel;
        }

        public String getCategory1_name() {
            return category1_name;
        }

        public int getIs_over() {
            return is_over;
        }
    }
}
