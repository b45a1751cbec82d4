/*
 * Holds the edit-allowance reply under data; with getters only, each value is filled only by
 * deserialization and may be null if the reply leaves it out.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * How many more times the nickname or avatar may be changed, with the texts that say so.
 */
public class AllowModifyCountResponse extends BaseResponse {
    private AllowModifyCountData data;

    public AllowModifyCountData getData() {
        return data;
    }

    public static class AllowModifyCountData {
        /**
         * The remaining count arrives as text, so any comparison or arithmetic on it needs parsing
         * that copes with null or non-numeric input.
         */
        private String upt_num;
        private String upt_num_desc;
        private String dialog_upt_num_desc;
        private String is_system_nickname;
        private String level_privilege_desc_jump_url;

        public String getUpt_num() {
            return upt_num;
        }

        public String getUpt_num_desc() {
            return upt_num_desc;
        }

        public String getDialog_upt_num_desc() {
            return dialog_upt_num_desc;
        }

        public String getIs_system_nickname() {
            return is_system_nickname;
        }

        public String getLevel_privilege_desc_jump_url() {
            return level_privilege_desc_jump_url;
        }
    }
}
