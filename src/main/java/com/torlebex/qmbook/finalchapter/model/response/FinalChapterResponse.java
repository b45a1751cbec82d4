/*
 * Holds the response for a final-chapter screen. FinalChapterResponse wraps a FinalChapterData
 * payload plus a string parameter map, and FinalChapterData keeps the book, recommendation lists
 * and review settings as raw strings. Getters turn those strings into defaults or booleans:
 * several replace null with a fixed text, the video and hot lists are created empty on first read,
 * and flag getters compare against "1", "2" or "3". FinalVideoBook pairs a BookStoreBookEntity
 * with video fields, caches its KMBook on first request and bases its hash code on the numeric
 * video id.
 */
package com.torlebex.qmbook.finalchapter.model.response;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinalChapterResponse extends BaseResponse implements INetEntity {

    private FinalChapterData data;

    private HashMap<String, String> paramsMap;

    public FinalChapterData getData() {
        return data;
    }

    public void setData(FinalChapterData data) {
        this.data = data;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(HashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public static class FinalVideoBook implements INetEntity {

        /**
         * The same -1 is the default id string in getVideoId and the marker in hashCode for having
         * no usable numeric id.
         */
        private final int nullVideoId = -1;

        private BookStoreBookEntity book;
        private String video_id;
        private String image_link;
        private String video_url;
        private KMBook kmBook;

        /**
         * Starts false and changes only through setDeleted.
         */
        private boolean isDeleted = false;

        /**
         * Copies the KMBook from book on the first call that finds book non-null, then keeps that
         * copy; while book is null it returns null and tries again on the next call.
         */
        public KMBook getKMBook() {
            if (kmBook == null && getBook() != null) {
                kmBook = getBook().getKMBook();
            }
            return kmBook;
        }

        @Override
        public int hashCode() {
            // A numeric id is its own hash, so "123" gives 123. A null id reads as "-1", and a
            // non-numeric one such as "v12" throws NumberFormatException, which is printed and
            // leaves -1. Both cases, and a literal "-1", fall back to the identity hash from
            // Object.
            int videoId = nullVideoId;
            try {
                videoId = Integer.parseInt(getVideoId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (videoId == -1) {
                return super.hashCode();
            }
            return videoId;
        }

        public BookStoreBookEntity getBook() {
            return book;
        }

        /**
         * Returns "" instead of null; getVideoUrl follows the same rule.
         */
        public String getImage_link() {
            return TextUtil.replaceNullString(image_link, "");
        }

        /**
         * Never returns null: a missing id becomes "-1", which hashCode then treats as having no
         * id.
         */
        public String getVideoId() {
            return TextUtil.replaceNullString(video_id, String.valueOf(nullVideoId));
        }

        public String getVideoUrl() {
            return TextUtil.replaceNullString(video_url, "");
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public void setDeleted(boolean deleted) {
            isDeleted = deleted;
        }

        public void setVideoId(String videoId) {
            video_id = videoId;
        }

    }

    /**
     * Review and recommendation flags arrive as strings, and the boolean getters below compare
     * them with exact literals, so null or any other value reads as false.
     */
    public static class FinalChapterData implements INetEntity {

        /**
         * 书名
         */

        private String book_title;

        /**
         * 视频列表
         */
        private List<FinalVideoBook> good_book_videos;

        private String good_book_videos_title;

        private String title;

        private List<BookStoreBookEntity> hot_recommend;
        private String hot_recommend_title;

        private String sub_title;
        private String is_recommend;
        private String schema_baidu;

        /**
         * download_url : string 下载地址
         */
        private String download_url;

        private String update_time;
        /**
         * 作品id
         */
        private String id;

        private String type;

        private String update_count;
        private String reward_count;
        private String comment_title;

        private String comment_count;
        private String is_supply_eval_show;
        private String eval_type;
        private String has_comment;
        private String evaluable;
        private FinalBookEntity book;
        private List<BaseFinalBook> recommend_books;
        private List<String> recommend_book_id_list;
        /**
         * 是否已经出现过提示语
         */
        private boolean hadPrompt;

        @NonNull
        public List<FinalVideoBook> getGood_book_videos() {
            // A null list is replaced by a new empty ArrayList stored in the field, so the NonNull
            // contract holds and additions made to the returned list stay in this object.
            if (good_book_videos == null) {
                good_book_videos = new ArrayList<>();
            }
            return good_book_videos;
        }

        /**
         * Same lazy empty list as getGood_book_videos, so it never returns null; recommend_books
         * and recommend_book_id_list have no such default and can be null.
         */
        public List<BookStoreBookEntity> getHot_recommend() {
            if (hot_recommend == null) {
                hot_recommend = new ArrayList<>();
            }
            return hot_recommend;
        }

        public FinalBookEntity getBook() {
            return book;
        }

        public String getBook_title() {
            return book_title;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getComment_title() {
            return comment_title;
        }

        public String getDownload_url() {
            return download_url;
        }

        /**
         * eval_type picks one of three review states: "1" for isGoodReviews, "2" for
         * isMiddleReviews and "3" for isBadReviews; any other value makes all three false.
         */
        public String getEval_type() {
            return eval_type;
        }

        /**
         * Falls back to a fixed heading when the server sends no title; getHot_recommend_title
         * does the same with its own text.
         */
        public String getGood_book_videos_title() {
            return TextUtil.replaceNullString(good_book_videos_title, "好书预告");
        }

        public String getHot_recommend_title() {
            return TextUtil.replaceNullString(hot_recommend_title, "同类热文");
        }

        /**
         * id and type default to "" rather than null, unlike most other string getters here.
         */
        public String getId() {
            return TextUtil.replaceNullString(id, "");
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public List<String> getRecommend_book_id_list() {
            return recommend_book_id_list;
        }

        public List<BaseFinalBook> getRecommend_books() {
            return recommend_books;
        }

        public String getReward_count() {
            return reward_count;
        }

        public String getSchema_baidu() {
            return schema_baidu;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return TextUtil.replaceNullString(type, "");
        }

        public String getUpdate_count() {
            return update_count;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public boolean hasComment() {
            return "1".equals(has_comment);
        }

        public boolean isBadReviews() {
            return "3".equals(eval_type);
        }

        public boolean isEvaluable() {
            return "1".equals(evaluable);
        }

        public boolean isGoodReviews() {
            return "1".equals(eval_type);
        }

        /**
         * Starts false on a new object and changes only through setHadPrompt.
         */
        public boolean isHadPrompt() {
            return hadPrompt;
        }

        public boolean isMiddleReviews() {
            return "2".equals(eval_type);
        }

        public boolean isSupplyEvalShow() {
            return "1".equals(is_supply_eval_show);
        }

        /**
         * Reads is_recommend and returns true only when it equals "1".
         */
        public boolean isUseBookTitle() {
            return "1".equals(is_recommend);
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setHadPrompt(boolean hadPrompt) {
            this.hadPrompt = hadPrompt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public void setReward_count(String reward_count) {
            this.reward_count = reward_count;
        }

        public void setSchema_baidu(String schema_baidu) {
            this.schema_baidu = schema_baidu;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdate_count(String update_count) {
            this.update_count = update_count;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
