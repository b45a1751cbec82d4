/*
 * Describes a book-friend detail page. It holds a topic header (title, intro, colors, tags, time),
 * the posting user, a page of posts with its total and next id, recommendations, categories,
 * invitations, banners and an activity badge. Most getters return fields as stored, but a few
 * substitute defaults, so the invite and review checks read a null field as "0" and "1"
 * respectively. It also carries client-side state: isCounted, a reporting flag that starts false,
 * and maxLengthTitle, which starts as an empty string.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.UserManager;

public class BookFriendDetailResponse extends BaseResponse implements INetEntity {


    private BookFriendDetailData data;

    public BookFriendDetailData getData() {
        return data;
    }

    public void setData(BookFriendDetailData data) {
        this.data = data;
    }

    /**
     * Name and icon link of an activity shown on the page; both getters may return null.
     */
    public static class ActivityInfoEntity implements INetEntity {
        private String detail;  //活动名称
        private String img_url; //活动图标显示链接

        public String getDetail() {
            return detail;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Adds a category id and name to TitleEntity. Both getters turn a null field into "" and store
     * it, so later reads skip the check.
     */
    public static class CategoryEntity extends TitleEntity implements INetEntity {

        /**
         * 分类id
         */
        private String category_id;
        /**
         * 分类名称
         */
        private String type;

        public String getCategory_id() {
            if (category_id == null) {
                category_id = "";
            }
            return category_id;
        }

        public String getType() {
            if (type == null) {
                type = "";
            }
            return type;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Payload of the detail page; apart from getCategory_list, the list getters return their field
     * as stored and can return null.
     */
    public static class BookFriendDetailData implements INetEntity {

        private String intro;   //简介
        /**
         * Starts as "" rather than null, so getMaxLengthTitle returns an empty string until
         * setMaxLengthTitle changes it.
         */
        private String maxLengthTitle = "";
        private String title;
        private String title_color;       //标题颜色
        private String next_id;
        /**
         * Holds KMBook objects, a different book type from the BookStoreBookEntity list in
         * recommend_booklist.
         */
        private List<KMBook> kmBookList;
        private List<BookCommentDetailEntity> comment_list; //帖子列表
        private String comment_list_count;                  //帖子列表总条数
        private FollowPersonEntity user_info; //用户信息
        private String bg_color;        //背景颜色
        private String topic_id;        //话题id
        /**
         * Starts false and only setCounted changes it, so one data object keeps the flag across
         * repeated reads.
         */
        private boolean isCounted = false;// 统计上报flag
        private List<String> topic_tags;
        private String topic_time;
        private String comment_type; //帖子类型
        private List<BookStoreBookEntity> recommend_booklist;
        private String review_status;
        private String uid;             //用户id
        private String topic_comment_id;
        /**
         * This field is public, unlike the other fields, so it can be set directly as well as
         * through setRecommend_list.
         */
        public List<BookFriendResponse.BookFriendEntity> recommend_list;

        /**
         * Exposed through getActivityInfo and setActivityInfo rather than under the field's own
         * name.
         */
        private ActivityInfoEntity activity;
        private List<CategoryEntity> category_list;
        private String follow_red_point;// 是否展示动态红点

        private String invite_show_more;
        private List<InviteAnswerEntity> invite_list;
        private List<BookStoreBannerEntity> banners;

        public ActivityInfoEntity getActivityInfo() {
            return activity;
        }

        public List<BookStoreBannerEntity> getBanners() {
            return banners;
        }

        public String getBg_color() {
            return bg_color;
        }

        /**
         * Stores an empty list on the first read, so the category list is never null and any items
         * added to it stay here.
         */
        public List<CategoryEntity> getCategory_list() {
            if (category_list == null) {
                category_list = new ArrayList<>();
            }
            return category_list;
        }

        /**
         * A null total reads as "0", so the count string still parses as a number.
         */
        public String getCommentListCount() {
            return TextUtil.replaceNullString(comment_list_count, "0");
        }

        public List<BookCommentDetailEntity> getComment_list() {
            return comment_list;
        }

        public String getComment_type() {
            return comment_type;
        }

        public String getFollow_red_point() {
            return follow_red_point;
        }

        public String getIntro() {
            return TextUtil.replaceNullString(intro);
        }

        public List<InviteAnswerEntity> getInvite_list() {
            return invite_list;
        }

        /**
         * Gives "0" for a null flag, which isShowInviteMore treats as off.
         */
        public String getInvite_show_more() {
            return TextUtil.replaceNullString(invite_show_more, "0");
        }

        public List<KMBook> getKmBookList() {
            return kmBookList;
        }

        public String getMaxLengthTitle() {
            return maxLengthTitle;
        }

        /**
         * Returned as stored, so it can be null; BookCommentResponse instead routes its next id
         * through TextUtil.replaceNullString.
         */
        public String getNext_id() {
            return next_id;
        }

        public List<BookStoreBookEntity> getRecommend_booklist() {
            return recommend_booklist;
        }

        public List<BookFriendResponse.BookFriendEntity> getRecommend_list() {
            return recommend_list;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_color() {
            return title_color;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public List<String> getTopic_tags() {
            return topic_tags;
        }

        public String getTopic_time() {
            return topic_time;
        }

        public String getUid() {
            return uid;
        }

        /**
         * The post author's profile as a FollowPersonEntity, whose own getters replace null
         * strings with defaults.
         */
        public FollowPersonEntity getUser_info() {
            return user_info;
        }

        /**
         * Hands comment_list, null included, to the list overload of TextUtil.isNotEmpty;
         * hasInviteList does the same with invite_list.
         */
        public boolean hasCommentList() {
            return TextUtil.isNotEmpty(comment_list);
        }

        public boolean hasInviteList() {
            return TextUtil.isNotEmpty(invite_list);
        }

        public boolean isCounted() {
            return isCounted;
        }

        // review_status 缺省按 "1" 处理，仅为 "0" 时返回 true
        public boolean isReviewStatus() {
            return "0".equals(TextUtil.replaceNullString(review_status, "1"));
        }

        /**
         * Only the exact code "1" turns the follow red point on; null or any other value leaves it
         * off.
         */
        public boolean isShowFollowRedPoint() {
            return "1".equals(follow_red_point);
        }

        /**
         * Goes through getInvite_show_more, so a null flag becomes "0" and reads as false; only
         * "1" shows the more entry.
         */
        public boolean isShowInviteMore() {
            return "1".equals(getInvite_show_more());
        }

        /**
         * Compares the signed-in user's id from UserManager with this object's raw uid field, not
         * with the id inside user_info.
         */
        public boolean isYourSelf() {
            return UserManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
        }

        public void setActivityInfo(ActivityInfoEntity activityInfoEntity) {
            activity = activityInfoEntity;
        }

        public void setBanners(List<BookStoreBannerEntity> banners) {
            this.banners = banners;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public void setComment_list(List<BookCommentDetailEntity> comment_list) {
            this.comment_list = comment_list;
        }

        public void setComment_type(String comment_type) {
            this.comment_type = comment_type;
        }

        public void setCounted(boolean counted) {
            isCounted = counted;
        }

        public void setFollow_red_point(String follow_red_point) {
            this.follow_red_point = follow_red_point;
        }

        public void setInvite_list(List<InviteAnswerEntity> invite_list) {
            this.invite_list = invite_list;
        }

        public void setInvite_show_more(String invite_show_more) {
            this.invite_show_more = invite_show_more;
        }

        public void setKmBookList(List<KMBook> kmBookList) {
            this.kmBookList = kmBookList;
        }

        public void setMaxLengthTitle(String maxLengthTitle) {
            this.maxLengthTitle = maxLengthTitle;
        }

        public void setRecommend_booklist(List<BookStoreBookEntity> recommend_booklist) {
            this.recommend_booklist = recommend_booklist;
        }

        public void setRecommend_list(List<BookFriendResponse.BookFriendEntity> recommend_list) {
            this.recommend_list = recommend_list;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public void setTopic_tags(List<String> topic_tags) {
            this.topic_tags = topic_tags;
        }

        public void setTopic_time(String topic_time) {
            this.topic_time = topic_time;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUser_info(FollowPersonEntity user_info) {
            this.user_info = user_info;
        }
    }
}
