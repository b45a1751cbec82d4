/*
 * Plain data for one row of the book detail list: a type code plus the fields that row needs, with
 * getters and setters that do no checks. Defaults follow Java: itemType starts at 0, the flags at
 * false, and every reference at null until set.
 */
package com.torlebex.qmbook.detail.model.response;

import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.List;

/**
 * One row of the book detail list, as BookDetailMapper lays the detail out. itemType tells the
 * row: 128 the book's information, 129 the activity, 130 the author, 131 the comments, 132 the
 * first chapter's title, 133 one of its paragraphs, 134 its cover with the read button (and the
 * paragraphs under it), 135 a recommended module's header, 136 one book, 137 three books, 138 a
 * wide book, 139 a separator and 140 the footer. Only the fields of the row's type are set.
 */
public class BookDetailMapEntity {
    /**
     * 0 until set, which is none of the listed codes 128 to 140.
     */
    private int itemType;
    /**
     * Text of a single paragraph row; coverParagraphs holds the paragraphs shown under the cover
     * row.
     */
    private String paragraph;
    private List<String> coverParagraphs;
    private KMBook kmBook;
    /**
     * Ids of the first and second chapters, carried with the row.
     */
    private String firstChapterId;
    private String secondChapterId;
    /**
     * Header of a recommended module, used by the header rows.
     */
    private BookStoreSectionHeaderEntity sectionHeader;
    private boolean lastItemInModule;
    /**
     * book serves the one-book and wide-book rows, books the three-book row.
     */
    private BookStoreBookEntity book;
    private List<BookStoreBookEntity> books;
    private String pageType;
    /**
     * Parts of the detail response carried into the book information, activity and author rows;
     * commentResponse carries the comments row.
     */
    private BookDetailResponse.DataBean.BookBean bookBean;
    private BookDetailResponse.DataBean.ActiveInfo activeInfo;
    private BookDetailResponse.DataBean.AuthorInfo authorInfo;
    private BookCommentResponse commentResponse;
    /**
     * Exposure statistics code and parameter, plus one extra code, kept as strings.
     */
    private String stat_code_expose;
    private String stat_param_expose;
    private String extra_stat_code;
    /** Whether the row has been reported as shown. */
    private boolean counted;
    /** Whether the first chapter's cover row was tapped open. */
    private boolean chapterExpand;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getParagraph() {
        return paragraph;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }

    public List<String> getCoverParagraphs() {
        return coverParagraphs;
    }

    public void setCoverParagraphs(List<String> coverParagraphs) {
        this.coverParagraphs = coverParagraphs;
    }

    public KMBook getKmBook() {
        return kmBook;
    }

    public void setKmBook(KMBook kmBook) {
        this.kmBook = kmBook;
    }

    public String getFirstChapterId() {
        return firstChapterId;
    }

    public void setFirstChapterId(String firstChapterId) {
        this.firstChapterId = firstChapterId;
    }

    public String getSecondChapterId() {
        return secondChapterId;
    }

    public void setSecondChapterId(String secondChapterId) {
        this.secondChapterId = secondChapterId;
    }

    public BookStoreSectionHeaderEntity getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(BookStoreSectionHeaderEntity sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public boolean isLastItemInModule() {
        return lastItemInModule;
    }

    public void setLastItemInModule(boolean lastItemInModule) {
        this.lastItemInModule = lastItemInModule;
    }

    public BookStoreBookEntity getBook() {
        return book;
    }

    public void setBook(BookStoreBookEntity book) {
        this.book = book;
    }

    public List<BookStoreBookEntity> getBooks() {
        return books;
    }

    public void setBooks(List<BookStoreBookEntity> books) {
        this.books = books;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public BookDetailResponse.DataBean.BookBean getBookBean() {
        return bookBean;
    }

    public void setBookBean(BookDetailResponse.DataBean.BookBean bookBean) {
        this.bookBean = bookBean;
    }

    public BookDetailResponse.DataBean.ActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(BookDetailResponse.DataBean.ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    public BookDetailResponse.DataBean.AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(BookDetailResponse.DataBean.AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public BookCommentResponse getCommentResponse() {
        return commentResponse;
    }

    public void setCommentResponse(BookCommentResponse commentResponse) {
        this.commentResponse = commentResponse;
    }

    public String getStat_code_expose() {
        return stat_code_expose;
    }

    public void setStat_code_expose(String stat_code_expose) {
        this.stat_code_expose = stat_code_expose;
    }

    public String getStat_param_expose() {
        return stat_param_expose;
    }

    public void setStat_param_expose(String stat_param_expose) {
        this.stat_param_expose = stat_param_expose;
    }

    public String getExtra_stat_code() {
        return extra_stat_code;
    }

    public void setExtra_stat_code(String extra_stat_code) {
        this.extra_stat_code = extra_stat_code;
    }

    public boolean isCounted() {
        return counted;
    }

    /**
     * Starts false for each new entity, and nothing in this class resets it once it is set.
     */
    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public boolean isChapterExpand() {
        return chapterExpand;
    }

    /**
     * Kept on the row object, so the expanded state lasts only as long as this entity stays in the
     * list.
     */
    public void setChapterExpand(boolean chapterExpand) {
        this.chapterExpand = chapterExpand;
    }
}
