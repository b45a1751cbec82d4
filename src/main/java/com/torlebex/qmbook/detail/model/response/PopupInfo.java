package com.torlebex.qmbook.detail.model.response;

/**
 * A follow that the server turned down with a dialog: its title and text, the user the follow was
 * for, whether it was a follow (or an unfollow) and the server's error code, so that the dialog can
 * repeat the action.
 */
public class PopupInfo {
    /**
     * The server's code for a tourist who has followed as many users as a tourist may.
     */
    public static final int CODE_TOURIST_MAX = 12010103;

    private String popup_title;
    private String details;
    private String uid;
    private boolean follow;
    private int code;

    public String getPopup_title() {
        return popup_title;
    }

    public void setPopup_title(String popup_title) {
        this.popup_title = popup_title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Whether the follow was turned down because a tourist may follow no more users.
     */
    public boolean isTouristMax() {
        return code == CODE_TOURIST_MAX;
    }
}
