package com.torlebex.qmbook.finalchapter.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A book recommended at the end of a book: its id and the statistics parameters (a JSON object as
 * a string) reported with clicks on it.
 */
public class BaseFinalBook implements INetEntity {

    private String id;

    private String stat_params;

    public BaseFinalBook() {
    }

    public BaseFinalBook(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getStat_params() {
        return stat_params;
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }
}
