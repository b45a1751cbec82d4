/*
 * Holds the recommended book the bookshelf top view shows now, with the list and index it came
 * from, its titles and description, flags saying whether the list or the book changed, and
 * statistics parameters. It only stores values: no setter validates anything, and no getter
 * substitutes a default for null.
 */
package com.torlebex.qmbook.recommend.model.entity;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;

import java.util.HashMap;
import java.util.List;

/**
 * The recommended book to show now on the bookshelf top view, with the list it comes from.
 */
public class UpdateRecommendBookEntity {
    private List<BookStoreBookEntity> currentList;
    /**
     * Nothing ties this index to currentList, so a reader has to check it against the list's size
     * before indexing.
     */
    private int currentIndex;
    private boolean recommendBooksChanged;
    private BookStoreBookEntity book;
    /**
     * Returned as stored, null included, unlike BookShelfRecommendEntity's getter, which replaces
     * null.
     */
    private String recommend_title;
    private String book_title;
    private String recommendDes;
    private boolean sameRecommendBook;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through this
     * entity.
     */
    private HashMap<String, String> bookStatParams;

    public List<BookStoreBookEntity> getCurrentList() {
        return currentList;
    }

    public void setCurrentList(List<BookStoreBookEntity> currentList) {
        this.currentList = currentList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isRecommendBooksChanged() {
        return recommendBooksChanged;
    }

    public void setRecommendBooksChanged(boolean recommendBooksChanged) {
        this.recommendBooksChanged = recommendBooksChanged;
    }

    public BookStoreBookEntity getBook() {
        return book;
    }

    public void setBook(BookStoreBookEntity book) {
        this.book = book;
    }

    public String getRecommend_title() {
        return recommend_title;
    }

    public void setRecommend_title(String recommend_title) {
        this.recommend_title = recommend_title;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public String getRecommendDes() {
        return recommendDes;
    }

    public void setRecommendDes(String recommendDes) {
        this.recommendDes = recommendDes;
    }

    public boolean isSameRecommendBook() {
        return sameRecommendBook;
    }

    public void setSameRecommendBook(boolean sameRecommendBook) {
        this.sameRecommendBook = sameRecommendBook;
    }

    public HashMap<String, String> getBookStatParams() {
        return bookStatParams;
    }

    public void setBookStatParams(HashMap<String, String> bookStatParams) {
        this.bookStatParams = bookStatParams;
    }
}
