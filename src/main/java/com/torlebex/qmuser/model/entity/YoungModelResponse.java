package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The young mode state of the account (teens check and teens operate): status "1" on, and whether
 * the entrance dialog is to be shown.
 */
public class YoungModelResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * status "1" on, "0" off; show_dialog "1" shows the young mode dialog.
     */
    public static class Data implements INetEntity {
        private String status;
        private String show_dialog;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getShow_dialog() {
            return show_dialog;
        }

        public void setShow_dialog(String show_dialog) {
            this.show_dialog = show_dialog;
        }

        public boolean isShowDialog() {
           return "1".equals(show_dialog);
        }
    }
}
