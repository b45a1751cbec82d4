/*
 * Holds the chapter list that a chapter request returns. The response wraps ChapterData, whose
 * chapter_list has one Chapter for each chapter, carrying the server's id, title, duration and
 * free_type. The transient fields playStatus, show and showSort are skipped by Java serialization.
 * They start at 0, true and false, and change only through their setters.
 */
package com.torlebex.qmbook.detail.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The server's chapter list of a book or an audio book. The play status and the show flags of a
 * chapter are set by the client for its list rows.
 */
public class ChapterResponse extends BaseResponse implements INetEntity {

    private ChapterData data;

    public ChapterData getData() {
        return data;
    }

    public void setData(ChapterData data) {
        this.data = data;
    }

    public static class ChapterData implements INetEntity {

        /**
         * Null when the response has no chapter_list. The getter hands out the list itself, not a
         * copy.
         */
        private List<Chapter> chapter_list;

        public List<Chapter> getChapter_list() {
            return chapter_list;
        }

        public void setChapter_list(List<Chapter> chapter_list) {
            this.chapter_list = chapter_list;
        }
    }

    public static class Chapter implements INetEntity {

        private String id;

        private String title;

        /**
         * Kept as the server's string; nothing here parses it into a number.
         */
        private String duration;

        /**
         * 1 when the chapter of an album is free to listen.
         */
        private int free_type;

        /**
         * 0 not playing, 1 playing, 2 paused.
         */
        private transient int playStatus;

        /**
         * Starts true, so a row counts as shown until setShow(false) is called.
         */
        private transient boolean show = true;

        private transient boolean showSort;

        public String getId() {
            return id;
        }

        public int getFree_type() {
            return free_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * Returns the 0/1/2 code documented on the field; nothing here checks that the value is in
         * range.
         */
        public int getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public boolean isShowSort() {
            return showSort;
        }

        public void setShowSort(boolean showSort) {
            this.showSort = showSort;
        }
    }
}
