/*
 * Backs a user's profile page and exposes it through IUserInfoEntity. Most string getters supply a
 * fallback through TextUtil.replaceNullString, and code strings become booleans. role drives
 * isAuthor, isQMAuthor and isOfficial; message_type drives isAuthorReply, isOtherReply, isLike and
 * isRed; is_vip drives isVip and isVipExpiredStatus. Comments arrive as sections, each a header
 * plus a comment list, while mappedList is a separate list and the one hasComment checks.
 */
package com.torlebex.qmuser.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.UserInfoManager;

/**
 * 用户 个人信息(如自己，其他人)页面 实体类
 */
public class UserPagerEntry implements IUserInfoEntity {

    /**
     * Starts at "0", and the getter also maps null back to "0", so readers never see null.
     */
    private String nickname_review_status = "0";//昵称审核状态
    private String avatar_review_status;//头像审核状态（1审核中）
    private String uid;//用户uid
    private String avatar;//头像链接
    private String nickname;//昵称
    private String level_icon;//等级图标
    private String gender;//性别
    private String role;//1作者 2官方账号
    private String is_vip;// 1会员 2会员过期
    private String year_vip_show = "0";
    private String author_id = "0";//作者id
    private String author_intro;//用户简介
    private String follow_status;//关注状态
    private List<ExtraItem> extra_info_list;
    private String message_type;// 后台传
    private String message_content;// 后台传
    private String next_id;
    private List<Section> sections;
    /**
     * Created and stored by getMappedList when null; this is the list hasComment inspects, not
     * sections.
     */
    private List<Object> mappedList;//前端聚合的列表
    /**
     * Created lazily by getReasons and kept, so entries put into the returned map stay on this
     * entity.
     */
    private HashMap<String, SensitiveModel> reasons;

    public List<Object> getMappedList() {
        if (mappedList == null) {
            mappedList = new ArrayList<>();
        }
        return mappedList;
    }

    public void setMappedList(List<Object> mappedList) {
        this.mappedList = mappedList;
    }

    public HashMap<String, SensitiveModel> getReasons() {
        if (reasons == null) {
            reasons = new HashMap<>();
        }
        return reasons;
    }

    /**
     * Compares the current user's id from UserInfoManager with getUid, which falls back to "" when
     * uid is null; only an equal string counts as self.
     */
    public boolean isYourSelf() {
        return UserInfoManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
    }

    public boolean isShowYearVip() {
        return "1".equals(year_vip_show);
    }

    public boolean isVip() {
        return "1".equals(is_vip);
    }

    //昵称审核状态
    public String getNickname_review_status() {
        return nickname_review_status == null ? "0" : nickname_review_status;
    }

    public void setNickname_review_status(String nickname_review_status) {
        this.nickname_review_status = nickname_review_status;
    }

    /**
     * Falls back to "0", matching the field's initial value.
     */
    public String getAuthor_id() {
        return TextUtil.replaceNullString(author_id,"0");
    }

    public String getAvatar_review_status() {
        return TextUtil.replaceNullString(avatar_review_status, "0");
    }

    public String getUid() {
        return TextUtil.replaceNullString(uid, "");
    }

    public String getAvatar() {
        return TextUtil.replaceNullString(avatar, "");
    }

    public String getNickname() {
        return TextUtil.replaceNullString(nickname, "");
    }

    public String getLevel_icon() {
        return TextUtil.replaceNullString(level_icon, "");
    }

    public String getGender() {
        return TextUtil.replaceNullString(gender, "");
    }

    public String getRole() {
        return TextUtil.replaceNullString(role);
    }

    public String getAuthor_intro() {
        return TextUtil.replaceNullString(author_intro, "");
    }

    public String getIs_vip() {
        return TextUtil.replaceNullString(is_vip);
    }

    public String getFollow_status() {
        return TextUtil.replaceNullString(follow_status, "0");
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Reads through getIs_vip. isVip reports "1" and this reports "2", so any other value makes
     * both false.
     */
    public boolean isVipExpiredStatus() {
        return "2".equals(getIs_vip());
    }

    /**
     * Returns an immutable, unstored empty list when the field is null, unlike getMappedList,
     * which stores a new list.
     */
    @NonNull
    public List<ExtraItem> getExtraInfoList() {
        if (extra_info_list == null) {
            return Collections.emptyList();
        }
        return extra_info_list;
    }

    @Override
    public String getUserId() {
        return getUid();
    }

    @Override
    public String getUserRole() {
        return getRole();
    }

    /**
     * 作者
     */
    public boolean isAuthor() {
        // Reads the raw role field rather than getRole. Role "3" counts as an author here but not
        // for isQMAuthor, and "2" counts only for isOfficial.
        return "1".equals(role) || "3".equals(role);
    }

    /**
     * 角色为 1 的作者
     */
    public boolean isQMAuthor() {
        return "1".equals(role);
    }

    /**
     * 官方账号
     */
    public boolean isOfficial() {
        return "2".equals(role);
    }

    @Override
    public String getNickName() {
        return getNickname();
    }

    @Override
    public String getLevelIcon() {
        return getLevel_icon();
    }

    /**
     * Always false for this entity.
     */
    @Override
    public boolean isPublisher() {
        return false;
    }

    /**
     * 作者回复
     */
    public boolean isAuthorReply() {
        return "1".equals(getMessage_type());
    }

    /**
     * 其他人回复
     */
    public boolean isOtherReply() {
        return "2".equals(getMessage_type());
    }

    /**
     * 是否点赞
     */
    public boolean isLike() {
        return "3".equals(getMessage_type());
    }

    public String getMessage_type() {
        return TextUtil.replaceNullString(message_type, "");
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getMessage_content() {
        return TextUtil.replaceNullString(message_content, "");
    }

    public String getNext_id() {
        return next_id;
    }

    public void setNext_id(String next_id) {
        this.next_id = next_id;
    }

    public List<Section> getSections() {
        if (sections == null) {
            return Collections.emptyList();
        }
        return sections;
    }

    /**
     * 是否包含评论
     */
    public boolean hasComment() {
        // Looks only at mappedList, as judged by TextUtil.isNotEmpty; comments held in sections do
        // not affect the result.
        return TextUtil.isNotEmpty(getMappedList());
    }

    /**
     * 头像是否在审核中
     *
     * @return true:正在审核中
     */
    public boolean isAvatarReviewing() {
        return "1".equals(getAvatar_review_status());
    }

    /**
     * True for message types "1" and "2"; a like ("3") or any other type gives false.
     */
    public boolean isRed() {
        return isAuthorReply() || isOtherReply();
    }

    public static class SectionHeader {
        public String title;
        public String count;
        public boolean isFooter;
        public boolean bottomLineShow;
        public boolean statisticed; //是否已经统计过

        public boolean isFooter() {
            return isFooter;
        }

        public void setFooter(boolean footer) {
            isFooter = footer;
        }

        /**
         * Trims surrounding whitespace after the null fallback to "".
         */
        public String getComment_count() {
            return TextUtil.replaceNullString(count, "").trim();
        }

        public String getSection_title() {
            return title;
        }

        @Override
        public SectionHeader clone() {
            SectionHeader header = new SectionHeader();
            header.setFooter(true);
            header.title = this.title;
            header.count = this.count;
            return header;
        }
    }

    public static class Section {
        public SectionHeader section_header;
        public List<BookCommentDetailEntity> list;

        public SectionHeader getSection_header() {
            return section_header;
        }

        /**
         * Lazily creates and stores the comment list, so additions made through the returned list
         * are kept.
         */
        public List<BookCommentDetailEntity> getComment_list() {
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }

    public static class ExtraItem {
        /**
         * Every field starts as "", and the getters also guard against null.
         */
        private String title = "";
        private String type = "";
        private String value = "";
        private String stat_code = "";

        /**
         * Written only through setCommonFansOldNum; its getter uses the one-argument
         * TextUtil.replaceNullString, unlike the other getters in this class.
         */
        private String commonFansOldNum = "";

        public String getStat_code() {
            return TextUtil.replaceNullString(stat_code, "");
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title, "");
        }

        public String getType() {
            return TextUtil.replaceNullString(type, "");
        }

        public String getValue() {
            return TextUtil.replaceNullString(value, "");
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Type "fans" marks the fans entry and "follow" marks the follow entry; any other type
         * matches neither.
         */
        public boolean isFans() {
            return "fans".equals(getType());
        }

        public boolean isFollows() {
            return "follow".equals(getType());
        }

        public String getCommonFansOldNum() {
            return TextUtil.replaceNullString(commonFansOldNum);
        }

        public void setCommonFansOldNum(String commonFansOldNum) {
            this.commonFansOldNum = commonFansOldNum;
        }
    }
}
