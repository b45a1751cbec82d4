package com.torlebex.qmbook.classify.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 全部分类: the category sections of one tab, each a titled list of categories. The same response
 * is kept in the local cache; isNetData tells a fresh answer from a cached one.
 */
public class AllClassifyResponse extends BaseResponse implements INetEntity {

    private AllClassifyEntity data;

    private boolean isNetData;

    public AllClassifyEntity getData() {
        return data;
    }

    public boolean isNetData() {
        return isNetData;
    }

    public void setNetData(boolean netData) {
        isNetData = netData;
    }

    /**
     * Usable only when it carries at least one category section.
     */
    public boolean isValidData() {
        return data != null && data.getCategory_list() != null && !data.getCategory_list().isEmpty();
    }

    public static class AllClassifyEntity implements INetEntity {

        /**
         * 缓存版本号, sent back with the next request.
         */
        private String cache_ver;

        private List<DataBean> category_list;

        public String getCache_ver() {
            return cache_ver;
        }

        public List<DataBean> getCategory_list() {
            return category_list;
        }
    }

    /**
     * One section: a title and its categories. The type decides the layout of the items.
     */
    public static class DataBean implements INetEntity {

        private static final String TYPE_TWO = "2";

        private static final String TYPE_THREE = "3";

        private String title;

        private String show_title;

        private String type;

        private String stat_code;

        private String stat_code_navibar;

        private List<AllClassifyBean> list;

        public String getTitle() {
            return title;
        }

        public String getShow_title() {
            return show_title;
        }

        public String getType() {
            return type;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getStat_code_navibar() {
            return stat_code_navibar;
        }

        public List<AllClassifyBean> getList() {
            return list;
        }

        public boolean isTypeTwo() {
            return TYPE_TWO.equals(type);
        }

        public boolean isTypeThree() {
            return TYPE_THREE.equals(type);
        }

        /**
         * The header row above a section's categories.
         */
        public static class SectionHeader {

            private final String title;

            private final String type;

            private final boolean first;

            private final String statCode;

            public SectionHeader(String title, String type, boolean first, String statCode) {
                this.title = title;
                this.type = type;
                this.first = first;
                this.statCode = statCode;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public boolean isFirst() {
                return first;
            }

            public String getStatCode() {
                return statCode;
            }
        }

        /**
         * One category of a section. Type and the left/right edge flags are set when the list is
         * laid out, not sent by the server.
         */
        public static class AllClassifyBean implements INetEntity {

            /**
             * The category's id, which its book list is asked for by.
             */
            private String id;

            private String title;

            private String type;

            private boolean isLeft;

            private boolean isRight;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public boolean isLeft() {
                return isLeft;
            }

            public void setLeft(boolean left) {
                isLeft = left;
            }

            public boolean isRight() {
                return isRight;
            }

            public void setRight(boolean right) {
                isRight = right;
            }
        }
    }
}
