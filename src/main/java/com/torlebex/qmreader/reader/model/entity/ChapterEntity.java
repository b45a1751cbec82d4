package com.torlebex.qmreader.reader.model.entity;

import java.util.List;

/**
 * A book's chapter list as the server gives it: the list's version and how to read it (meta), the
 * chapters (all of them, or those after the one the reader has when meta.is_incr is 1) and
 * whether the whole book is to be downloaded ("1").
 */
public class ChapterEntity {
    private Meta meta;
    private List<Chapter> chapter_lists;
    private String auto_download;

    public Meta getMeta() {
        return meta;
    }

    public List<Chapter> getChapter_lists() {
        return chapter_lists;
    }

    public String getAuto_download() {
        return auto_download;
    }

    public static class Meta {
        /**
         * -1 when the server has no list for the book.
         */
        private int chapter_ver = -1;
        /**
         * How many chapters ahead the reader caches.
         */
        private int cache_chapter_num;
        /**
         * 1 the book is finished.
         */
        private int over;
        /**
         * 1 the list holds only the chapters after the reader's last one.
         */
        private int is_incr;
        /**
         * "1" the book was taken off the shelf.
         */
        private String is_bad_book;
        private String is_voice_black;

        public int getChapter_ver() {
            return chapter_ver;
        }

        public int getCache_chapter_num() {
            return cache_chapter_num;
        }

        public int getOver() {
            return over;
        }

        public int getIs_incr() {
            return is_incr;
        }

        public String getIs_bad_book() {
            return is_bad_book;
        }

        public String getIs_voice_black() {
            return is_voice_black;
        }
    }

    public static class Chapter {
        private String id;
        private String title;
        private int index;
        private String content_md5;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }

        public String getContent_md5() {
            return content_md5;
        }
    }
}
