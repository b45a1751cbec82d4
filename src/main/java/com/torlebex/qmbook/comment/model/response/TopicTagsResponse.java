/*
 * Wraps a heading and a list of TagEntity items inside a data object. Both getters return the
 * fields as parsed, so a missing list comes back as null.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * Tags a new book-friend post can carry.
 */
public class TopicTagsResponse extends BaseResponse implements INetEntity {
    private TopicTagsData data;

    public TopicTagsData getData() {
        return data;
    }

    public void setData(TopicTagsData data) {
        this.data = data;
    }

    public static class TopicTagsData implements INetEntity {
        private String title;
        private List<TagEntity> tags;

        public String getTitle() {
            return title;
        }

        public List<TagEntity> getTags() {
            return tags;
        }
    }
}
