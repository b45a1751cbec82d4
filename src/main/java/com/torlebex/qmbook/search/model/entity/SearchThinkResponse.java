package com.torlebex.qmbook.search.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The suggestions while a word is typed (/api/v4/search/think): the books that match it
 * exactly, the suggested words, and similar ones, each a section with its title and statistics.
 */
public class SearchThinkResponse extends BaseResponse implements INetEntity {

    private SearchThinkData data;

    public SearchThinkData getData() {
        return data;
    }

    public static class SearchThinkData implements INetEntity {

        private SearchThinkEntity associate_accurate;

        private SearchThinkEntity search_associate;

        private SearchThinkEntity associate_similar;

        public SearchThinkEntity getAssociate_accurate() {
            return associate_accurate;
        }

        public SearchThinkEntity getSearch_associate() {
            return search_associate;
        }

        public SearchThinkEntity getAssociate_similar() {
            return associate_similar;
        }
    }

    /**
     * A section of suggestions.
     */
    public static class SearchThinkEntity implements INetEntity {

        private String title;

        private String stat_code;

        private String stat_params;

        private List<ThinkEntity> list;

        public String getTitle() {
            return title;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getStat_params() {
            return stat_params;
        }

        public List<ThinkEntity> getList() {
            return list;
        }
    }

    /**
     * One suggestion. Type "0" is the typed word itself (searching for it); the others name what
     * the suggestion is (category, tag, author, title) and may open a link (jump_type, jump_url).
     */
    public static class ThinkEntity implements INetEntity {

        private String title;

        private String original_title;

        private String type;

        private String jump_type;

        private String jump_url;

        private String sub_title;

        private String image_link;

        private String stat_code;

        private String stat_params;

        public String getTitle() {
            return title;
        }

        public String getOriginal_title() {
            return original_title;
        }

        public String getType() {
            return type;
        }

        public String getJump_type() {
            return jump_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getStat_code() {
            return stat_code;
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }

        public String getStat_params() {
            return stat_params;
        }

        public void setStat_params(String stat_params) {
            this.stat_params = stat_params;
        }

        public boolean isCurrentSearch() {
            return "0".equals(type);
        }
    }
}
