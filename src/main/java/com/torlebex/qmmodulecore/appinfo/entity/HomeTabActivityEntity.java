package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The home screen's campaign popups and floating entries from the delayed config.
 */
public class HomeTabActivityEntity implements INetEntity, Serializable {
    public List<PopupEntity> popups;
    public List<PopupEntity> floats;

    /**
     * One popup or float: what it shows, when (start/end in seconds), on which home tabs, and how
     * often a day (show_count, 0 for no limit). showedCount and lastShowTime are kept by the app.
     */
    public static class PopupEntity implements INetEntity, Serializable {
        public String id;
        public String title;
        public String image;
        public String jump_url;
        public String button_title;
        /**
         * Seconds the float stays before it closes itself.
         */
        public int countdown;
        public int show_count;
        public long start_time;
        public long end_time;
        /**
         * The home tab indices it may show on; empty for every tab.
         */
        public List<Integer> tabs;
        public int showedCount;
        public long lastShowTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getButton_title() {
            return button_title;
        }

        public int getCountdown() {
            return countdown;
        }

        public int getShow_count() {
            return show_count;
        }

        public int getShowedCount() {
            return showedCount;
        }

        public void setShowedCount(int showedCount) {
            this.showedCount = showedCount;
        }

        public void addShowedCount() {
            showedCount++;
        }

        public long getLastShowTime() {
            return lastShowTime;
        }

        public void setLastShowTime(long lastShowTime) {
            this.lastShowTime = lastShowTime;
        }

        /**
         * Now lies within the campaign's time (an unset end means no end).
         */
        public boolean isActTime() {
            long now = System.currentTimeMillis() / 1000;
            return now >= start_time && (end_time <= 0 || now <= end_time);
        }

        public boolean canShowByCount() {
            return show_count <= 0 || showedCount < show_count;
        }

        public boolean tabCanShow(int tabIndex) {
            return tabs == null || tabs.isEmpty() || tabs.contains(tabIndex);
        }
    }
}
