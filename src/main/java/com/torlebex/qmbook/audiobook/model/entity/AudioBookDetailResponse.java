package com.torlebex.qmbook.audiobook.model.entity;

import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 有声书详情: the album as a book (title, author, cover, profile, album id) and the first of its
 * chapters; when the album has more, the last entry of the list stands for "more".
 */
public class AudioBookDetailResponse extends BaseResponse implements INetEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements INetEntity {

        private BookDetailResponse.DataBean.BookBean book;
        private List<ChapterResponse.Chapter> chapter_list;
        /**
         * "1" when the album has more chapters than the list.
         */
        private String has_more_chapter;

        public BookDetailResponse.DataBean.BookBean getBook() {
            return book;
        }

        public List<ChapterResponse.Chapter> getChapter_list() {
            return chapter_list;
        }

        public boolean hasMoreChapter() {
            return "1".equals(has_more_chapter);
        }
    }
}
