package com.torlebex.qmbook.recommend.model.entity;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 今日热门：一页热门书籍
 */
public class DailyHotResponse implements INetEntity {

    private DailyHotEntity data;

    public DailyHotEntity getData() {
        return data;
    }

    public void setData(DailyHotEntity data) {
        this.data = data;
    }

    /**
     * A page of the day's hot books of one sort: the books, the number of pages, and whether the
     * page is to be shown over the home screen at the start ("1"). isSwitch and isAppend tell the
     * page how to show it: a sort's earlier list shown again, or a further page added to the list.
     */
    public static class DailyHotEntity implements INetEntity {
        private List<BookStoreBookEntity> books;
        private String total_page;
        private String is_popup;
        private transient boolean isSwitch;
        private transient boolean isAppend;

        public List<BookStoreBookEntity> getBooks() {
            return books;
        }

        public void setBooks(List<BookStoreBookEntity> books) {
            this.books = books;
        }

        public String getTotal_page() {
            return total_page;
        }

        public boolean isPopup() {
            return "1".equals(is_popup);
        }

        public boolean isSwitch() {
            return isSwitch;
        }

        public DailyHotEntity setSwitch(boolean isSwitch) {
            this.isSwitch = isSwitch;
            return this;
        }

        public boolean isAppend() {
            return isAppend;
        }

        public DailyHotEntity setAppend(boolean isAppend) {
            this.isAppend = isAppend;
            return this;
        }
    }
}
