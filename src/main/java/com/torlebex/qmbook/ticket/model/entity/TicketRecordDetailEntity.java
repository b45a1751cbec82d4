/*
 * Holds one book's vote history as it arrives from the server: the votes, a tip for the list's
 * footer and an item count. Each vote also has two list-position flags that start false and change
 * only through their setters.
 */
package com.torlebex.qmbook.ticket.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 投票详情：给一本书投的每一次票（时间、票数、说明）和列表底部的提示
 */
public class TicketRecordDetailEntity implements INetEntity {
    /**
     * This is null when the response has no list, so a caller checks it before it iterates.
     */
    private List<RecordItemEntity> list;
    private String bottom_tips;
    /**
     * Unlike the other fields, this has a setter, so the caller can write the count itself. It is
     * 0 until it is set.
     */
    private int dataCount;

    public List<RecordItemEntity> getList() {
        return list;
    }

    public String getBottomTips() {
        return bottom_tips;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * One vote.
     */
    public static class RecordItemEntity implements INetEntity {
        private String vote_time;
        /**
         * This stays the string the server sent and is not parsed into a number here.
         */
        private String ticket_num;
        private String desc;
        /**
         * Both flags are false by default, and only setOnlyOneData and setLastOneData change them.
         */
        private boolean onlyOneData;
        private boolean lastOneData;

        public String getVote_time() {
            return vote_time;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public String getDesc() {
            return desc;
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
