package com.torlebex.qmbook.ranking.model.entity;

/**
 * The outcome of a ranking request as the ranking pages read it: which request it answers
 * (refreshType: 1 first load, 2 category chosen, 3 ranking chosen or refresh), what came back
 * (errorStatus: -1 failed, 1 nothing, 2 categories only, 3 no books, 4 books) and the load status
 * to show.
 */
public class RankingErrorEntity {
    private int refreshType;
    private int errorStatus;
    private int loadStatus;
    private boolean switchRank;

    public RankingErrorEntity() {
    }

    public RankingErrorEntity(int refreshType, int errorStatus, int loadStatus) {
        this.refreshType = refreshType;
        this.errorStatus = errorStatus;
        this.loadStatus = loadStatus;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public boolean isSwitchRank() {
        return switchRank;
    }

    public void setSwitchRank(boolean switchRank) {
        this.switchRank = switchRank;
    }
}
