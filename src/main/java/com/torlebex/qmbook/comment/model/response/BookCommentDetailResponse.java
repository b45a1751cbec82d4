/*
 * Wraps the reply to a comment-detail request: the comment itself, the book it belongs to, a page
 * of replies and the id used to fetch the next page. Only the reply list is guarded against null;
 * getBook and getComment_detail return whatever was set, or null.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BookCommentDetailResponse extends BaseResponse implements INetEntity {

    private BookCommentDetailData data;

    public BookCommentDetailData getData() {
        return data;
    }

    public void setData(BookCommentDetailData data) {
        this.data = data;
    }

    public static class BookCommentDetailData implements INetEntity {
        private String next_id;

        private BookCommentDetailEntity comment_detail;

        private BookStoreBookEntity book;

        private List<BaseBookCommentEntity> reply_list;


        public BookStoreBookEntity getBook() {
            return book;
        }

        public BookCommentDetailEntity getComment_detail() {
            return comment_detail;
        }

        /**
         * Returns next_id through TextUtil.replaceNullString, unlike the book and comment getters
         * here, which return their fields as stored.
         */
        public String getNext_id() {
            return TextUtil.replaceNullString(next_id);
        }

        /**
         * Creates and keeps an empty list on the first read, so each later call returns that same
         * list and any items added to it stay in this object.
         */
        public List<BaseBookCommentEntity> getReply_list() {
            if (reply_list == null) {
                reply_list = new ArrayList<>();
            }
            return reply_list;
        }

        public void setComment_detail(BookCommentDetailEntity comment_detail) {
            this.comment_detail = comment_detail;
        }

        public void setNext_id(String next_id) {
            this.next_id = next_id;
        }

        public void setReply_list(List<BaseBookCommentEntity> reply_list) {
            this.reply_list = reply_list;
        }
    }
}
