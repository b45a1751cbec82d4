/*
 * Holds a paged list of books for a book-friend selection step, along with a title, tips, a type
 * and a Meta page counter. Tips fall back to a string resource when unset. Meta turns its string
 * page numbers into ints that read 0 when they cannot be parsed.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AppContextHolder;

public class BookFriendChooseResponse extends BaseResponse implements INetEntity {

    private BookFriendChooseData data;

    public BookFriendChooseData getData() {
        return data;
    }

    public static class BookFriendChooseData implements INetEntity {

        private Meta meta;
        private String title;
        private String tips;
        private String type;
        private List<AllCommentBookEntity> books;

        public List<AllCommentBookEntity> getBooks() {
            return books;
        }

        public Meta getMeta() {
            return meta;
        }

        /**
         * The fallback string is looked up through the app context on every call, even when tips
         * is set, because Java evaluates the getString argument before replaceNullString runs.
         */
        public String getTips() {
            return TextUtil.replaceNullString(tips, AppContextHolder.getContext().getString(R.string.book_friend_new_tips));
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setBooks(List<AllCommentBookEntity> books) {
            this.books = books;
        }

        public void setMeta(Meta meta) {
            this.meta = meta;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public static class Meta implements INetEntity {

            private String page;
            private String total_page;

            /**
             * Any parse failure, including null, empty or out-of-range text, is swallowed and
             * yields 0: "3" gives 3, and "" gives 0. getTotal_page behaves the same way, so a
             * caller comparing page with total_page sees 0 and 0 when both are missing.
             */
            public int getPage() {
                try {
                    return Integer.parseInt(page);
                } catch (Exception e) {
                }
                return 0;
            }

            public int getTotal_page() {
                try {
                    return Integer.parseInt(total_page);
                } catch (Exception e) {
                }
                return 0;
            }


        }
    }
}
