/*
 * Response model for a book-update request: the outer object wraps a DataBean whose list holds one
 * entry per book, with every field kept as a raw string. String getters pass each field through
 * TextUtil.replaceNullString. Two int getters parse the chapter count and the is_over flag, and
 * fall back to 0 when the value is missing or not an integer.
 */
package com.torlebex.qmreader.bookshelf.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class BookUpdateResponse extends BaseResponse {
    /**
     * Public, yet it also has accessors; it stays null until assigned.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stays null if never set; getBooks hands back this same list rather than a copy.
         */
        private List<BooksBean> books;

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        public static class BooksBean {

            private String download_url;
            private String id;
            private String latest_chapter_id;
            private String status;
            private String is_over;
            private String is_voice;
            /**
             * Has no getter or setter of its own and is read only through getChapterNum.
             */
            private String chapter_count;

            /**
             * Trims before parsing, so " 12 " gives 12. Null throws NullPointerException and "abc"
             * throws NumberFormatException; both are caught, the stack trace is printed, and 0 is
             * returned.
             */
            public int getChapterNum() {
                try {
                    return Integer.parseInt(chapter_count.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            /**
             * Same parsing as getChapterNum, e.g. "1" gives 1 and null gives 0; getIs_over returns
             * the unparsed string.
             */
            public int getIsOver() {
                try {
                    return Integer.parseInt(is_over.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            public String getDownload_url() {
                return TextUtil.replaceNullString(download_url);
            }

            public String getId() {
                return TextUtil.replaceNullString(id);
            }

            public String getIs_over() {
                return TextUtil.replaceNullString(is_over);
            }

            public String getIs_voice() {
                return TextUtil.replaceNullString(is_voice);
            }

            public String getLatest_chapter_id() {
                return TextUtil.replaceNullString(latest_chapter_id);
            }

            public String getStatus() {
                return TextUtil.replaceNullString(status);
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_over(String is_over) {
                this.is_over = is_over;
            }

            public void setIs_voice(String is_voice) {
                this.is_voice = is_voice;
            }

            public void setLatest_chapter_id(String latest_chapter_id) {
                this.latest_chapter_id = latest_chapter_id;
            }

            public void setStatus(String status) {
                this.status = status;
            }

        }
    }
}
