/*
 * Holds a theme payload of string fields (display status, navigation colour, background image
 * URLs, menu colour mode and grey mode) and turns them into typed answers for the UI. Getters pass
 * each URL or colour field through TextUtil.replaceNullString. Boolean checks compare status codes
 * against fixed strings. getBgColor parses the navigation colour into an ARGB int. getWhiteColor
 * resolves a colour resource through the application context.
 */
package com.torlebex.qmmodulecore.appinfo.entity;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.torlebex.qmmodulecore.R;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;

public class AppThemeEntity implements INetEntity {
    /**
     * 主题状态：0表示默认主题，2表示远程皮肤
     */
    private String show_status;

    /**
     * 导航栏背景颜色
     */
    private String nav_bg_color;

    /**
     * 导航栏背景图片
     */
    private String navigation_bg_url;

    /**
     * 推荐页顶部背景图
     */
    private String recommend_top_bg_url;

    /**
     * 横幅背景图片
     */
    private String banner_bg_url;

    /**
     * 书架标题背景
     */
    private String bookshelf_title_url;

    /**
     * 免费专区背景
     */
    private String free_read_img_url;
    /**
     * "0"：默认颜色
     * "1"：白色
     * <p>
     * 默认 "0"
     */
    private String menu_item_color;

    /**
     * "0":不是 灰度主题
     * "1"：第一种灰色主题
     * "2"：第二种灰色主题
     * 默认 "0"，不是灰色主题
     */
    private String is_grey_theme = "0";

    /**
     * Starts at 0 and is only written by getWhiteColor.
     */
    private int whiteColor;

    /**
     * Looks up R.color.white through AppContextHolder whenever the stored value is zero or
     * negative, stores the result and returns it.
     */
    public int getWhiteColor() {
        if (whiteColor <= 0) {
            whiteColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.white);
        }
        return whiteColor;
    }

    public String getBanner_bg_url() {
        return TextUtil.replaceNullString(banner_bg_url);
    }

    /**
     * Any string that Color.parseColor rejects, including an empty one, gives 0. For example
     * "#FF0000" gives 0xFFFF0000, while "red!" gives 0. A 0 result looks the same as a real
     * "#00000000".
     */
    public int getBgColor() {
        try {
            return Color.parseColor(getNav_bg_color());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getBookshelf_title_url() {
        return TextUtil.replaceNullString(bookshelf_title_url);
    }

    public String getFree_read_img_url() {
        return TextUtil.replaceNullString(free_read_img_url);
    }

    /**
     * Passes "0" as the fallback, so isDefaultColor and isWhiteColor test the fallback value
     * rather than a raw null.
     */
    public String getMenu_item_color() {
        return TextUtil.replaceNullString(menu_item_color, "0");
    }

    public String getNav_bg_color() {
        return TextUtil.replaceNullString(nav_bg_color);
    }

    public String getNavigation_bg_url() {
        return TextUtil.replaceNullString(navigation_bg_url);
    }

    public String getRecommend_top_bg_url() {
        return TextUtil.replaceNullString(recommend_top_bg_url);
    }

    /**
     * 0表示默认主题，2表示远程皮肤，为空时返回"0"
     */
    public String getShow_status() {
        return TextUtil.replaceNullString(show_status, "0");
    }

    /**
     * True only for "0". It never holds at the same time as isWhiteColor, and any other code such
     * as "2" makes both false.
     */
    public boolean isDefaultColor() {
        return "0".equals(getMenu_item_color());
    }

    /**
     * "1"为：灰色主题
     */
    public boolean isGreyTheme() {
        // Reads the raw field, which starts as "0". If the setter stores null, both grey checks
        // return false.
        return "1".equals(is_grey_theme);
    }

    public boolean isGreyTheme2() {
        return "2".equals(is_grey_theme);
    }

    /**
     * Reads show_status directly, so null, empty and "0" all count. A status such as "1" is
     * neither this theme nor a remote one.
     */
    public boolean isTorlebexTheme() {
        return TextUtil.isEmpty(show_status) || "0".equals(show_status);
    }

    public boolean isRemoteTheme() {
        // Matches only "2". A missing status goes through getShow_status with the "0" fallback, so
        // it never matches here.
        return "2".equals(getShow_status());
    }

    public boolean isWhiteColor() {
        return "1".equals(getMenu_item_color());
    }

    public void setBanner_bg_url(String banner_bg_url) {
        this.banner_bg_url = banner_bg_url;
    }

    public void setBookshelf_title_url(String bookshelf_title_url) {
        this.bookshelf_title_url = bookshelf_title_url;
    }

    public void setFree_read_img_url(String free_read_img_url) {
        this.free_read_img_url = free_read_img_url;
    }

    public void setIs_grey_theme(String is_grey_theme) {
        this.is_grey_theme = is_grey_theme;
    }

    public void setMenu_item_color(String menu_item_color) {
        this.menu_item_color = menu_item_color;
    }

    public void setNav_bg_color(String nav_bg_color) {
        this.nav_bg_color = nav_bg_color;
    }

    public void setNavigation_bg_url(String navigation_bg_url) {
        this.navigation_bg_url = navigation_bg_url;
    }

    public void setRecommend_top_bg_url(String recommend_top_bg_url) {
        this.recommend_top_bg_url = recommend_top_bg_url;
    }

    public void setShow_status(String show_status) {
        this.show_status = show_status;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so null values appear as "null". whiteColor shows 0 until
        // getWhiteColor has run.
        return "AppThemeEntity{" +
                "show_status='" + show_status + '\'' +
                ", nav_bg_color='" + nav_bg_color + '\'' +
                ", navigation_bg_url='" + navigation_bg_url + '\'' +
                ", recommend_top_bg_url='" + recommend_top_bg_url + '\'' +
                ", banner_bg_url='" + banner_bg_url + '\'' +
                ", bookshelf_title_url='" + bookshelf_title_url + '\'' +
                ", free_read_img_url='" + free_read_img_url + '\'' +
                ", menu_item_color='" + menu_item_color + '\'' +
                ", is_grey_theme='" + is_grey_theme + '\'' +
                ", whiteColor=" + whiteColor +
                '}';
    }
}
