/*
 * Holds the user's voting record as it arrives from the server: one entry per book voted for, the
 * rules page address and whether tickets remain. hasTicket turns its string flag into a boolean,
 * while each book's ticket_switch is handed on as the raw string.
 */
package com.torlebex.qmbook.ticket.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 阅票记录：投过票的书（每本书投出的票数、最近一次投票时间），规则页地址，以及是否还有剩余的票
 */
public class TicketRecordEntity implements INetEntity {
    /**
     * This is null when the response carries no list, so a caller checks it before it iterates.
     */
    private List<RecordEntity> record_list;
    private String rule_url;
    /**
     * "1" when the user still has tickets to give.
     */
    private String has_ticket;

    public List<RecordEntity> getRecord_list() {
        return record_list;
    }

    public String getRule_url() {
        return rule_url;
    }

    /**
     * True only for exactly "1". For example, a null, "0" or "" has_ticket gives false.
     */
    public boolean hasTicket() {
        return "1".equals(has_ticket);
    }

    /**
     * One book the user voted for.
     */
    public static class RecordEntity implements INetEntity {
        private String book_id;
        private String title;
        private String image_link;
        private String category_channel;
        /**
         * Both the count and the time stay strings as received and are not parsed here.
         */
        private String ticket_num;
        private String vote_time;
        /**
         * "1" when the book's tickets are still open.
         */
        private String ticket_switch;
        /**
         * Both flags start false and change only through their setters, never from the record's
         * own fields.
         */
        private boolean onlyOneData;
        private boolean lastOneData;

        public String getBook_id() {
            return book_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getCategory_channel() {
            return category_channel;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public String getVote_time() {
            return vote_time;
        }

        public String getTicket_switch() {
            return ticket_switch;
        }

        public boolean isOnlyOneData() {
            return onlyOneData;
        }

        public void setOnlyOneData(boolean onlyOneData) {
            this.onlyOneData = onlyOneData;
        }

        public boolean isLastOneData() {
            return lastOneData;
        }

        public void setLastOneData(boolean lastOneData) {
            this.lastOneData = lastOneData;
        }
    }
}
