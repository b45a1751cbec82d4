/*
 * Holds the common issues in two levels: categories (IssueList), each with id, name, icon and its
 * questions (SubIssueList). Each question carries its text, answer, optional detail link, a
 * show_type and a stat code. IssueListPreLoader delivers this whole response. The getList methods
 * of DataBean and IssueList return different element types despite the same name.
 */
package com.torlebex.qmuser.feedback.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 常见问题：按类别分组，每个类别下有若干问题与解答
 */
public class IssueListResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements INetEntity {
        /**
         * The categories, kept in the order received.
         */
        private List<IssueList> list;

        public List<IssueList> getList() {
            return list;
        }
    }

    public static class IssueList implements INetEntity {
        private String id;
        private String class_name;
        private String icon;
        /**
         * This category's questions, of a different type from DataBean's list with the same name.
         */
        private List<SubIssueList> list;

        public String getId() {
            return id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getIcon() {
            return icon;
        }

        public List<SubIssueList> getList() {
            return list;
        }

        /**
         * show_type：0 在列表中展开解答，1 打开 detail_url
         */
        public static class SubIssueList implements INetEntity {
            /**
             * An int, so a missing value reads as 0, the inline-answer case.
             */
            private int show_type;
            private String question;
            private String answer;
            private String detail_url;
            /**
             * Read through getStatisticsCode, which is camelCase while the field stays snake_case.
             */
            private String statistics_code;

            public int getShow_type() {
                return show_type;
            }

            public String getQuestion() {
                return question;
            }

            public String getAnswer() {
                return answer;
            }

            public String getDetail_url() {
                return detail_url;
            }

            public String getStatisticsCode() {
                return statistics_code;
            }
        }
    }
}
