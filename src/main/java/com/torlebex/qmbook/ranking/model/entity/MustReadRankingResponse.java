package com.torlebex.qmbook.ranking.model.entity;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * A must-read or original-area history ranking: the issues it was released in (date_list, one
 * chosen), the books of the chosen issue, and for the must-read ranking its read factors, share
 * info and the year ranking's link. Field names follow the response keys.
 */
public class MustReadRankingResponse extends BaseResponse {

    private RankingData data;

    /**
     * False when the response was read from a local cache rather than the network.
     */
    private transient boolean isNetData = true;

    public RankingData getData() {
        return data;
    }

    public boolean isNetData() {
        return isNetData;
    }

    /**
     * Valid when it holds books to show.
     */
    public boolean isValidData() {
        return data != null && TextUtil.isNotEmpty(data.getBooks());
    }

    public static class RankingData implements INetEntity {
        private List<ReleaseDate> date_list;
        private List<CatalogEntity> books;
        private List<ReadFactor> read_factor_list;
        private ShareInfo share_info;
        private String year_rank_jump_url;
        private String id;
        private List<String> factor_name_list;
        private String rule_desc;
        private String rules_url;
        private String history_jump_url;
        private String year_rank_image_url;

        /** The issue shown. */
        public String getId() {
            return id;
        }

        public List<String> getFactor_name_list() {
            return factor_name_list;
        }

        public String getRule_desc() {
            return rule_desc;
        }

        public String getRules_url() {
            return rules_url;
        }

        public String getHistory_jump_url() {
            return history_jump_url;
        }

        public String getYear_rank_image_url() {
            return year_rank_image_url;
        }

        public List<ReleaseDate> getDate_list() {
            return date_list;
        }

        public List<CatalogEntity> getBooks() {
            return books;
        }

        public List<ReadFactor> getRead_factor_list() {
            return read_factor_list;
        }

        public ShareInfo getShare_info() {
            return share_info;
        }

        public String getYear_rank_jump_url() {
            return year_rank_jump_url;
        }
    }

    /**
     * An issue of the ranking: its id, the year and the month shown, a link that opens instead of
     * switching, and "1" in is_selected for the issue shown.
     */
    public static class ReleaseDate implements INetEntity {
        private String id;
        private String title_year;
        private String sub_title;
        private String stat_code;
        private String jump_url;
        private String is_selected;

        public String getId() {
            return id;
        }

        public String getTitle_year() {
            return title_year;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getJump_url() {
            return jump_url;
        }

        public boolean isSelected() {
            return "1".equals(is_selected);
        }
    }

    /**
     * A factor the ranking weighs, with its place in the list (0 first, 1 middle, 2 last).
     */
    public static class ReadFactor implements INetEntity {
        private String factor_name;
        private String factor_desc;
        private transient int positionType;

        public String getFactor_name() {
            return factor_name;
        }

        public String getFactor_desc() {
            return factor_desc;
        }

        public void setPositionType(int positionType) {
            this.positionType = positionType;
        }

        public boolean isFirst() {
            return positionType == 0;
        }

        public boolean isLast() {
            return positionType == 2;
        }
    }

    /**
     * The ranking's share info; the pages only hand it on.
     */
    public static class ShareInfo implements INetEntity {
    }
}
