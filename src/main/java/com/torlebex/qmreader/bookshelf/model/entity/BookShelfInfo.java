package com.torlebex.qmreader.bookshelf.model.entity;

import java.util.List;
import java.util.Map;

/**
 * What the shelf shows: its entries (books, groups, the add-book row) and the books of each
 * group, by group id.
 */
public class BookShelfInfo {
    private List<BookshelfEntity> bookshelfEntityList;
    private Map<Long, List<BookshelfEntity>> bookGroupBooksMap;

    public List<BookshelfEntity> getBookshelfEntityList() {
        return bookshelfEntityList;
    }

    public void setBookshelfEntityList(List<BookshelfEntity> bookshelfEntityList) {
        this.bookshelfEntityList = bookshelfEntityList;
    }

    public Map<Long, List<BookshelfEntity>> getBookGroupBooksMap() {
        return bookGroupBooksMap;
    }

    public void setBookGroupBooksMap(Map<Long, List<BookshelfEntity>> bookGroupBooksMap) {
        this.bookGroupBooksMap = bookGroupBooksMap;
    }
}
