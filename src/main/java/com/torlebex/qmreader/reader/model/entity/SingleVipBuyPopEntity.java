/*
 * Keeps one record per book of how often the single-VIP purchase pop was shown and when it was
 * last shown. Callers read the list from getData and change the records in place through their
 * setters.
 */
package com.torlebex.qmreader.reader.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单本VIP购买弹窗的展示记录：每本书弹过几次、最后一次是什么时候
 */
public class SingleVipBuyPopEntity {
    /**
     * Starts as an empty list, but setData can still store null here; getData then puts a new
     * empty list in its place.
     */
    private List<DataBean> data = new ArrayList<>();

    /**
     * Never returns null: a null list (for example after setData(null)) is replaced by a new empty
     * list and kept. Items a caller adds to the returned list are therefore stored.
     */
    public List<DataBean> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String bookId;
        private int count;
        private long date;

        /**
         * Count and date can change later through their setters; the book id is fixed here, since
         * it has no setter.
         */
        public DataBean(String bookId, int count, long date) {
            this.bookId = bookId;
            this.count = count;
            this.date = date;
        }

        public String getBookId() {
            return bookId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }
    }
}
