package com.torlebex.qmbook.ranking.viewmodel;

import unnamed.DateStore;

/**
 * 必读榜单ViewModel
 */
public class MustReadRankingViewModel extends BaseRankingViewModel {
    /**
     * Lives as long as this ViewModel, so recorded dates persist across page loads.
     */
    public final DateStore dateStore = new DateStore();

    /**
     * dateStore turns the id, tab and history flag into the request passed to loadRanking.
     */
    public void loadRankingPage(String rankingId, String tabType, String isHistory, boolean isSwitchRank, boolean isRefresh) {
        loadRanking(dateStore.getRankingData(rankingId, tabType, isHistory), isSwitchRank, isRefresh);
    }

    public boolean isDateRecorded(String date) {
        return dateStore.isDateRecorded(date);
    }

    public void recordDate(String date) {
        dateStore.recordDate(date);
    }
}
