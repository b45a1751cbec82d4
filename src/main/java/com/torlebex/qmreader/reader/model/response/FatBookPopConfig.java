/*
 * Carries pop-up configuration values as strings plus a list of PopTime entries, with public
 * fields and plain accessors.
 */
package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class FatBookPopConfig implements INetEntity {

    public String                latest_read_gap_day;
    public String                no_pop_day;
    public List<PopTime> pop_time;

    public String getLatest_read_gap_day() {
        return latest_read_gap_day;
    }

    public String getNo_pop_day() {
        return no_pop_day;
    }

    /**
     * When TextUtil.isEmpty reports the list empty, a new ArrayList is stored in the field and
     * returned, so items a caller adds afterwards stay in this object.
     */
    public List<PopTime> getPop_time() {
        if (TextUtil.isEmpty(pop_time)) {
            pop_time = new ArrayList<>();
        }
        return pop_time;
    }

    public void setLatest_read_gap_day(String latest_read_gap_day) {
        this.latest_read_gap_day = latest_read_gap_day;
    }

    public void setNo_pop_day(String no_pop_day) {
        this.no_pop_day = no_pop_day;
    }

    public void setPop_time(List<PopTime> pop_time) {
        this.pop_time = pop_time;
    }

}
