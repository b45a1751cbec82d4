package com.torlebex.qmuser.model.entity;

/**
 * The wish sent with a reward: its place in the gift's list of wishes, the gift it belongs to
 * (type "0" the panel's own) and its text.
 */
public class SelectedMessage {
    private int index;
    private String type;
    private String content;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SelectedMessage() {
    }

    public SelectedMessage(int index, String type, String content) {
       this.index = index;
       this.type = type;
       this.content = content;
    }
}
