/*
 * Holds the reply of the book-friend follow feed: data carries the followed people's posts, two
 * lists of people to follow with their own headings, and the tip texts shown with them. Every
 * getter returns its field as deserialized, with no checks or defaults, so an absent key reads as
 * null.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * Posts of the people the user follows, or people to follow when there are none.
 */
public class BookFriendFollowResponse extends BaseResponse implements INetEntity {
    private BookFriendFollowData data;

    public BookFriendFollowData getData() {
        return data;
    }

    /**
     * Replaces the whole payload; getData then returns exactly this object, null included.
     */
    public void setData(BookFriendFollowData data) {
        this.data = data;
    }

    public static class BookFriendFollowData implements INetEntity {
        /**
         * oneclick_follow_list and recommend_follow_list share the FollowPersonEntity type, so one
         * row view can show either; their headings come apart, in oneclick_follow_title and
         * recommend_follow_title.
         */
        private List<FollowPersonEntity> oneclick_follow_list;
        private List<BookCommentDetailEntity> dynamics_list;
        private List<FollowPersonEntity> recommend_follow_list;
        /**
         * These stay strings as sent; none is parsed or validated here, so callers handle empty or
         * null values themselves.
         */
        private String next_id;
        private String update_tips;
        private String oneclick_follow_title;
        private String recommend_follow_title;
        private String empty_dynamic_tip;

        public List<FollowPersonEntity> getOneclick_follow_list() {
            return oneclick_follow_list;
        }

        public List<BookCommentDetailEntity> getDynamics_list() {
            return dynamics_list;
        }

        public List<FollowPersonEntity> getRecommend_follow_list() {
            return recommend_follow_list;
        }

        public String getNext_id() {
            return next_id;
        }

        public String getUpdate_tips() {
            return update_tips;
        }

        public String getOneclick_follow_title() {
            return oneclick_follow_title;
        }

        public String getRecommend_follow_title() {
            return recommend_follow_title;
        }

        public String getEmpty_dynamic_tip() {
            return empty_dynamic_tip;
        }
    }
}
