/*
 * Holds the ids of the books the user has bought as single VIP. The ids sit in a nested Data
 * object, and both data and its list stay null until they are set, so callers should check both.
 */
package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.List;

/**
 * 单本VIP：用户已购买的书籍 id
 */
public class VipBookResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<String> book_ids;

        public List<String> getBook_ids() {
            return book_ids;
        }

        public void setBook_ids(List<String> book_ids) {
            this.book_ids = book_ids;
        }
    }
}
