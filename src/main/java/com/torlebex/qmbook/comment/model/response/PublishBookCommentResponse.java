/*
 * Maps the server's answer to a comment publish into a data object. The id, role, tag, title, the
 * is_pop flag and its SensitiveModel reasons have no setters, so they can only be filled when the
 * response is parsed. The content, book, chapter, paragraph and level fields also have setters, so
 * a caller can fill them in. needShowPop reads the flag. Only the id and title getters pass
 * through TextUtil.replaceNullString; the other getters return the field as stored.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * Result of publishing a book or chapter comment. The text, book and level are filled in locally
 * after a success so the new comment can be shown at once.
 */
public class PublishBookCommentResponse extends BaseResponse implements INetEntity {
    private PublishBookCommentData data;

    public PublishBookCommentData getData() {
        return data;
    }

    public void setData(PublishBookCommentData data) {
        this.data = data;
    }

    public static class PublishBookCommentData implements INetEntity {
        private String comment_id;
        private String role;
        private String tag_id;
        private String title;
        /**
         * "1": the comment was held back and a dialog must tell why.
         */
        private String is_pop;
        private SensitiveModel reasons;
        private String content;
        private String book_id;
        private String chapter_id;
        private String paragraph_id;
        private String commentLevel;

        /**
         * The literal "1" is compared first, so an is_pop that was never set gives false rather
         * than an exception.
         */
        public boolean needShowPop() {
            return "1".equals(is_pop);
        }

        /**
         * Unlike most getters here, this one and getTitle route the field through
         * TextUtil.replaceNullString instead of returning it raw.
         */
        public String getComment_id() {
            return TextUtil.replaceNullString(comment_id);
        }

        public String getRole() {
            return role;
        }

        public String getTag_id() {
            return tag_id;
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

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getParagraph_id() {
            return paragraph_id;
        }

        public void setParagraph_id(String paragraph_id) {
            this.paragraph_id = paragraph_id;
        }

        public String getCommentLevel() {
            return commentLevel;
        }

        public void setCommentLevel(String commentLevel) {
            this.commentLevel = commentLevel;
        }
    }
}
