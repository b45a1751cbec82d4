package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A paid reward: the gift and how many, the reward value it brought, and the note offered for a
 * comment; payCoin is the coins it took, kept by the page.
 */
public class PaySuccessEntity implements INetEntity {
    private String gift_img;
    private String gift_num;
    private String reward_value;
    private NoticeMessage notice_message;

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getGift_num() {
        return gift_num;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    public String getReward_value() {
        return reward_value;
    }

    public void setReward_value(String reward_value) {
        this.reward_value = reward_value;
    }

    public NoticeMessage getNotice_message() {
        return notice_message;
    }

    public void setNotice_message(NoticeMessage notice_message) {
        this.notice_message = notice_message;
    }

    private transient int payCoin;

    public int getPayCoin() {
       return payCoin;
    }

    public void setPayCoin(int payCoin) {
       this.payCoin = payCoin;
    }

    /**
     * The note: its text, the part of it shown as a link, and the comment tag it goes with.
     */
    public static class NoticeMessage implements INetEntity {
        private String notice_text;
        private String match_text;
        private String tag_id;

        public String getNotice_text() {
            return notice_text;
        }

        public void setNotice_text(String notice_text) {
            this.notice_text = notice_text;
        }

        public String getMatch_text() {
            return match_text;
        }

        public void setMatch_text(String match_text) {
            this.match_text = match_text;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }
    }
}
