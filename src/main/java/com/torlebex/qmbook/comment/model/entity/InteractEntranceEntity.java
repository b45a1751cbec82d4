package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The way into a book's interaction ranking from its comments, with the ranking's first readers.
 */
public class InteractEntranceEntity implements INetEntity {

    private List<TopEntity> top_list;

    public List<TopEntity> getTop_list() {
        return top_list;
    }

    /**
     * A reader of the ranking's top: avatar, VIP marks and place ("1" to "3").
     */
    public static class TopEntity implements INetEntity {

        private String uid;

        private String avatar;

        private String is_vip;

        private String year_vip_show;

        private String rank;

        public String getAvatar() {
            return avatar;
        }

        public boolean isVip() {
            return "1".equals(is_vip);
        }

        public boolean isShowYearVip() {
            return "1".equals(year_vip_show);
        }

        public boolean isFirstPlace() {
            return "1".equals(rank);
        }

        public boolean isSecondPlace() {
            return "2".equals(rank);
        }

        public boolean isThirdPlace() {
            return "3".equals(rank);
        }
    }
}
