/*
 * Models the book-store configuration response: a BaseResponse wrapping one ConfigData payload,
 * whose nested types describe a recommended-book popup, a must-read release notice, an A/B listen
 * mode and a year-rank banner. Most members are plain field accessors, but a few getters supply
 * defaults or derived values. new_user and story_show pass "1" as the replacement for null,
 * selected_tab_index falls back to a saved preference unless it is "0" or "1", and the popup
 * interval is turned from hours into milliseconds. BookStoreConfigViewModel reads these getters
 * after each successful request and writes several of the results back into preferences.
 */
package com.torlebex.qmbook.config.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.ReaderPreferences;

/**
 * Its only added state is the data payload; when getData returns null, the view model posts null,
 * the same as it does for a request error.
 */
public class ConfigResponse extends BaseResponse implements INetEntity {

    private ConfigData data;

    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }

    /**
     * Flags are all kept as strings, and callers compare them with literals such as "1" instead of
     * parsing them.
     */
    public static class ConfigData implements INetEntity {

        private String detail_or_reader;
        private String new_user;
        private String expose_limit_num;
        private String force_recommend;
        private String story_show;
        private String ad_new_user;
        private String reader_new_user;
        /**
         * Only "0" or "1" is kept from here; any other value is replaced with the saved preference
         * in getSelected_tab_index.
         */
        private String selected_tab_index;
        private String read_preference;
        private String jump_tab_type;
        private RecommendBookInfo recommend_book_alert;
        private MustReadReleaseEntity must_read_release;
        private ConfigAbTest ab_test;
        private String bs_test_type;
        private HashMap<String, String> tag_config;
        private YearRankInfo year_rank_info;

        public String getRead_preference() {
            return read_preference;
        }

        public void setRead_preference(String read_preference) {
            this.read_preference = read_preference;
        }

        public String getJump_tab_type() {
            return jump_tab_type;
        }

        public void setJump_tab_type(String jump_tab_type) {
            this.jump_tab_type = jump_tab_type;
        }

        /**
         * Returns the server value when it is "0" or "1", otherwise the value saved under
         * SELECTED_TAB_INDEX, or "0" if nothing was saved. The view model stores this getter's
         * result back under that same key, so an invalid server value keeps the previous tab: a
         * saved "1" with server "5" yields "1" again.
         */
        public String getSelected_tab_index() {

            if (isValid(selected_tab_index)) {

                return selected_tab_index;
            }
            return ReaderPreferences.getAppPreferences().getString("SELECTED_TAB_INDEX", "0");
        }

        /**
         * The literal-first equals calls would also give false for null, so the null check changes
         * no result.
         */
        private boolean isValid(String index) {
            if (index == null) {

                return false;
            }
            return "1".equals(index) || "0".equals(index);
        }

        public String getReader_new_user() {
            return reader_new_user;
        }

        public void setReader_new_user(String reader_new_user) {
            this.reader_new_user = reader_new_user;
        }

        public HashMap<String, String> getTag_config() {
            return tag_config;
        }

        public void setTag_config(HashMap<String, String> tag_config) {
            this.tag_config = tag_config;
        }

        public MustReadReleaseEntity getMust_read_release() {
            return must_read_release;
        }

        public void setMust_read_release(MustReadReleaseEntity must_read_release) {
            this.must_read_release = must_read_release;
        }

        /**
         * Passes "1" as the replacement for a null story_show; the view model saves the result
         * under KEY_SHOW_STORY_TAB.
         */
        public String getStory_show() {
            return TextUtil.replaceNullString(story_show, "1");
        }

        public String getAd_new_user() {
            return ad_new_user;
        }

        public ConfigAbTest getAb_test() {
            return ab_test;
        }

        public void setAb_test(ConfigAbTest ab_test) {
            this.ab_test = ab_test;
        }

        /**
         * Returns "" rather than null when the tag id or map is empty by TextUtil's test, or the
         * key is absent. A key that is present but mapped to null still returns null from
         * HashMap.get.
         */
        public String getTagIconUrl(String tagId) {

            if (TextUtil.isEmpty(tagId) || TextUtil.isEmpty(tag_config) || !tag_config.containsKey(tagId)) {
                return "";
            }

            return tag_config.get(tagId);
        }

        public String getBs_test_type() {
            return bs_test_type;
        }

        public void setBs_test_type(String bs_test_type) {
            this.bs_test_type = bs_test_type;
        }

        public YearRankInfo getYear_rank_info() {
            return year_rank_info;
        }

        public void setYear_rank_info(YearRankInfo year_rank_info) {
            this.year_rank_info = year_rank_info;
        }

        public void setDetail_or_reader(String detail_or_reader) {
            this.detail_or_reader = detail_or_reader;
        }

        public String getForce_recommend() {
            return force_recommend;
        }

        public void setForce_recommend(String force_recommend) {
            this.force_recommend = force_recommend;
        }

        public String getDetail_or_reader() {
            return detail_or_reader;
        }

        /**
         * A null new_user is replaced with "1", which is what isNewUser then tests.
         */
        @NonNull
        public String getNew_user() {
            return TextUtil.replaceNullString(new_user, "1");
        }

        public void setNew_user(String new_user) {
            this.new_user = new_user;
        }


        public String getExpose_limit_num() {
            return expose_limit_num;
        }

        public void setExpose_limit_num(String expose_limit_num) {
            this.expose_limit_num = expose_limit_num;
        }

        /**
         * True only for exactly "1"; "0" or any other string makes the view model set oldUser to
         * true.
         */
        public boolean isNewUser() {

            return "1".equals(getNew_user());
        }

        public RecommendBookInfo getRecommend_book_alert() {
            return recommend_book_alert;
        }

        public void setRecommend_book_alert(RecommendBookInfo recommend_book_alert) {
            this.recommend_book_alert = recommend_book_alert;
        }
    }

    public static class RecommendBookInfo implements INetEntity {
        /**
         * 推荐书籍弹窗资源位列表
         */
        private List<String> alert_positions;

        /**
         * 弹窗间隔时长
         */
        private String alert_interval = "24";

        /**
         * 弹窗书籍
         */
        private RecommendBookEntity alert_book;

        public List<String> getAlert_positions() {
            return alert_positions;
        }

        public void setAlert_positions(List<String> alert_positions) {
            this.alert_positions = alert_positions;
        }

        /**
         * The field starts at "24" hours, but a setter or payload can set it to null, and then the
         * one-argument replaceNullString decides the substitute.
         */
        @NonNull
        public String getAlert_interval() {
            return TextUtil.replaceNullString(alert_interval);
        }

        public void setAlert_interval(String alert_interval) {
            this.alert_interval = alert_interval;
        }

        public RecommendBookEntity getAlert_book() {
            return alert_book;
        }

        public void setAlert_book(RecommendBookEntity alert_book) {
            this.alert_book = alert_book;
        }

        /**
         * 间隔时长毫秒值
         */
        public long getIntervalTime() {
            String intervalTime = getAlert_interval();
            // Non-numeric text yields 0, and so does a number too large for int, because parseInt
            // throws and the catch returns 0.
            if (!TextUtil.isNumer(intervalTime)) {
                return 0;
            }
            int hours;
            try {
                hours = Integer.parseInt(intervalTime);
            } catch (Exception e) {
                return 0;
            }
            // hours*60*60 is evaluated in int arithmetic, and only the final multiplication by
            // 1000L is done as long. For example, "24" gives 86,400 and then 86,400,000 ms. The
            // int part exceeds Integer.MAX_VALUE only above 596,523 hours.
            return hours * 60 * 60 * 1000L;
        }
    }

    /**
     * Extends the store book entity with cover hue strings and a tag list whose items are of this
     * same class.
     */
    public static class RecommendBookEntity extends BookStoreBookEntity implements INetEntity {
        /**
         * 书籍标签
         */
        private List<RecommendBookEntity> book_tag_list;
        private List<String> cover_hues;

        public List<String> getCover_hues() {
            return cover_hues;
        }

        public void setCover_hues(List<String> cover_hues) {
            this.cover_hues = cover_hues;
        }

        public List<RecommendBookEntity> getBook_tag_list() {
            return book_tag_list;
        }

        public void setBook_tag_list(List<RecommendBookEntity> book_tag_list) {
            this.book_tag_list = book_tag_list;
        }
    }

    /**
     * releaseDateString has no counterpart in the other fields. The view model fills it from
     * release_date_list after each successful load, and before that it stays null.
     */
    public static class MustReadReleaseEntity implements INetEntity {
        private String id;
        private String release_tips;
        private String release_month;
        /**
         * The view model reads index 0 as the month and index 1 as the day, and it formats them
         * only when there are at least two items.
         */
        private List<String> release_date_list;
        private CharSequence releaseDateString;

        public String getId() {
            return id;
        }

        public CharSequence getReleaseDateString() {
            return releaseDateString;
        }

        public void setReleaseDateString(CharSequence releaseDateString) {
            this.releaseDateString = releaseDateString;
        }

        public List<String> getRelease_date_list() {
            return release_date_list;
        }

        public void setRelease_date_list(List<String> release_date_list) {
            this.release_date_list = release_date_list;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRelease_tips() {
            return release_tips;
        }

        public void setRelease_tips(String release_tips) {
            this.release_tips = release_tips;
        }

        public String getRelease_month() {
            return release_month;
        }

        public void setRelease_month(String release_month) {
            this.release_month = release_month;
        }
    }

    /**
     * Public fields with no accessors, so a read of ab_test.listen.mode needs a null check at each
     * level.
     */
    public static class ConfigAbTest implements INetEntity {
        public ConfigListen listen;
    }

    public static class ConfigListen implements INetEntity {
        public String mode;
    }

    public static class YearRankInfo implements INetEntity {
        private String id;
        private String image_url;
        private String jump_url;

        public String getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        /**
         * Valid only when id, image URL and jump URL are all non-empty; if any one is missing, the
         * banner is invalid.
         */
        public boolean isValid() {
            return TextUtil.isNotEmpty(id) && TextUtil.isNotEmpty(image_url) && TextUtil.isNotEmpty(jump_url);
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
