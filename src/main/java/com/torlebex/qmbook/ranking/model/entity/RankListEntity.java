/*
 * Holds one ranking's book lists and settings for the ranking page's pane, along with the load
 * status the pane shows. Every field is written and read through plain getters and setters.
 * isDataValid and hasSubClassify only test, through TextUtil.isNotEmpty, whether books and
 * month_books are non-empty.
 */
package com.torlebex.qmbook.ranking.model.entity;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * The books of one ranking as the ranking page's right pane shows them: all-time books and, where
 * the ranking has a month period too, the month's books; with the load status the pane shows.
 */
public class RankListEntity {
    private String cache_ver;
    private String category_id;
    private String category_type;
    private String rank_type;
    private String stat_code_open;
    private String show_type;
    private String source;
    private String tabType;
    /**
     * Not derived from the lists; it is set on its own, so it can disagree with isDataValid.
     */
    private int loadStatus;
    /**
     * The main list; when it is null or empty, isDataValid returns false.
     */
    private List<CatalogEntity> books;
    /**
     * Null or empty when the ranking has no month period, which hasSubClassify then reports as
     * false.
     */
    private List<CatalogEntity> month_books;

    /**
     * Whether there are books to show.
     */
    public boolean isDataValid() {
        // Looks at books only; month_books holding entries on its own does not make the data
        // valid.
        return TextUtil.isNotEmpty(books);
    }

    /**
     * Whether the ranking has a month period to switch to.
     */
    public boolean hasSubClassify() {
        return TextUtil.isNotEmpty(month_books);
    }

    public String getCache_ver() {
        return cache_ver;
    }

    public void setCache_ver(String cache_ver) {
        this.cache_ver = cache_ver;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getRank_type() {
        return rank_type;
    }

    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
    }

    public String getStat_code_open() {
        return stat_code_open;
    }

    public void setStat_code_open(String stat_code_open) {
        this.stat_code_open = stat_code_open;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * The list itself is returned, so a caller's changes to it change this entity.
     */
    public List<CatalogEntity> getBooks() {
        return books;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setBooks(List<CatalogEntity> books) {
        this.books = books;
    }

    public List<CatalogEntity> getMonth_books() {
        return month_books;
    }

    public void setMonth_books(List<CatalogEntity> month_books) {
        this.month_books = month_books;
    }
}
