/*
 * Carries the result of a shelf add-book task: a nested data object holding one status string,
 * reached through getData().getStatus(), null until set.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

/**
 * 书架加书任务的结果：status 为 "1" 时已补录
 */
public class AddBookshelfEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
