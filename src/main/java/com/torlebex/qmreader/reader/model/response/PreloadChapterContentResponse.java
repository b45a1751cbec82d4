/*
 * Adds to the base response a data holder with one content entity per preloaded chapter. Each
 * entity carries its own id, title, content and content md5.
 */
package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmreader.reader.model.entity.ChapterContentEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The contents of the chapters asked for ahead of reading (/api/v1/chapter/preload-chapter-content).
 */
public class PreloadChapterContentResponse extends BaseResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        /**
         * The getter hands back this list itself, not a copy. It stays null until it is filled.
         */
        public List<ChapterContentEntity> chapter_contents;

        public List<ChapterContentEntity> getChapter_contents() {
            return chapter_contents;
        }
    }
}
