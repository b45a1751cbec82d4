/*
 * Holds ad placement settings for reading scenes, the response data bean the class comment
 * describes. Four reader scenes (chapter, chapter end, chapter stay, page turn) each map to an
 * AdLinkConfig with an interval and a list of positions. Each position carries optional no_ad,
 * coin and text limit entries. Numbers arrive as strings and are parsed on read, falling back to 0
 * for null or malformed text. Scene getters and the position list getter substitute empty
 * defaults, so callers can reach a scene's positions without null checks.
 */
package com.torlebex.qmservice.ad.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字漫游接口返回数据bean
 */
public class AdWordLinkleBean {
    /**
     * Each scene config may be null until first read; the matching getter then creates and keeps
     * an empty AdLinkConfig.
     */
    public AdLinkConfig reader_chapter;
    public AdLinkConfig reader_chapter_end;
    public AdLinkConfig reader_chapter_stay;
    public AdLinkConfig reader_page_turn;
    /**
     * Kept as text; the int getters below parse it on every call.
     */
    public String total_coin_count;
    public String total_coin_count_again;

    /**
     * On a null field this creates and stores an empty config, so repeated calls return the same
     * instance until a setter replaces it. An empty config reports interval 0 and no positions.
     */
    public AdLinkConfig getReader_chapter() {
        if (reader_chapter == null) {
            reader_chapter = new AdLinkConfig();
        }
        return reader_chapter;
    }
    public AdLinkConfig getReader_chapter_end() {
        if (reader_chapter_end == null) {
            reader_chapter_end = new AdLinkConfig();
        }
        return reader_chapter_end;
    }
    public AdLinkConfig getReader_chapter_stay() {
        if (reader_chapter_stay == null) {
            reader_chapter_stay = new AdLinkConfig();
        }
        return reader_chapter_stay;
    }
    public AdLinkConfig getReader_page_turn() {
        if (reader_page_turn == null) {
            reader_page_turn = new AdLinkConfig();
        }
        return reader_page_turn;
    }
    /**
     * Integer.parseInt throws for null, blank, padded or non-numeric text and for values outside
     * int range, and each case yields 0. For example "30" gives 30, " 30" gives 0 and "3000000000"
     * gives 0.
     */
    public int getTotal_coin_count() {
        try {
            return Integer.parseInt(total_coin_count);
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * Same parse-or-0 rule as getTotal_coin_count, applied to the repeat count.
     */
    public int getTotal_coin_count_again() {
        try {
            return Integer.parseInt(total_coin_count_again);
        }catch (Exception e){
            return 0;
        }
    }

    public void setReader_chapter(AdLinkConfig reader_chapter) {
        this.reader_chapter = reader_chapter;
    }
    public void setReader_chapter_end(AdLinkConfig reader_chapter_end) {
        this.reader_chapter_end = reader_chapter_end;
    }
    public void setReader_chapter_stay(AdLinkConfig reader_chapter_stay) {
        this.reader_chapter_stay = reader_chapter_stay;
    }
    public void setReader_page_turn(AdLinkConfig reader_page_turn) {
        this.reader_page_turn = reader_page_turn;
    }
    public void setTotal_coin_count(String total_coin_count) {
        this.total_coin_count = total_coin_count;
    }
    public void setTotal_coin_count_again(String total_coin_count_again) {
        this.total_coin_count_again = total_coin_count_again;
    }


    /**
     * Settings for one reader scene: an interval value and the positions that belong to it.
     */
    public static class AdLinkConfig {
        public String show_interval;
        public List<AdLinkConfigPos> position_list;

        /**
         * When unset, this returns a new empty list that is not stored, so items added to it are
         * not kept; setPosition_list is the way to attach entries.
         */
        public List<AdLinkConfigPos> getPosition_list() {
            if (position_list == null) {
                return new ArrayList<>();
            }
            return position_list;
        }

        /**
         * Returns 0 for missing or unparsable text, so a stored "0" cannot be told apart from an
         * absent value.
         */
        public int getShow_interval() {
            try {
                return Integer.parseInt(show_interval);
            }catch (Exception e){
                return 0;
            }
        }

        public void setPosition_list(List<AdLinkConfigPos> position_list) {
            this.position_list = position_list;
        }
        public void setShow_interval(String show_interval) {
            this.show_interval = show_interval;
        }

        @Override
        public String toString() {
            return "AdLinkConfig{" +
                    "show_interval='" + show_interval + '\'' +
                    ", position_list=" + position_list +
                    '}';
        }
    }

    /**
     * One position within a scene, with its own show percentage and three optional limit entries.
     */
    public static  class AdLinkConfigPos {
        public String position_id;
        public String show_percent;
        public AdLinkConfigPosLimit no_ad;
        public AdLinkConfigPosLimit coin;
        public AdLinkConfigPosLimit text;

        /**
         * Unlike the scene getters, the three limit getters return the stored reference and can
         * return null.
         */
        public AdLinkConfigPosLimit getCoin() {
            return coin;
        }
        public AdLinkConfigPosLimit getNo_ad() {
            return no_ad;
        }
        /**
         * Null maps to an empty string, so comparisons by id need no null guard.
         */
        public String getPosition_id() {
            if (position_id == null) {
                return "";
            }
            return position_id;
        }
        /**
         * Same parse-or-0 rule: "25" gives 25, while "25%" gives 0.
         */
        public int getShow_percent() {
            try {
                return Integer.parseInt(show_percent);
            }catch (Exception e){
                return 0;
            }
        }
        public AdLinkConfigPosLimit getText() {
            return text;
        }
        public void setCoin(AdLinkConfigPosLimit coin) {
            this.coin = coin;
        }
        public void setNo_ad(AdLinkConfigPosLimit no_ad) {
            this.no_ad = no_ad;
        }
        public void setPosition_id(String position_id) {
            this.position_id = position_id;
        }
        public void setShow_percent(String show_percent) {
            this.show_percent = show_percent;
        }
        public void setText(AdLinkConfigPosLimit text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "AdLinkConfigPos{" +
                    "position_id='" + position_id + '\'' +
                    ", show_percent='" + show_percent + '\'' +
                    ", no_ad=" + no_ad +
                    ", coin=" + coin +
                    ", text=" + text +
                    '}';
        }
    }



    /**
     * Numeric limits for one variant of a position, all stored as strings.
     */
    public static  class AdLinkConfigPosLimit {

        public String show_percent;
        public String limit;
        /**
         * coin and again_coin have no accessors here and are read through the public fields.
         */
        public String coin;
        public String again_coin;
        /**
         * Parse-or-0 rule: "-1" parses to -1, so negative values pass through unchanged.
         */
        public int getLimit() {
            try {
                return Integer.parseInt(limit);
            }catch (Exception e){
                return 0;
            }
        }
        public int getShow_percent() {
            try {
                return Integer.parseInt(show_percent);
            }catch (Exception e){
                return 0;
            }
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }
        public void setShow_percent(String show_percent) {
            this.show_percent = show_percent;
        }

        @Override
        public String toString() {
            return "AdLinkConfigPosLimit{" +
                    "show_percent='" + show_percent + '\'' +
                    ", limit='" + limit + '\'' +
                    ", coin='" + coin + '\'' +
                    '}';
        }
    }

}
