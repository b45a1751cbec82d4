/*
 * Loads must-read rankings through the inherited getRankingData and keeps a record of dates
 * through a DateRecord.
 */
package com.torlebex.qmbook.ranking.viewmodel;

import unnamed.DateRecord;
import unnamed.MustReadRankingDataSource;

/**
 * 必读榜单ViewModel
 */
public class MustReadRankingViewModel extends BaseRankingViewModel {
    public final DateRecord dateStore = new DateRecord();

    /**
     * The id, tab and history flag make the request passed to getRankingData.
     */
    public void loadRankingPage(String rankingId, String tabType, String isHistory, boolean isSwitchRank, boolean isRefresh) {
        // An isHistory of "1" selects "must_read_history"; any other value, null included, selects
        // "must_read".
        getRankingData(new MustReadRankingDataSource(rankingId, tabType, "1".equals(isHistory) ? "must_read_history" : "must_read").getData(),
                isSwitchRank, isRefresh);
    }

    public boolean isDateRecorded(String date) {
        return dateStore.isDateRecorded(date);
    }

    public void recordDate(String date) {
        dateStore.recordDate(date);
    }
}
