/*
 * Describes one tab: its title, type key, selection state, optional icon resource ids, and a few
 * display flags and text sizes. Icon lookups choose an entry from the icons array by array length
 * and the current selection. The tab type falls back to a default key when unset, and isRecommend
 * is derived from that fallback-aware value.
 */
package com.torlebex.qmbook.store.model.entity;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

public class TabEntity implements INetEntity {
    private String title;
    private int[] icons;//第一个默认 ，第二个选中， 第三个 新样式的
    private boolean isSelected;
    @DrawableRes
    private int imgResId;
    private String tabType;
    /**
     * Final and set only by the constructors; the two-argument constructor leaves it false.
     */
    private final boolean isImage; // 是否是图片专版
    private boolean isShowReadPoint;// 是否显示小点
    public boolean isWhiteColor;// 一些标签固定为白色
    public float normalSize = 0;//文字大小
    public float selectedSize = 0;//选中的大小

    public TabEntity(String title, String tabType) {
        this.title = title;
        this.tabType = tabType;
        this.isImage = false;
    }

    public TabEntity(String title, String tabType, boolean isImage) {
        this.title = title;
        this.tabType = tabType;
        this.isImage = isImage;
    }

    public int getImgResId() {
        return imgResId;
    }

    /**
     * Returns 0 for a null or empty array, and the single entry for a one-element array. Otherwise
     * it returns index 1 when selected and index 0 when not, ignoring any third entry.
     */
    public int getNormalIcon() {
        if (icons == null || icons.length <= 0) {
            return 0;
        } else {
            if (icons.length < 2) {
                return icons[0];
            } else {
                return isSelected ? icons[1] : icons[0];
            }
        }
    }

    /**
     * An empty or null tabType reads as "girl", so callers always get a non-empty key.
     */
    public @NonNull String getTabType() {
        return TextUtil.isEmpty(tabType) ? "girl" : tabType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * With three or more icons, index 2 wins regardless of selection. For example, icons {a, b, c}
     * give c whether or not the tab is selected. Shorter arrays behave as in getNormalIcon.
     */
    public int getWhiteIcon() {
        if (icons == null || icons.length <= 0) {
            return 0;
        } else {
            if (icons.length < 2) {
                return icons[0];
            } else if (icons.length < 3) {
                return isSelected ? icons[1] : icons[0];
            } else {
                return icons[2];
            }
        }
    }

    public boolean isImage() {
        return isImage;
    }

    /**
     * Goes through getTabType, so an unset tabType becomes "girl" and gives false.
     */
    public boolean isRecommend() {
        return "pick".equals(getTabType());
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowReadPoint() {
        return isShowReadPoint;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowReadPoint(boolean showReadPoint) {
        isShowReadPoint = showReadPoint;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * Returns this so calls can be chained; the title may be set to null.
     */
    public TabEntity setTitle(String title) {
        this.title = title;
        return this;
    }
}
