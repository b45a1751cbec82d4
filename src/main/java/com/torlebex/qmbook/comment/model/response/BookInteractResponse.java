package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.InteractInfoEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * A book's interaction ranking (month or total list) with the user's own place.
 */
public class BookInteractResponse extends BaseResponse implements INetEntity {
    private BookInteractData data;

    public BookInteractData getData() {
        return data;
    }

    public void setData(BookInteractData data) {
        this.data = data;
    }

    public static class BookInteractData implements INetEntity {
        private List<InteractInfoEntity> list;
        private InteractInfoEntity self_info;
        private String jump_url;
        /**
         * Set locally: true for the month list, false for the total list.
         */
        private transient boolean mothList;

        public List<InteractInfoEntity> getList() {
            return list;
        }

        public InteractInfoEntity getSelf_info() {
            return self_info;
        }

        public String getJump_url() {
            return jump_url;
        }

        public boolean isMothList() {
            return mothList;
        }

        public void setMothList(boolean mothList) {
            this.mothList = mothList;
        }
    }
}
