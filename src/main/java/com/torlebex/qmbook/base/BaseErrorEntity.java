package com.torlebex.qmbook.base;

/**
 * What a page shows after a request: its load status (the KMMainEmptyDataView statuses) and the
 * message to show with it, if any.
 */
public class BaseErrorEntity {

    private int loadStatus;

    private String msg;

    public BaseErrorEntity() {
    }

    public BaseErrorEntity(int loadStatus, String msg) {
        this.loadStatus = loadStatus;
        this.msg = msg;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
