/*
 * Holds the system avatars: categories with name, avatars, tips and type, plus page-level title,
 * tips, type and bottom button text. AvatarEntity also serves as one list item of three kinds. It
 * is either an avatar, or a title row or "more" row that only the two factory methods build. The
 * transient fields hold that display state and are skipped by Java serialization.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 系统头像列表：按分类给出头像，外加页面的提示与底部按钮文字
 */
public class AvatarsListEntity extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements INetEntity {
        private List<CategoryListEntity> list;
        /**
         * This text and the page-level tips and type below are separate from each category's own
         * avatar_tips and avatar_type.
         */
        private String avatar_type_title;
        private String avatar_tips;
        private String avatar_type;
        private String bottom_title;

        public List<CategoryListEntity> getList() {
            return list;
        }

        public String getAvatar_type_title() {
            return avatar_type_title;
        }

        public String getAvatar_tips() {
            return avatar_tips;
        }

        public String getAvatar_type() {
            return avatar_type;
        }

        public String getBottom_title() {
            return bottom_title;
        }

        public void setBottom_title(String bottom_title) {
            this.bottom_title = bottom_title;
        }
    }

    /**
     * 一个分类与其中的头像
     */
    public static class CategoryListEntity implements INetEntity {
        private String category_name;
        private List<AvatarEntity> avatar_data;
        private String avatar_tips;
        private String avatar_type;

        public String getCategory_name() {
            return category_name;
        }

        public List<AvatarEntity> getAvatar_data() {
            return avatar_data;
        }

        public void setAvatar_data(List<AvatarEntity> avatar_data) {
            this.avatar_data = avatar_data;
        }

        public String getAvatar_tips() {
            return avatar_tips;
        }

        public void setAvatar_tips(String avatar_tips) {
            this.avatar_tips = avatar_tips;
        }

        public String getAvatar_type() {
            return avatar_type;
        }

        public void setAvatar_type(String avatar_type) {
            this.avatar_type = avatar_type;
        }
    }

    /**
     * 列表的一项：一个头像（TYPE_AVATAR），或分类标题行（TYPE_TITLE），或末尾的“更多”按钮
     * （TYPE_MORE）。is_check 为 1 表示选中。
     */
    public static class AvatarEntity implements INetEntity {
        public static final int TYPE_AVATAR = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_MORE = 2;

        private String id;
        private String image_link;
        /**
         * An int, so a missing value reads as 0, which counts as not selected.
         */
        private int is_check;
        /**
         * Every instance from the constructor starts as TYPE_AVATAR; only the two factories set
         * the other kinds.
         */
        private transient int type = TYPE_AVATAR;
        private transient String title;
        private transient String avatar_type_title;
        /**
         * Set only by createTitleBean, so it stays false for avatars and more rows.
         */
        private transient boolean first;

        /**
         * The title row has no id or image_link, which stay null, and is_check stays 0.
         */
        public static AvatarEntity createTitleBean(String title, String avatarTypeTitle, boolean first) {
            AvatarEntity entity = new AvatarEntity();
            entity.type = TYPE_TITLE;
            entity.title = title;
            entity.avatar_type_title = avatarTypeTitle;
            entity.first = first;
            return entity;
        }

        /**
         * Only type and title are set; avatar_type_title stays null and first stays false.
         */
        public static AvatarEntity createMoreBean(String title) {
            AvatarEntity entity = new AvatarEntity();
            entity.type = TYPE_MORE;
            entity.title = title;
            return entity;
        }

        public String getId() {
            return id;
        }

        public String getImage_link() {
            return image_link;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar_type_title() {
            return avatar_type_title;
        }

        public boolean isFirst() {
            return first;
        }
    }
}
