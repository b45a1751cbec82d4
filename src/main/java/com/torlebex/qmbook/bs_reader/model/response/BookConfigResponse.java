/*
 * Holds a book's configuration as parsed from a network response by Gson, covering comment,
 * reward, monthly ticket and VIP purchase settings as nested beans under one data object. Each
 * flag arrives as a string and is turned into a boolean by comparing it with "1", so "0", null or
 * any other text counts as off. Remaining tickets are judged from the string's text without
 * parsing it as a number.
 */
package com.torlebex.qmbook.bs_reader.model.response;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class BookConfigResponse extends BaseResponse implements INetEntity {
    /**
     * 书籍配置
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements INetEntity {

        /**
         * 评论配置
         */
        private CommentBean comment;
        /**
         * 打赏配置
         */
        private RewardBean reward;
        /**
         * 月票
         */
        private Ticket ticket;

        private SingleVip vip;

        public CommentBean getComment() {
            return comment;
        }

        public RewardBean getReward() {
            return reward;
        }

        public Ticket getTicket() {
            return ticket;
        }

        public SingleVip getVip() {
            return vip;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        public void setReward(RewardBean reward) {
            this.reward = reward;
        }

        public void setTicket(Ticket ticket) {
            this.ticket = ticket;
        }

        public void setVip(SingleVip vip) {
            this.vip = vip;
        }

        public static class SingleVip implements INetEntity {

            /**
             * String flag read by allowPurchase; only the exact text "1" allows purchase.
             */
            private String allow_purchase;
            /**
             * The setter stores the caller's list reference as is.
             */
            private List<String> purchase_chapter_ids;


            /**
             * "1".equals avoids a NullPointerException when the field is absent; for example "1"
             * gives true, while "0", "true" or null give false.
             */
            public boolean allowPurchase() {
                return "1".equals(allow_purchase);
            }

            public String getAllow_purchase() {
                return allow_purchase;
            }

            public List<String> getPurchase_chapter_ids() {
                return purchase_chapter_ids;
            }

            public void setAllow_purchase(String allow_purchase) {
                this.allow_purchase = allow_purchase;
            }

            public void setPurchase_chapter_ids(List<String> purchase_chapter_ids) {
                this.purchase_chapter_ids = purchase_chapter_ids;
            }
        }

        public static class RewardBean implements INetEntity {
            /**
             * 打赏次数
             */
            private String count;
            /**
             * 开关，状态：1：开启，0：关闭
             */
            @SerializedName("switch")
            private String switchX;

            public String getCount() {
                return count;
            }

            public String getSwitchX() {
                return switchX;
            }

            public boolean rewardOpen() {
                return "1".equals(switchX);
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setSwitchX(String switchX) {
                this.switchX = switchX;
            }
        }

        public static class CommentBean implements INetEntity {
            /**
             * 评论数量
             */
            private String count;
            /**
             * 开关，状态：1：开启，0：关闭
             */
            @SerializedName("switch")
            private String switchX;
            /**
             * 章评章节ID list
             */
            public List<String> eval_chapter_ids;

            /**
             * Builds a new CommentBean through the setters, so count and switchX match the source.
             * The list reference is shared, not copied, so changing its contents through the clone
             * also changes the original.
             */
            @Override
            public CommentBean clone() {
                CommentBean response = new CommentBean();
                response.setCount(count);
                response.setSwitchX(switchX);
                response.setEval_chapter_ids(eval_chapter_ids);
                return response;
            }

            /**
             * True only for the exact string "1", same rule as the reward switch.
             */
            public boolean commentOpen() {
                return "1".equals(switchX);
            }

            public String getCount() {
                return count;
            }

            public List<String> getEval_chapter_ids() {
                return eval_chapter_ids;
            }

            public String getSwitchX() {
                return switchX;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setEval_chapter_ids(List<String> eval_chapter_ids) {
                this.eval_chapter_ids = eval_chapter_ids;
            }

            public void setSwitchX(String switchX) {
                this.switchX = switchX;
            }
        }

        public static class Ticket implements INetEntity {
            /**
             * 开关状态	1-开启，0-关闭
             */
            private String book_ticket_switch;
            /**
             * Kept as text and read only by hasRemainTicket, which checks its characters instead
             * of parsing a number.
             */
            private String remain_ticket_count;
            /**
             * 是否显示图标 	1-是，0-否
             */
            private String show_icon;
            /**
             * 月票数目
             */
            private String ticket_count;


            public String getBook_ticket_switch() {
                return book_ticket_switch;
            }

            public String getRemain_ticket_count() {
                return remain_ticket_count;
            }

            public String getShow_icon() {
                // Passes the raw field through TextUtil.replaceNullString before returning it.
                return TextUtil.replaceNullString(show_icon);
            }

            public String getTicket_count() {
                return ticket_count;
            }

            /**
             * 当前书是否还有剩余月票（空、"0"或负数都视为没有）
             */
            public boolean hasRemainTicket() {
                if (TextUtil.isEmpty(remain_ticket_count)) {
                    return false;
                }

                // Only the exact text "0" is caught here, so "00" or "0.0" fall through and count
                // as remaining.
                if ("0".equals(remain_ticket_count)) {
                    return false;
                }

                // Any value starting with "-" counts as none. For example "5" gives true, "-3"
                // false, and non-numeric text such as "abc" still gives true because nothing else
                // is checked.
                if (remain_ticket_count.startsWith("-")) {
                    return false;
                }

                return true;
            }


            /**
             * Applies the same "1" test to book_ticket_switch as ticketOpen.
             */
            public boolean isCurrentTicketSwitchOpen() {
                return "1".equals(book_ticket_switch);
            }

            public boolean isShowIcon() {
                // Reads through getShow_icon rather than the field, so the check sees the same
                // value that callers of the getter get.
                return "1".equals(getShow_icon());
            }

            public void setBook_ticket_switch(String book_ticket_switch) {
                this.book_ticket_switch = book_ticket_switch;
            }

            public void setRemain_ticket_count(String remain_ticket_count) {
                this.remain_ticket_count = remain_ticket_count;
            }

            public void setShow_icon(String show_icon) {
                this.show_icon = show_icon;
            }

            /**
             * The parameter spelling differs from the field but the value is stored unchanged.
             */
            public void setTicket_count(String ticket_Count) {
                this.ticket_count = ticket_Count;
            }

            /**
             * True only when book_ticket_switch is exactly "1".
             */
            public boolean ticketOpen() {
                return "1".equals(book_ticket_switch);
            }
        }
    }
}
