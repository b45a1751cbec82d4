/*
 * Maps the data block of the reader's start-up response. It carries the A/B groups, the config
 * rules, a list of book ids and two pop configs. All of them are public fields that plain getters
 * return without any check.
 */
package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmreader.reader.model.entity.AbTestEntity;
import com.torlebex.qmreader.reader.model.entity.ConfigRule;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The reader's start-up settings (/api/v1/reader/init).
 */
public class ReaderInitResponse implements INetEntity {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        public AbTestEntity ab_test;
        public ConfigRule config_rules;
        /**
         * The book ids are kept as strings. The getter returns this same list, so a caller's
         * changes show up here.
         */
        public List<String> illustration_book_ids;
        public FatBookPopConfig fat_book_pop;
        /**
         * Has the same key name as the latest_chapter_pop group in ab_test. That one holds the A/B
         * mode, while this field holds the pop's config.
         */
        public QuitReaderPopConfig latest_chapter_pop;

        public AbTestEntity getAb_test() {
            return ab_test;
        }

        public ConfigRule getConfig_rules() {
            return config_rules;
        }

        public List<String> getIllustration_book_ids() {
            return illustration_book_ids;
        }

        public FatBookPopConfig getFat_book_pop() {
            return fat_book_pop;
        }

        public QuitReaderPopConfig getLatest_chapter_pop() {
            return latest_chapter_pop;
        }
    }

    /**
     * The pop shown on quitting the reader at the latest chapter; kept as a whole in preferences.
     */
    public static class QuitReaderPopConfig implements INetEntity {
    }
}
