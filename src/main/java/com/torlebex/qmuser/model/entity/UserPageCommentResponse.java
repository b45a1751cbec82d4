/*
 * Response wrapper for a user's comment listing: BaseResponse plus one data payload. The payload
 * holds a count, a jump URL, a comment list, a next_id value and a tag list. The getters give
 * fallbacks so callers avoid null: counts fall back to "0", ids and names to "", and both lists to
 * an empty list.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.Collections;
import java.util.List;

public class UserPageCommentResponse extends BaseResponse implements INetEntity {

    private UserPageCommentData data;

    public UserPageCommentData getData() {
        return data;
    }

    public void setData(UserPageCommentData data) {
        this.data = data;
    }

    public static class UserPageCommentData {
        private String count;//我的神评数量
        private String god_jump_url;
        private List<BookCommentDetailEntity> list; // 神评列表
        private String next_id;
        private List<TagEntity> tab_list; // 标签列表

        public String getCount() {
            return TextUtil.replaceNullString(count, "0");
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGod_jump_url() {
            return god_jump_url;
        }

        public void setGod_jump_url(String god_jump_url) {
            this.god_jump_url = god_jump_url;
        }

        /**
         * For a null field this returns Collections.emptyList(), which is immutable and is not
         * stored, so callers cannot add to it.
         */
        public List<BookCommentDetailEntity> getList() {
            if (list == null) {
                return Collections.emptyList();
            }
            return list;
        }

        public String getNext_id() {
            return TextUtil.replaceNullString(next_id, "");
        }

        /**
         * Reads the field tab_list, although the accessor is named getTag_list.
         */
        public List<TagEntity> getTag_list() {
            if (tab_list == null) {
                return Collections.emptyList();
            }
            return tab_list;
        }
    }

    /**
     * Only count and the selection flag can be written. Selection starts false and changes only
     * through setSelected.
     */
    public static class TagEntity {
        private String id;
        private String name;
        private String count;
        private String stat_code;
        private boolean is_select;

        public String getId() {
            return TextUtil.replaceNullString(id, "");
        }

        public String getName() {
            return TextUtil.replaceNullString(name, "");
        }

        public String getCount() {
            return TextUtil.replaceNullString(count, "0");
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getStat_code() {
            return TextUtil.replaceNullString(stat_code, "");
        }

        public boolean isSelected() {
            return is_select;
        }

        public void setSelected(boolean select) {
            is_select = select;
        }
    }
}
