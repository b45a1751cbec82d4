package com.torlebex.qmsdk.base.entity;

import android.text.TextUtils;

/**
 * Envelope of a server reply. The server fills errors only when the request failed; subclasses
 * add their own data field.
 */
public class BaseResponse implements INetEntity {

    public Errors errors;

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    /**
     * The failure part of a reply. level tells how the client shows it: LEVEL_TOAST shows title as
     * a toast, LEVEL_POPUP shows popup_title and detail in a dialog.
     */
    public static class Errors implements INetEntity {
        public static final String LEVEL_TOAST = "1";
        public static final String LEVEL_POPUP = "2";

        public int code;
        public String id;
        public String title;
        public String detail;
        public String details;
        public String popup_title;
        public String level;

        public Errors() {
        }

        public Errors(int code, String title) {
            this.code = code;
            this.title = title;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDetails() {
            return details;
        }

        public String getPopup_title() {
            return popup_title;
        }

        public String getLevel() {
            return level;
        }

        public boolean isToastLevel() {
            return TextUtils.equals(LEVEL_TOAST, level);
        }

        public boolean isPopupLevel() {
            return TextUtils.equals(LEVEL_POPUP, level);
        }

        @Override
        public String toString() {
            return "Errors{code=" + code + ", id=" + id + ", title=" + title + ", detail=" + detail + "}";
        }
    }
}
