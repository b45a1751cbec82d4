package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The book explorer's page: groups of books, each recommended on a date; the number of pages and
 * the link of the title bar's "all" entry.
 */
public class BookExplorerEntity implements INetEntity {

    private List<ExplorerEntity> list;
    private String total_page;
    private String jump_url;

    public List<ExplorerEntity> getList() {
        return list;
    }

    public String getTotal_page() {
        return total_page;
    }

    public String getJump_url() {
        return jump_url;
    }

    public static class ExplorerEntity implements INetEntity {
        private String publish_date;
        private List<BookStoreBookEntity> books;

        public String getPublish_date() {
            return publish_date;
        }

        public List<BookStoreBookEntity> getBooks() {
            return books;
        }
    }
}
