/*
 * Models the ranking response. RankingData carries the chosen category's and ranking's ids with
 * the cache version, the category list for the second-level tabs, the ranking list for the
 * third-level tabs, and the books and month books of the chosen ranking. CategoryEntity extends
 * TitleEntity and passes its stat fields through TextUtil.replaceNullString with "" as the
 * fallback. RankEntity turns its "1"-or-not string flags into booleans and keeps a transient
 * showDivide flag that the client sets.
 */
package com.torlebex.qmbook.ranking.model.entity;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * A ranking page of the store: the categories (second-level tabs) of a ranking channel, the
 * rankings (third-level tabs) of the chosen category, and the books of the chosen ranking. Field
 * names follow the response keys.
 */
public class RankingResponse extends BaseResponse {

    /**
     * Null when the response has no data; getData returns it unchecked.
     */
    private RankingData data;

    public RankingData getData() {
        return data;
    }

    public static class RankingData implements INetEntity {
        private String category_id;
        private String category_type;
        private String rank_type;
        private String cache_ver;
        private String update_time;
        /**
         * This list and the three below may be absent; their getters return them without null
         * checks.
         */
        private List<CategoryEntity> category_list;
        private List<RankEntity> rank_list;
        private List<CatalogEntity> books;
        /**
         * The month period's books, kept beside books, which hold the all-time period.
         */
        private List<CatalogEntity> month_books;

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_type() {
            return category_type;
        }

        public String getRank_type() {
            return rank_type;
        }

        public String getCache_ver() {
            return cache_ver;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public List<CategoryEntity> getCategory_list() {
            return category_list;
        }

        public List<RankEntity> getRank_list() {
            return rank_list;
        }

        public List<CatalogEntity> getBooks() {
            return books;
        }

        public List<CatalogEntity> getMonth_books() {
            return month_books;
        }
    }

    /**
     * A category of the channel; its title is the tab's text.
     */
    public static class CategoryEntity extends TitleEntity {
        private String category_id;
        private String category_type;
        private String stat_code;
        private String stat_code_more;
        private String stat_params;

        /**
         * category_id and category_type are returned raw, while the stat getters below apply a
         * fallback.
         */
        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_type() {
            return category_type;
        }

        /**
         * Passed through replaceNullString with "" as the fallback, so callers can build stat
         * events from it without checking for null.
         */
        public String getStat_code() {
            return TextUtil.replaceNullString(stat_code, "");
        }

        public String getStat_code_more() {
            return TextUtil.replaceNullString(stat_code_more, "");
        }

        public String getStat_params() {
            return TextUtil.replaceNullString(stat_params, "");
        }
    }

    /**
     * A ranking of the category. sub_titles name its two periods (all time, month) where it has
     * both; the tips describe each period.
     */
    public static class RankEntity implements INetEntity {
        private String type;
        private String title;
        private String show_type;
        private String is_must_read;
        private String show_image;
        private String update_time;
        private String update_tips;
        private String month_tips;
        /**
         * Nothing here checks how many entries it holds; callers read it as given.
         */
        private List<String> sub_titles;
        private String stat_code;
        private String stat_code_open;
        /**
         * Skipped by Java serialization; it stays false until the client calls setShowDivide.
         */
        private transient boolean showDivide;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getShow_type() {
            return show_type;
        }

        /**
         * Only the exact string "1" gives true; null, "0" or "true" all give false.
         */
        public boolean isMustRead() {
            return "1".equals(is_must_read);
        }

        /**
         * Uses the same exact-"1" rule as isMustRead.
         */
        public boolean isShowImage() {
            return "1".equals(show_image);
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUpdate_tips() {
            return update_tips;
        }

        public String getMonth_tips() {
            return month_tips;
        }

        public List<String> getSub_titles() {
            return sub_titles;
        }

        /**
         * Returned raw, while getStat_code_open falls back to "" through replaceNullString.
         */
        public String getStat_code() {
            return stat_code;
        }

        public String getStat_code_open() {
            return TextUtil.replaceNullString(stat_code_open, "");
        }

        public boolean isShowDivide() {
            return showDivide;
        }

        public void setShowDivide(boolean showDivide) {
            this.showDivide = showDivide;
        }
    }
}
