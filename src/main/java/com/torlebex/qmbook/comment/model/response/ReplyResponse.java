/*
 * Maps the server's answer to sending a reply into a data object. The reply id, role, title, the
 * is_pop flag and its SensitiveModel reasons describe the result, and needShowDialog reads the
 * flag. The content, book, chapter, comment id and the referenced BaseCommentEntity have setters,
 * so a caller can fill in the reply's context.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.BaseCommentEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * Result of sending a reply. The reply's text and ids are filled in locally after a success.
 */
public class ReplyResponse extends BaseResponse implements INetEntity {
    private ReplyData data;

    public ReplyData getData() {
        return data;
    }

    public void setData(ReplyData data) {
        this.data = data;
    }

    public static class ReplyData implements INetEntity {
        private String reply_id;
        private String role;
        private String title;
        /**
         * "1": the reply was held back and a dialog must tell why.
         */
        private String is_pop;
        private SensitiveModel reasons;
        private String content;
        private String bookId;
        private String chapterId;
        private String comment_id;
        private BaseCommentEntity reference;

        /**
         * True only for the exact string "1"; null or any other value, such as "0", gives false.
         */
        public boolean needShowDialog() {
            return "1".equals(is_pop);
        }

        /**
         * The id and title getters pass the field through TextUtil.replaceNullString; the rest
         * return what is stored, null included.
         */
        public String getReply_id() {
            return TextUtil.replaceNullString(reply_id);
        }

        /**
         * Of the fields that describe the result, only reply_id has a setter, so a caller can
         * replace the id after parsing.
         */
        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public String getRole() {
            return role;
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }

        public SensitiveModel getReasons() {
            return reasons;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public BaseCommentEntity getReference() {
            return reference;
        }

        public void setReference(BaseCommentEntity reference) {
            this.reference = reference;
        }
    }
}
