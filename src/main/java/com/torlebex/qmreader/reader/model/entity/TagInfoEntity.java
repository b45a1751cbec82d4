package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One tag of a book's cover page: its id, title and the link it opens. The "original work" tag
 * is made on the device and marked with {@link #setOriginWork()}.
 */
public class TagInfoEntity implements INetEntity {

    public String id;
    public String title;
    public String jump_url;
    /**
     * What the entry is: "tag" a tag, "section" a section of the store.
     */
    public String type;
    public String stat_code;
    /**
     * "1" for the original-work tag.
     */
    public String is_original;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public boolean isTag() {
        return "tag".equals(type);
    }

    public boolean isSection() {
        return "section".equals(type);
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setOriginWork() {
        this.is_original = "1";
    }

    public boolean needOriginWork() {
        return "1".equals(is_original);
    }
}
