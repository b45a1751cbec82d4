/*
 * Holds one reader wallpaper entry. It is built either from server fields, with or without an id,
 * or as a local theme entry that has only a type, visibility and name. Two theme-type values are
 * kept in step at construction through VipWallPaperManager: theme_type holds the server value and
 * themeType the local one, each derived from the other. The setters change them independently. VIP
 * status comes from the string v, read through getV. The nested Experience records a trial of a
 * wallpaper, with its expiry stored as a decimal string.
 */
package com.torlebex.qmreader.reader.config;

import androidx.annotation.Keep;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

@Keep
public class WallPaper {
    private String ver;
    private String link;
    private String icon;
    private String pad_link;
    /**
     * No constructor takes a path, so it stays null until setPath is called.
     */
    private String path;
    private String round_icon;

    private String name;
    private String size;
    private String pad_size;
    /** value: "1" vip wallpaper, != "1" normal wallpaper */
    private String v;
    /** value: if visible ,true display, false hide the wallpaper **/
    private boolean visible;
    /**
     * This is the local theme type; the server constructors derive it with convertServerThemeType.
     */
    private int themeType;
    private String id;
    /** theme type as returned by the server **/
    private int theme_type;

    public WallPaper(String id, String round_icon, String icon, String link, String pad_link,
                     String name, String size, String pad_size, String vip, int server_theme_type, String ver) {
        // Server-built entries always start visible.
        this.visible = true;
        this.id = id;
        this.round_icon = round_icon;
        this.icon = icon;
        this.link = link;
        this.pad_link = pad_link;
        this.name = name;
        this.size = size;
        this.pad_size = pad_size;
        this.v = vip;
        // Both forms are stored: theme_type keeps the raw server number, while themeType holds its
        // converted local form.
        this.themeType = VipWallPaperManager.convertServerThemeType(server_theme_type);
        this.theme_type = server_theme_type;
        this.ver = ver;
    }

    /**
     * This is the same as the constructor with an id, except the id stays null; getId then returns
     * the replaceNullString result.
     */
    public WallPaper(String round_icon, String icon, String link, String pad_link, String name, String size, String pad_size,
                     String vip, int server_theme_type, String ver) {
        this.visible = true;
        this.round_icon = round_icon;
        this.icon = icon;
        this.link = link;
        this.pad_link = pad_link;
        this.name = name;
        this.size = size;
        this.pad_size = pad_size;
        this.v = vip;
        this.themeType = VipWallPaperManager.convertServerThemeType(server_theme_type);
        this.theme_type = server_theme_type;
        this.ver = ver;
    }

    /**
     * Local entries set v to "0", so isVipWallPaper is false. theme_type is derived back from
     * themeType by normalizeThemeType, while link, icon and id remain null.
     */
    public WallPaper(int themeType, boolean visible, String name) {
        this.name = name;
        this.v = "0";
        this.visible = visible;
        this.themeType = themeType;
        this.theme_type = VipWallPaperManager.normalizeThemeType(this.themeType);
    }

    public String getIcon() {
        return icon;
    }

    /**
     * replaceNullString covers entries built without an id.
     */
    public String getId() {
        return TextUtil.replaceNullString(id);
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPad_link() {
        return pad_link;
    }

    public String getPad_size() {
        return pad_size;
    }

    public String getPath() {
        return path;
    }

    public String getRound_icon() {
        return round_icon;
    }

    public String getSize() {
        return size;
    }

    public int getThemeType() {
        return themeType;
    }

    public int getTheme_type() {
        return theme_type;
    }

    /**
     * 获取是否是VIP壁纸，"1"表示VIP壁纸，"0"表示非VIP壁纸
     */
    public String getV() {
        return TextUtil.replaceNullString(v);
    }

    public String getVer() {
        return ver;
    }

    /**
     * Only a value exactly equal to "1" counts as VIP; "0" or any other value means a normal
     * wallpaper.
     */
    public boolean isVipWallPaper() {
        return "1".equals(getV());
    }
    
    public boolean isVisible() {
        return visible;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPad_link(String pad_link) {
        this.pad_link = pad_link;
    }

    public void setPad_size(String pad_size) {
        this.pad_size = pad_size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRound_icon(String round_icon) {
        this.round_icon = round_icon;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public void setTheme_type(int theme_type) {
        this.theme_type = theme_type;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The output leaves out id, icon, round_icon, the sizes and visible.
     */
    @Override
    public String toString() {
        return "WallPaper{" +
                "link='" + link + '\'' +
                ", pad_link='" + pad_link + '\'' +
                ", name='" + name + '\'' +
                ", v='" + v + '\'' +
                ", ver='" + ver + '\'' +
                ", themeType=" + themeType +
                ", path='" + path + '\'' +
                ", theme_type=" + theme_type +
                '}';
    }

    /**
     * This is the server entity for a wallpaper trial: the wallpaper's id and name plus when the
     * trial ends.
     */
    public static class Experience implements INetEntity {
        /**
         * 壁纸id
         */
        public String id;
        /** the name of the wallpaper which is in use in experience. */
        public String name;
        /** the expired time of experience. */
        public String expire_time;

        /**
         * The expiry is stored as text, so 123456 becomes "123456".
         */
        public Experience(String id, String name, long expiredTime) {
            this.name = name;
            this.expire_time = String.valueOf(expiredTime);
            this.id = id;
        }

        /**
         * get the time stamp which when the the experience get expired.
         */
        public long getExpiredTime() {
            // parseLongOrDefault turns expire_time back into a long, with 0 as the default.
            return ReaderUtil.parseLongOrDefault(expire_time, 0L);
        }

        public String getId() {
            return TextUtil.replaceNullString(id);
        }

        /**
         * the name of the wallpaper which is in use in experience.
         */
        public String getName() {
            return name;
        }

        /**
         * This setter stores the string form, matching how the constructor saves the value.
         */
        public void setExpiredTime(long expiredTime) {
            this.expire_time = String.valueOf(expiredTime);
        }
    }
}
