/*
 * Carries a page of follow or fan relations: the follow and fan totals, the user list and the id
 * for the next page. Getters substitute defaults for null through TextUtil.replaceNullString. The
 * list getter falls back to an empty list. FriendEntity holds one user and adapts its fields to
 * IUserInfoEntity by delegating to its own getters.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.Collections;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.UserInfoManager;

/**
 * @desc 好友相关实体类
 */
public class FriendResponse implements INetEntity {
    private String total_follow_num;
    private String total_fans_num;
    private List<FriendEntity> list;
    /**
     * Starts as an empty string, so getNext_id returns that value when the response leaves it
     * unset.
     */
    private String next_id = "";

    public String getTotal_follow_num() {
        return TextUtil.replaceNullString(total_follow_num);
    }

    public String getTotal_fans_num() {
        return TextUtil.replaceNullString(total_fans_num);
    }

    public List<FriendEntity> getList() {
        // The Collections.emptyList fallback is immutable, so adding to the result throws
        // UnsupportedOperationException when no list was parsed.
        return list == null ? Collections.<FriendEntity>emptyList() : list;
    }

    public String getNext_id() {
        return TextUtil.replaceNullString(next_id, "");
    }

    public void setTotal_follow_num(String total_follow_num) {
        this.total_follow_num = total_follow_num;
    }

    public void setTotal_fans_num(String total_fans_num) {
        this.total_fans_num = total_fans_num;
    }

    /**
     * The role and follow codes are read through null-safe equals, so unset values make the
     * predicates false.
     */
    public static class FriendEntity implements IUserInfoEntity {
        private String nickname;
        private String uid;
        private String avatar;
        private String role;
        private String follow_status;
        private String level_icon;
        private String isNewFans = "";
        private String is_vip;
        private String year_vip_show;

        public String getFollow_status() {
            return TextUtil.replaceNullString(follow_status, "");
        }

        public String getIsNewFans() {
            return isNewFans;
        }

        /**
         * The IUserInfoEntity methods delegate to the field getters, so both paths return the same
         * defaulted values.
         */
        @Override
        public String getLevelIcon() {
            return getLevel_icon();
        }

        public String getLevel_icon() {
            return TextUtil.replaceNullString(level_icon, "");
        }

        @Override
        public String getNickName() {
            return getNickname();
        }

        public String getNickname() {
            return TextUtil.replaceNullString(nickname, "");
        }

        @Override
        public String getUserId() {
            return getUid();
        }

        @Override
        public String getUserRole() {
            return getRole();
        }

        public String getRole() {
            return TextUtil.replaceNullString(role, "");
        }

        public String getUid() {
            return TextUtil.replaceNullString(uid, "");
        }

        public String getAvatar() {
            return TextUtil.replaceNullString(avatar, "");
        }

        /**
         * Uses the same role codes as BaseCommentEntity.isAuthor: "1" and "3" count as author, and
         * "2" is official.
         */
        public boolean isAuthor() {
            return "1".equals(getRole()) || "3".equals(getRole());
        }

        /**
         * Both "1" and "2" count as followed; any other code, including null, does not.
         */
        public boolean isFollowed() {
            return "1".equals(follow_status) || "2".equals(follow_status);
        }

        public boolean isNewFan() {
            return "1".equals(isNewFans);
        }

        public boolean isOfficial() {
            return "2".equals(getRole());
        }

        /**
         * Always false for this entity, whatever its fields hold.
         */
        @Override
        public boolean isPublisher() {
            return false;
        }

        public boolean isQMAuthor() {
            return "1".equals(getRole());
        }

        public boolean isShowYearVip() {
            return "1".equals(year_vip_show);
        }

        public boolean isVip() {
            return "1".equals(is_vip);
        }

        /**
         * Compares the current user id from UserInfoManager with getUid().
         */
        public boolean isYourSelf() {
            return UserInfoManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
        }

        public void setFollow_status(String follow_status) {
            this.follow_status = follow_status;
        }

        public void setIsNewFans(String isNewFans) {
            this.isNewFans = isNewFans;
        }
    }
}
