package com.torlebex.qmbook.originalarea.viewmodel;

import com.torlebex.qmbook.ranking.viewmodel.BaseRankingViewModel;

import unnamed.OriginalRankingRepository;
import unnamed.ServiceLocator;

public class OriginalRankingViewModel extends BaseRankingViewModel {

    public OriginalRankingRepository rankingApi;

    public OriginalRankingViewModel() {
        rankingApi = ServiceLocator.get(OriginalRankingRepository.class);
    }

    /**
     * The fallback repository keeps the ids from its first call. Without isSwitchRank, later calls
     * reuse those ids, and only switchRank passes new ones.
     */
    public void loadRanking(String rankingId, String tabType, String rankType, boolean isSwitchRank) {
        if (rankingApi == null) {
            rankingApi = new OriginalRankingRepository(rankingId, tabType, rankType);
        }
        if (isSwitchRank) {
            rankingApi.switchRank(rankingId, tabType, rankType).subscribe(createObserver(true));
        } else {
            rankingApi.subscribe(createObserver(false));
        }
    }

}
