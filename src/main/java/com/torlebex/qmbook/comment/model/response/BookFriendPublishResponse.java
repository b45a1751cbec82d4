/*
 * Holds the server's answer to publishing a book-friend post. The data object carries the new
 * topic's id or a list of similar topics, and its two check methods let callers tell which case
 * came back without reading the raw fields.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * Result of publishing a book-friend post: the new topic's id, or topics too like it.
 */
public class BookFriendPublishResponse extends BaseResponse implements INetEntity {
    private BookFriendPublishData data;

    public BookFriendPublishData getData() {
        return data;
    }

    public void setData(BookFriendPublishData data) {
        this.data = data;
    }

    public static class BookFriendPublishData implements INetEntity {
        private String topic_id;
        private List<TopicEntity> similar_topic;

        /**
         * Success depends on topic_id alone, so a response that carries similar topics but no id
         * reads as not published.
         */
        public boolean publishSuccess() {
            return TextUtil.isNotEmpty(topic_id);
        }

        public boolean hasSimilarTopics() {
            return TextUtil.isNotEmpty(similar_topic);
        }

        public String getTopic_id() {
            return topic_id;
        }

        public List<TopicEntity> getSimilar_topic() {
            return similar_topic;
        }
    }
}
