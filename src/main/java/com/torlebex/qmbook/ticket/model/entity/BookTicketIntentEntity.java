/*
 * A mutable holder that an opener fills through chained setters and hands on when it opens the
 * ticket page. Each String field is null and each number is 0 until it is set, and nothing here
 * checks or converts the values.
 */
package com.torlebex.qmbook.ticket.model.entity;

/**
 * What the book ticket page is opened with: the book, its channel, cover and title, whether its
 * tickets are open ("1"), the page it is opened from, the local reading time and the request code
 * the opener waits for.
 */
public class BookTicketIntentEntity {
    private String bookId;
    private String categoryChannel;
    private String imageUrl;
    private String title;
    /**
     * Kept as the raw string. Only an exact "1" means the tickets are open, so null, "" and "0"
     * all read as closed.
     */
    private String bookTicketSwitch;
    private String from;
    /**
     * ObtainTicketReminderView sets this from the reader service's read time at the moment of the
     * tap, just before it opens the page.
     */
    private long localeReadTime;
    /**
     * Stays 0 when the opener sets no request code.
     */
    private int requestCode;

    public String getBookId() {
        return bookId;
    }

    /**
     * Every setter returns this, so calls chain: new
     * BookTicketIntentEntity().setBookId(id).setTitle(title).setFrom(from).
     */
    public BookTicketIntentEntity setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getCategoryChannel() {
        return categoryChannel;
    }

    public BookTicketIntentEntity setCategoryChannel(String categoryChannel) {
        this.categoryChannel = categoryChannel;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BookTicketIntentEntity setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BookTicketIntentEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getBookTicketSwitch() {
        return bookTicketSwitch;
    }

    public BookTicketIntentEntity setBookTicketSwitch(String bookTicketSwitch) {
        this.bookTicketSwitch = bookTicketSwitch;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public BookTicketIntentEntity setFrom(String from) {
        this.from = from;
        return this;
    }

    public long getLocaleReadTime() {
        return localeReadTime;
    }

    public BookTicketIntentEntity setLocaleReadTime(long localeReadTime) {
        this.localeReadTime = localeReadTime;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public BookTicketIntentEntity setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
