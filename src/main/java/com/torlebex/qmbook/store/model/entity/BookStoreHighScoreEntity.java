package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a book list that loads page by page (high score, ranking, young-model and
 * recommendation lists): the books, the header of their section and the next page number. The
 * rows built from the books are collected in the map list.
 */
public class BookStoreHighScoreEntity implements INetEntity {

    private List<BookStoreBookEntity> list;

    private BookStoreSectionHeaderEntity section_header;

    /**
     * The next page to ask for; "0" or empty when this was the last page.
     */
    private String next_page;

    private ArrayList<BookStoreMapEntity> mapList;

    public List<BookStoreBookEntity> getList() {
        return list;
    }

    public BookStoreSectionHeaderEntity getSection_header() {
        return section_header;
    }

    public String getNext_page() {
        return next_page;
    }

    /**
     * Never null: made empty on first use, so rows can be added straight away.
     */
    public ArrayList<BookStoreMapEntity> getMapList() {
        if (mapList == null) {
            mapList = new ArrayList<>();
        }
        return mapList;
    }
}
