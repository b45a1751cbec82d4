package com.torlebex.qmbook.base;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * An entity the server sends with its statistics: the event code ("[action]" stands for the
 * action, e.g. "_show" or "_click") and its parameters. Whether it has been reported as shown is
 * kept on the entity (exposed, also read as counted) and is not part of the JSON.
 */
public class StatisticalEntity implements INetEntity {

    private String stat_code;

    private String stat_params;

    private transient boolean exposed;

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getStat_params() {
        return stat_params;
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isCounted() {
        return exposed;
    }

    public void setCounted(boolean counted) {
        this.exposed = counted;
    }
}
