/*
 * Holds the reply to a search-suggestion request: data wraps a list of books, each only an id and
 * a title. Both data and books may be null when the payload lacks them, since nothing here checks
 * them.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * Book titles suggested while a search word is typed.
 */
public class SearchThinkNetResponse extends BaseResponse implements INetEntity {
    private SearchThinkData data;

    public SearchThinkData getData() {
        return data;
    }

    public void setData(SearchThinkData data) {
        this.data = data;
    }

    public static class SearchThinkData implements INetEntity {
        private List<SearchThinkNet> books;

        public List<SearchThinkNet> getBooks() {
            return books;
        }
    }

    public static class SearchThinkNet implements INetEntity {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        /**
         * The title goes through TextUtil.replaceNullString instead of being returned raw, so
         * callers get that helper's handling of a missing title.
         */
        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }
    }
}
