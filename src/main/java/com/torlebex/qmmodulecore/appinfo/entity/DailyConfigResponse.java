/*
 * Holds a daily config answer: the generic response wraps DailyConfigData, whose one field is the
 * voice data. TeenBean stores its eight counts as the strings received, and each getter converts
 * its own field through toInt, so reading a count never throws and bad text reads as 0.
 */
package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.io.Serializable;

/**
 * The configuration the app loads once a day: the listening voices, and the young mode's popup
 * counts kept on the device.
 */
public class DailyConfigResponse extends BaseGenericResponse<DailyConfigResponse.DailyConfigData> {

    public static class DailyConfigData implements INetEntity {
        public VoiceInitData voice_data;
    }

    /**
     * How often the young mode popup was shown (total and per tab) and how often it may be. The
     * counts are kept as strings; a missing or unreadable one counts as 0.
     */
    public static class TeenBean implements INetEntity, Serializable {
        /**
         * Kept as raw text; nothing is parsed until a getter is called.
         */
        private String total_times;
        private String teenager_times;
        private String shelf_times;
        private String bookshelf_teenager_times;
        private String store_times;
        private String bookstore_teenager_times;
        private String mine_times;
        private String mine_teenager_times;

        /**
         * Null gives 0; otherwise the trimmed text is parsed, and any NumberFormatException also
         * gives 0. For example " 12 " gives 12, while "3.5", "abc" and "99999999999", which
         * overflows int, all give 0.
         */
        private static int toInt(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Each getter has this shape: its own field through toInt, so an unset count reads 0, not
         * null.
         */
        public int getTotal_times() {
            return toInt(total_times);
        }

        public void setTotal_times(String total_times) {
            this.total_times = total_times;
        }

        public int getTeenager_times() {
            return toInt(teenager_times);
        }

        public void setTeenager_times(String teenager_times) {
            this.teenager_times = teenager_times;
        }

        public int getShelf_times() {
            return toInt(shelf_times);
        }

        public void setShelf_times(String shelf_times) {
            this.shelf_times = shelf_times;
        }

        public int getBookshelf_teenager_times() {
            return toInt(bookshelf_teenager_times);
        }

        public void setBookshelf_teenager_times(String bookshelf_teenager_times) {
            this.bookshelf_teenager_times = bookshelf_teenager_times;
        }

        public int getStore_times() {
            return toInt(store_times);
        }

        public void setStore_times(String store_times) {
            this.store_times = store_times;
        }

        public int getBookstore_teenager_times() {
            return toInt(bookstore_teenager_times);
        }

        public void setBookstore_teenager_times(String bookstore_teenager_times) {
            this.bookstore_teenager_times = bookstore_teenager_times;
        }

        public int getMine_times() {
            return toInt(mine_times);
        }

        public void setMine_times(String mine_times) {
            this.mine_times = mine_times;
        }

        public int getMine_teenager_times() {
            return toInt(mine_teenager_times);
        }

        /**
         * Like every setter here, it stores the text as given, null or non-numeric included; such
         * a value only shows as 0 when read back.
         */
        public void setMine_teenager_times(String mine_teenager_times) {
            this.mine_teenager_times = mine_teenager_times;
        }
    }
}
