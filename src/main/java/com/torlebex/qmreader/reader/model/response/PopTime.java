package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One window of a pop config's pop_time list: the start and end of the window as the server
 * sends them.
 */
public class PopTime implements INetEntity {

    public String start_time;
    public String end_time;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
