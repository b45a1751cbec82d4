package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A filter tag of a comment list ("1" is all comments): its name, how many comments carry it,
 * and whether the list shows it selected (kept on the tag, not part of the JSON).
 */
public class TagEntity implements INetEntity {

    private String id;

    private String name;

    private String count;

    private String stat_code;

    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStat_code() {
        return stat_code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
