/*
 * Loads must-read ranking data for the original area and hands the results to the base class's
 * ranking observer. A normal load subscribes to the data source's default stream, and a rank
 * switch fetches with the given ranking id, tab type and rank type.
 */
package com.torlebex.qmbook.originalarea.viewmodel;

import com.torlebex.qmbook.ranking.viewmodel.BaseRankingViewModel;

import unnamed.MustReadRankingDataSource;
import unnamed.ServiceLocator2;

public class OriginalRankingViewModel extends BaseRankingViewModel {

    public MustReadRankingDataSource rankingApi;

    public OriginalRankingViewModel() {
        rankingApi = ServiceLocator2.get(MustReadRankingDataSource.class);
    }

    public void loadRanking(String rankingId, String tabType, String rankType, boolean isSwitchRank) {
        if (rankingApi == null) {
            // Built from the first call's arguments only when ServiceLocator2 gives none; later
            // calls reuse it.
            rankingApi = new MustReadRankingDataSource(rankingId, tabType, rankType);
        }
        if (isSwitchRank) {
            rankingApi.fetchRanking(rankingId, tabType, rankType).subscribe(createRankingObserver(true));
        } else {
            rankingApi.subscribe(createRankingObserver(false));
        }
    }

}
