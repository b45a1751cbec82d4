/*
 * Models the server response for the book-friend feed: the top-level response wraps a
 * BookFriendData holding banners, a list of BookFriendEntity items, a next_id value and a
 * follow-tab red-point flag. Many string getters pass their field through
 * TextUtil.replaceNullString, while others return the raw field, so callers must know which
 * getters can hand back null. String flags from the server are turned into booleans by exact
 * comparison with "0" or "1". Each entity also carries local booleans (added, isFirst, isCounted)
 * that the client reads and flips through setters.
 */
package com.torlebex.qmbook.comment.model.response;

import android.text.TextUtils;

import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class BookFriendResponse extends BaseResponse implements INetEntity {
    /**
     * getData returns this field unchanged, so callers must handle a response whose data is null.
     */
    private BookFriendData data;

    public BookFriendData getData() {
        return data;
    }

    /**
     * Rescue details for a feed item; every getter goes through TextUtil.replaceNullString instead
     * of returning the raw field.
     */
    public static class RescueInfo implements INetEntity {
        private String icon;
        private String num;
        private String title;

        public String getIcon() {
            return TextUtil.replaceNullString(icon);
        }

        public String getNum() {
            return TextUtil.replaceNullString(num);
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One item in the feed list; it mixes server fields with client-side state flags that start as
     * false.
     */
    public static class BookFriendEntity implements INetEntity {
        private String avatar;
        private String uid;
        /**
         * Stored as a string; isReviewStatus is true only for the exact value "0".
         */
        private String review_status;
        private List<String> image_link_list;
        private boolean added;
        private String topic_id;
        private String intro;
        private String title;
        private String label;
        private boolean isFirst;
        private String original_title;
        private String stat_code;
        private String invite_title;
        private String jump_url;
        private String rescue;
        private String show_rescue;
        private RescueInfo rescue_info;
        private boolean isCounted;//是否已经上报曝光数据

        /**
         * Gives review_status the value "1", so a newly built entity reports isReviewStatus() as
         * false until another value is set.
         */
        public BookFriendEntity() {
            this.review_status = "1";
            this.isFirst = false;
            this.added = false;
            this.isCounted = false;
        }

        /**
         * Returned raw, like image_link_list, invite_title, label, review_status, stat_code and
         * uid, so these can be null.
         */
        public String getAvatar() {
            return avatar;
        }

        public List<String> getImage_link_list() {
            return image_link_list;
        }

        public String getIntro() {
            return TextUtil.replaceNullString(intro);
        }

        public String getInvite_title() {
            return invite_title;
        }

        public String getJump_url() {
            return TextUtil.replaceNullString(jump_url);
        }

        public String getLabel() {
            return label;
        }

        public String getOriginal_title() {
            return TextUtil.replaceNullString(original_title);
        }

        public String getRescue() {
            return TextUtil.replaceNullString(rescue);
        }

        /**
         * Creates and stores an empty RescueInfo on first use, so this getter never returns null
         * and later calls return that same instance; after setRescue_info(null) the next call
         * creates a fresh one.
         */
        public RescueInfo getRescue_info() {
            if (rescue_info == null) {
                rescue_info = new RescueInfo();
            }
            return rescue_info;
        }

        public String getReview_status() {
            return review_status;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }

        public String getTopic_id() {
            return TextUtil.replaceNullString(topic_id);
        }

        public String getUid() {
            return uid;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public boolean isAdded() {
            return added;
        }

        public boolean isReviewStatus() {
            // TextUtils.equals compares exact content: "0" gives true, while "1", "00" or null
            // give false.
            return TextUtils.equals("0", review_status);
        }

        public boolean isCounted() {
            return isCounted;
        }

        public boolean isShow_rescue() {
            // Only the exact string "1" shows the rescue entry; null, "0" or "true" all give
            // false.
            return TextUtils.equals("1", show_rescue);
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCounted(boolean counted) {
            isCounted = counted;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public void setInvite_title(String invite_title) {
            this.invite_title = invite_title;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setOriginal_title(String original_title) {
            this.original_title = original_title;
        }

        public void setRescue(String rescue) {
            this.rescue = rescue;
        }

        public void setRescue_info(RescueInfo rescue_info) {
            this.rescue_info = rescue_info;
        }

        public void setShow_rescue(String show_rescue) {
            this.show_rescue = show_rescue;
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Data payload of the feed; banners, list and next_id are returned as stored, so each can be
     * null.
     */
    public static class BookFriendData implements INetEntity {
        private List<BookStoreBannerEntity> banners;
        private List<BookFriendEntity> list;
        private String next_id;
        //关注tab红点
        private String follow_red_point;

        public List<BookStoreBannerEntity> getBanners() {
            return banners;
        }

        public String getFollow_red_point() {
            return follow_red_point;
        }

        public List<BookFriendEntity> getList() {
            return list;
        }

        public String getNext_id() {
            return next_id;
        }

        public boolean isShowFollowRedPoint() {
            // The follow-tab red point shows only when follow_red_point is exactly "1"; null or
            // any other value hides it.
            return TextUtils.equals("1", follow_red_point);
        }

        public void setBanners(List<BookStoreBannerEntity> banners) {
            this.banners = banners;
        }

        public void setFollow_red_point(String follow_red_point) {
            this.follow_red_point = follow_red_point;
        }

    }
}
