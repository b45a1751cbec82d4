/*
 * Holds the shelf's floating banner as one BannerFloatInfo whose fields are all kept as strings.
 * The three is...Type checks compare user_type with the constant codes to decide who sees it.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

/**
 * 书架运营浮窗：一张图、跳转链接和展示对象
 */
public class ShelfFloatingEntity {
    /**
     * Null until setBanner is called, so callers of getBanner must handle a missing banner.
     */
    private BannerFloatInfo banner;

    public BannerFloatInfo getBanner() {
        return banner;
    }

    public void setBanner(BannerFloatInfo banner) {
        this.banner = banner;
    }

    public static class BannerFloatInfo {
        /**
         * 展示对象：全部用户
         */
        public static final String USER_TYPE_ALL = "0";
        /**
         * 展示对象：VIP 用户
         */
        public static final String USER_TYPE_VIP = "1";
        /**
         * 展示对象：非 VIP 用户
         */
        public static final String USER_TYPE_NON_VIP = "2";

        private String id;
        private String image_link;
        private String jump_url;
        private String stat_code;
        /**
         * 可关闭的次数，空为不限
         */
        private String close_limit;
        /**
         * Meant to hold one of the USER_TYPE codes; any other value, null included, makes all
         * three type checks return false.
         */
        private String user_type;

        public String getId() {
            return id;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getClose_limit() {
            return close_limit;
        }

        public String getUser_type() {
            return user_type;
        }

        /**
         * Calling equals on the constant keeps a null user_type from throwing; it just gives
         * false.
         */
        public boolean isAllUserType() {
            return USER_TYPE_ALL.equals(user_type);
        }

        public boolean isVipType() {
            return USER_TYPE_VIP.equals(user_type);
        }

        public boolean isNonVipType() {
            return USER_TYPE_NON_VIP.equals(user_type);
        }
    }
}
