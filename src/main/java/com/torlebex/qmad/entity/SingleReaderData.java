/*
 * Holds one reading session's duration, page-turn count and start timestamp as mutable fields. The
 * string getters report "0" while a value is unset, and reset returns all three fields to zero so
 * the instance can be reused.
 */
package com.torlebex.qmad.entity;

/**
 * 堵塞阅读埋点 - 实体类
 *
 */
public class SingleReaderData {

    /**
     * 堵盘阅读时长
     */
    private String readerDuration;
    /**
     * 堵盘期间的翻页次数
     */
    private String readerSpeed;
    /**
     * 堵盘阅读开始时间戳
     */
    private long readerOpenTime = 0;

    /**
     * Stores the string "0" rather than null, so the getters give the same answer before any value
     * is set and after a reset.
     */
    public void reset() {
        this.readerDuration = "0";
        this.readerSpeed = "0";
        this.readerOpenTime = 0;
    }

    public String getReaderDuration() {
        return readerDuration == null ? "0" : readerDuration;
    }

    public long getReaderOpenTime() {
        return readerOpenTime;
    }

    public String getReaderSpeed() {
        return readerSpeed == null ? "0" : readerSpeed;
    }

    public void setReaderDuration(String readerDuration) {
        this.readerDuration = readerDuration;
    }

    public void setReaderOpenTime(long readerOpenTime) {
        this.readerOpenTime = readerOpenTime;
    }

    public void setReaderSpeed(String readerSpeed) {
        this.readerSpeed = readerSpeed;
    }
}
