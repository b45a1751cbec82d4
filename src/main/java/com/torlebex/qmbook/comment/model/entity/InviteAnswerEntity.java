package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A user who can be invited to answer a topic; invited is "1" once the invitation went out.
 */
public class InviteAnswerEntity extends UserInfoEntity implements INetEntity {
    private String invited;
    /**
     * Set locally on the last invitation row when no comment list follows.
     */
    private transient boolean bottomDividerVisible;

    public String getInvited() {
        return invited;
    }

    public void setInvited(String invited) {
        this.invited = invited;
    }

    public boolean isUnInvite() {
        return !"1".equals(invited);
    }

    public boolean isBottomDividerVisible() {
        return bottomDividerVisible;
    }

    public void setBottomDividerVisible(boolean bottomDividerVisible) {
        this.bottomDividerVisible = bottomDividerVisible;
    }
}
