/*
 * Returns a list of topics that reuses BookFriendResponse's BookFriendEntity type, along with a
 * next_id string that is handed back unchanged.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * Topics of the book-friend circle, listed or searched.
 */
public class TopicsSearchResponse extends BaseResponse implements INetEntity {
    private TopicsSearchData data;

    public TopicsSearchData getData() {
        return data;
    }

    public void setData(TopicsSearchData data) {
        this.data = data;
    }

    public static class TopicsSearchData implements INetEntity {
        private List<BookFriendResponse.BookFriendEntity> topics;
        private String next_id;

        public List<BookFriendResponse.BookFriendEntity> getTopics() {
            return topics;
        }

        public String getNext_id() {
            return next_id;
        }
    }
}
