package com.torlebex.qmbook.finalchapter.model.response;

/**
 * What the final chapter page hands to its list: the reward and ticket switches and counts it
 * was opened with, and the book's id. The setters chain.
 */
public class AdapterParamsEntity {
    private String rewardCount;
    private String rewardSwitch;
    private String ticketNum;
    private String ticketSwitch;
    private String bookId;

    public String getRewardCount() {
        return rewardCount;
    }

    public AdapterParamsEntity setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
        return this;
    }

    public String getRewardSwitch() {
        return rewardSwitch;
    }

    public AdapterParamsEntity setRewardSwitch(String rewardSwitch) {
        this.rewardSwitch = rewardSwitch;
        return this;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public AdapterParamsEntity setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
        return this;
    }

    public String getTicketSwitch() {
        return ticketSwitch;
    }

    public AdapterParamsEntity setTicketSwitch(String ticketSwitch) {
        this.ticketSwitch = ticketSwitch;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public AdapterParamsEntity setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }
}
