/*
 * Holds the failure state that RequestStrategy keeps for one partner code and tag id: how many
 * requests in a row went unfilled, and when the no-request window began. A start time of zero
 * means no window is open. reset returns both values to that idle state.
 */
package com.torlebex.qmad.qmsdk.strategy;

public class RequestBean {
    private int partnerCode;
    private String tagId;
    private int failTimes;
    private long cancelRequestStartTime;

    public RequestBean(String tagId, int partnerCode) {
        this.tagId = tagId;
        this.partnerCode = partnerCode;
    }

    public void reset() {
        cancelRequestStartTime = 0;
        failTimes = 0;
    }

    public long getCancelRequestStartTime() {
        return cancelRequestStartTime;
    }

    public int getFailTimes() {
        return failTimes;
    }

    public int getPartnerCode() {
        return partnerCode;
    }

    /**
     * Concatenates the partner code and then the tag id, so 3 and "ab" give "3ab", the same form
     * RequestStrategy builds for its map keys.
     */
    public String getRequestKey() {
        return partnerCode + tagId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setCancelRequestStartTime(long cancelRequestStartTime) {
        this.cancelRequestStartTime = cancelRequestStartTime;
    }

    public void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }

    public void setPartnerCode(int partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
