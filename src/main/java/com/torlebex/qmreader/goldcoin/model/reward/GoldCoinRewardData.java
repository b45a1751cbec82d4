package com.torlebex.qmreader.goldcoin.model.reward;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Progress of the coin reward for reading or listening. Time is counted in 30-second units
 * (rewardTimes); the server's answer tells how many seconds of the current reward are done (rd) of
 * how many it takes (trd), so the progress of the next reward is (rd + 30 * rewardTimes) / trd.
 * The object is cached between sessions until the server has counted its units.
 */
public class GoldCoinRewardData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds in one reward unit.
     */
    private static final int UNIT_SECONDS = 30;

    public String bookId;

    public String bookType;

    /**
     * 30-second units read or listened since the last answer.
     */
    public int rewardTimes;

    /**
     * The server time of the last answer; empty until the server has answered once.
     */
    public String serverTime;

    private String coinStatus;

    private List<Integer> rewardCoinList;

    private String cn;

    private String rd;

    private String trd;

    private String tr;

    /**
     * Milliseconds listened, counted by the listen reward.
     */
    private long vd;

    public String getBookId() {
        return bookId;
    }

    public GoldCoinRewardData setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getBookType() {
        return bookType;
    }

    public GoldCoinRewardData setBookType(String bookType) {
        this.bookType = bookType;
        return this;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public GoldCoinRewardData setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
        return this;
    }

    public void increaseRewardTimes() {
        rewardTimes++;
    }

    public String getServerTime() {
        return serverTime;
    }

    public GoldCoinRewardData setServerTime(String serverTime) {
        this.serverTime = serverTime;
        return this;
    }

    public String getCoinStatus() {
        return coinStatus;
    }

    public GoldCoinRewardData setCoinStatus(String coinStatus) {
        this.coinStatus = coinStatus;
        return this;
    }

    public List<Integer> getRewardCoinList() {
        return rewardCoinList;
    }

    public GoldCoinRewardData setRewardCoinList(List<Integer> rewardCoinList) {
        this.rewardCoinList = rewardCoinList;
        return this;
    }

    public String getCn() {
        return cn;
    }

    public GoldCoinRewardData setCn(String cn) {
        this.cn = cn;
        return this;
    }

    public String getRd() {
        return rd;
    }

    public GoldCoinRewardData setRd(String rd) {
        this.rd = rd;
        return this;
    }

    public String getTrd() {
        return trd;
    }

    public GoldCoinRewardData setTrd(String trd) {
        this.trd = trd;
        return this;
    }

    public String getTr() {
        return tr;
    }

    public GoldCoinRewardData setTr(String tr) {
        this.tr = tr;
        return this;
    }

    public long getVd() {
        return vd;
    }

    public GoldCoinRewardData setVd(long vd) {
        this.vd = vd;
        return this;
    }

    /**
     * The units still needed for the next reward after the seconds the server has counted:
     * ceil((trd - rd) / 30), at least 1. 0 while the server settings are missing.
     */
    public int getServerRewardTimes() {
        int total = parse(trd);
        if (total <= 0) {
            return 0;
        }
        int left = total - parse(rd);
        return left <= 0 ? 1 : (left + UNIT_SECONDS - 1) / UNIT_SECONDS;
    }

    /**
     * Whether enough units have been counted to ask the server for the reward.
     */
    public boolean reachRewardTime() {
        int needed = getServerRewardTimes();
        return needed > 0 && rewardTimes >= needed;
    }

    /**
     * Progress of the next reward in percent, 0 to 100.
     */
    public int getProcess() {
        int total = parse(trd);
        if (total <= 0) {
            return 0;
        }
        int percent = (parse(rd) + rewardTimes * UNIT_SECONDS) * 100 / total;
        return Math.max(0, Math.min(100, percent));
    }

    /**
     * Worth reporting: the server has answered once and units were counted since.
     */
    public boolean valid() {
        return !TextUtils.isEmpty(serverTime) && rewardTimes > 0;
    }

    private static int parse(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
