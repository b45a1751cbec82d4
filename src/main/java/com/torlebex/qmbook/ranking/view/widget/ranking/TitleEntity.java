package com.torlebex.qmbook.ranking.view.widget.ranking;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A titled entry of a tab or category strip: its title, where its section starts and ends in the
 * list it heads (index, indexEnd), the statistics code reported when the strip selects it, and
 * whether that has been reported. The setters return the entity so that it can be built in one
 * expression.
 */
public class TitleEntity implements INetEntity {

    private String title;

    private int index;

    private int indexEnd;

    private String stat_code_navibar;

    private transient boolean is_counted;

    public String getTitle() {
        return title;
    }

    public TitleEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public TitleEntity setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndexEnd() {
        return indexEnd;
    }

    public TitleEntity setIndexEnd(int indexEnd) {
        this.indexEnd = indexEnd;
        return this;
    }

    public String getStat_code_navibar() {
        return stat_code_navibar;
    }

    public TitleEntity setStat_code_navibar(String stat_code_navibar) {
        this.stat_code_navibar = stat_code_navibar;
        return this;
    }

    public boolean isIs_counted() {
        return is_counted;
    }

    public void setIs_counted(boolean is_counted) {
        this.is_counted = is_counted;
    }
}
