package com.torlebex.qmbook.classify.model.response;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * One page of the books of a category, with the filters that narrow it and, on the first page, a
 * recommended block.
 */
public class ClassifyBookListResponse extends BaseResponse implements INetEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        private String title;

        /**
         * 分类说明
         */
        private String annotation;

        private String stat_params;

        private List<BookStoreBookEntity> books;

        private List<SecondCategorysItems> filters;

        private RecommendBook recommend;

        private MetaBean meta;

        public String getTitle() {
            return title;
        }

        public String getAnnotation() {
            return annotation;
        }

        public String getStat_params() {
            return stat_params;
        }

        public List<BookStoreBookEntity> getBooks() {
            return books;
        }

        public List<SecondCategorysItems> getFilters() {
            return filters;
        }

        public RecommendBook getRecommend() {
            return recommend;
        }

        public MetaBean getMeta() {
            return meta;
        }

        /**
         * Paging and statistics of the list.
         */
        public static class MetaBean implements INetEntity {

            public String stat_code;

            public String stat_params;

            private int total_pages;

            /**
             * "1" when the list is to be supplemented with more books.
             */
            private String need_supplement;

            public int getTotal_pages() {
                return total_pages;
            }

            public String getNeed_supplement() {
                return need_supplement;
            }
        }

        public static class RecommendBook implements INetEntity {

            private RecommendHeader section_header;

            private List<BookStoreBookEntity> list;

            public RecommendHeader getSection_header() {
                return section_header;
            }

            public List<BookStoreBookEntity> getList() {
                return list;
            }
        }

        public static class RecommendHeader implements INetEntity {

            private String section_title;

            private String section_sub_title;

            public String getSection_title() {
                return section_title;
            }

            public String getSection_sub_title() {
                return section_sub_title;
            }
        }
    }

    /**
     * One filter row: its request key and the choices in it.
     */
    public static class SecondCategorysItems implements INetEntity {

        /**
         * The request parameter the chosen item's id is sent under.
         */
        private String filter_key;

        /**
         * "1" when the row is folded away until the filter panel opens.
         */
        private String is_hidden;

        private List<SecondCategorysBean> items;

        public String getFilter_key() {
            return filter_key;
        }

        public boolean isHidden() {
            return "1".equals(is_hidden);
        }

        public List<SecondCategorysBean> getItems() {
            return items;
        }
    }

    /**
     * One choice of a filter row.
     */
    public static class SecondCategorysBean implements INetEntity {

        public String id;

        public String title;

        /**
         * The category's description, shown when the choice is a category.
         */
        public String annotation;

        /**
         * "1" for the choice selected when the page opens.
         */
        private String is_checked;

        private String stat_code;

        private String stat_params;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return "1".equals(is_checked);
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getStat_params() {
            return stat_params;
        }
    }
}
