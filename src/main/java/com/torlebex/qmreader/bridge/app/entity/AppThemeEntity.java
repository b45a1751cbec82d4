/*
 * Carries a theme configuration from the network. It holds a show status, a nav background color,
 * several image URLs, a menu item color code and a grey-theme flag, all as strings. Getters
 * replace null through TextUtil.replaceNullString, using "0" as the default for the two status
 * codes. The is* methods turn the coded strings into booleans, getBgColor parses the color string
 * into an int, and getWhiteColor loads the white color resource from the application context and
 * caches it in the object.
 */
package com.torlebex.qmreader.bridge.app.entity;

import android.graphics.Color;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

@Keep
public class AppThemeEntity implements INetEntity {

    /**
     * Cached color value for getWhiteColor; 0 means it has not been loaded yet.
     */
    private int whiteColor;
    /**
     * 0 或空：七猫皮肤
     * 2：远程皮肤
     */
    private String show_status;

    private String nav_bg_color;//背景色
    private String navigation_bg_url;//组件背景
    private String recommend_top_bg_url;
    private String banner_bg_url;
    private String bookshelf_title_url;//书架标题
    private String free_read_img_url;
    private String menu_item_color; //"0"：默认颜色，"1"：白色
    /**
     * Starts as "0" and is read directly without null replacement; only the exact value "1" makes
     * isGreyTheme true.
     */
    private String is_grey_theme = "0"; //0：非灰度 1：灰度换肤

    /**
     * Loads R.color.white from the application context and stores it in whiteColor. The load is
     * repeated whenever the stored value is not positive.
     */
    public int getWhiteColor() {
        if (whiteColor <= 0) {
            return whiteColor = ContextCompat.getColor(ReaderApplicationLike.getContext(), R.color.white);
        }
        return whiteColor;
    }

    public String getBanner_bg_url() {
        return TextUtil.replaceNullString(banner_bg_url);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
     * 0xFFFF0000. An empty or malformed string throws, the exception is swallowed and 0 is
     * returned.
     */
    public int getBgColor() {
        try {
            return Color.parseColor(getNav_bg_color());
        } catch (Exception e) {
        }
        return 0;
    }

    public String getBookshelf_title_url() {
        return TextUtil.replaceNullString(bookshelf_title_url);
    }

    public String getFree_read_img_url() {
        return TextUtil.replaceNullString(free_read_img_url);
    }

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

    public String getShow_status() {
        return TextUtil.replaceNullString(show_status, "0");
    }

    /**
     * A null menu_item_color reads as "0", so it counts as the default color; a value such as "2"
     * makes both isDefaultColor and isWhiteColor false.
     */
    public boolean isDefaultColor() {
        return "0".equals(getMenu_item_color());
    }

    public boolean isGreyTheme() {
        return "1".equals(is_grey_theme);
    }

    /**
     * Reads the raw field, so null, an empty value per TextUtil.isEmpty, and "0" all select the
     * default theme.
     */
    public boolean isTorlebexTheme() {
        return TextUtil.isEmpty(show_status) || "0".equals(show_status);
    }

    /**
     * Only "2" selects the remote theme. A value such as "1" makes both this and isTorlebexTheme
     * false.
     */
    public boolean isRemoteTheme() {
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

    /**
     * Prints the raw fields, so unset values appear as null rather than the defaults the getters
     * return.
     */
    @Override
    public String toString() {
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
