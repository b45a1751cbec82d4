package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The screen popups of a gender's pages (DefaultServerApi.getScreenPopupData): the floating ads,
 * of which the mine tab shows my_center. forceShow is set by the app: show the floater even if it
 * was shown before.
 */
public class ScreenPopupNewResponse implements INetEntity {
    private FloatAd float_ad;

    public FloatAd getFloat_ad() {
        return float_ad;
    }

    public void setFloat_ad(FloatAd float_ad) {
        this.float_ad = float_ad;
    }

    public transient boolean forceShow;

    /**
     * The floating ads by page.
     */
    public static class FloatAd implements INetEntity {
        private PopupNode my_center;

        public PopupNode getMy_center() {
            return my_center;
        }

        public void setMy_center(PopupNode my_center) {
            this.my_center = my_center;
        }
    }

    /**
     * A floater: its picture and link, its events' codes, and how many times it may be closed before
     * it is shown no more (total; -1 without a limit).
     */
    public static class PopupNode implements INetEntity {
        private String image;
        private String link;
        private String statistical_code;
        private int total = -1;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getStatistical_code() {
            return statistical_code;
        }

        public void setStatistical_code(String statistical_code) {
            this.statistical_code = statistical_code;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        private String stat_code;

        public String getStat_code() {
           return stat_code == null ? "" : stat_code;
        }

        public void setStat_code(String stat_code) {
           this.stat_code = stat_code;
        }
    }
}
