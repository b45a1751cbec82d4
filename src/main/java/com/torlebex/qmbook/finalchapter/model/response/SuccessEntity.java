package com.torlebex.qmbook.finalchapter.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The answer to an action such as urging an update or deleting a comment: the message to show,
 * and for the update reminder whether the reader has urged and how many have.
 */
public class SuccessEntity implements INetEntity {

    private String title;

    /**
     * 催更人数
     */
    private String count;

    private boolean isPrompted;

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isPrompted() {
        return isPrompted;
    }

    public void setPrompted(boolean prompted) {
        isPrompted = prompted;
    }
}
