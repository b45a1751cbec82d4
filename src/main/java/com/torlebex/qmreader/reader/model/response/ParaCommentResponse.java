/*
 * Holds the parsed reply to the paragraph-comment request: a DataBean with book and trace ids, a
 * parallel_num string and ChapterBean entries, each holding its own ParaCommentBean list. Every
 * wire value is kept as a String. A few derived accessors (getParallel_num, getC, existGod, isHot)
 * supply defaults or booleans for missing or malformed values.
 */
package com.torlebex.qmreader.reader.model.response;

import android.text.TextUtils;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class ParaCommentResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String book_id;
        private String trace_id;
        private String parallel_num;

        private List<ChapterBean> chapters;

        public String getBook_id() {
            return book_id;
        }

        public List<ChapterBean> getChapters() {
            return chapters;
        }

        /**
         * Passes "0" to TextUtil.replaceNullString as the replacement for a null value. The stored
         * field keeps the raw value.
         */
        public String getParallel_num() {
            return TextUtil.replaceNullString(parallel_num, "0");
        }

        public String getTrace_id() {
            return trace_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setChapters(List<ChapterBean> chapters) {
            this.chapters = chapters;
        }

        public void setParallel_num(String parallel_num) {
            this.parallel_num = parallel_num;
        }

        public void setTrace_id(String trace_id) {
            this.trace_id = trace_id;
        }

        public static class ChapterBean {
            private String chapter_id;
            private String have_pcomment;
            private String have_god;
            /**
             * Null when the reply omits it. getBubbles returns this list itself, not a copy.
             */
            private List<ParaCommentBean> bubbles;

            public List<ParaCommentBean> getBubbles() {
                return bubbles;
            }

            public String getChapter_id() {
                return chapter_id;
            }

            public String getHave_god() {
                return have_god;
            }

            /**
             * Reads have_pcomment. It pairs with setComment rather than with accessors named after
             * the field.
             */
            public String haveComment() {
                return have_pcomment;
            }

            public void setBubbles(List<ParaCommentBean> bubbles) {
                this.bubbles = bubbles;
            }

            public void setChapter_id(String chapter_id) {
                this.chapter_id = chapter_id;
            }

            public void setComment(String have_pcomment) {
                this.have_pcomment = have_pcomment;
            }

            public void setHave_god(String have_god) {
                this.have_god = have_god;
            }

            public static class ParaCommentBean {
                private String p;//段落索引
                private String c;//段评数目
                private String hot;//是不是热点
                private String gid;//圣评ID，为空没有圣评
                private String gtxt;

                /**
                 * TextUtils.isEmpty treats null and "" alike, so a missing gid and an empty one
                 * both mean the paragraph has no god comment.
                 */
                public boolean existGod() {
                    return !TextUtils.isEmpty(gid);

                }

                /**
                 * Passes "0" to TextUtil.replaceNullString for a null count. The text is not
                 * parsed, so a non-numeric value is returned unchanged.
                 */
                public String getC() {
                    return TextUtil.replaceNullString(c, "0");
                }

                public String getGid() {
                    return gid;
                }

                public String getGtxt() {
                    return gtxt;
                }

                public String getHot() {
                    return hot;
                }

                public String getP() {
                    return p;
                }

                /**
                 * Only a value that parses to exactly 1 gives true: "1" and "01" give true, "0"
                 * gives false. Null or "yes" make Integer.valueOf throw, and the swallowed
                 * exception falls through to false.
                 */
                public boolean isHot() {
                    try {
                        int isHot = Integer.valueOf(hot);
                        return isHot == 1;
                    } catch (Exception e) {

                    }
                    return false;
                }

                public void setC(String c) {
                    this.c = c;
                }

                public void setGid(String gid) {
                    this.gid = gid;
                }

                public void setGtxt(String gtxt) {
                    this.gtxt = gtxt;
                }

                public void setHot(String hot) {
                    this.hot = hot;
                }

                public void setP(String p) {
                    this.p = p;
                }
            }
        }
    }
}
