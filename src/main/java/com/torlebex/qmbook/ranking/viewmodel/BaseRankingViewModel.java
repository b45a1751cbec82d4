/*
 * Loads ranking data and reports results through two LiveData: realLiveData carries the ranking
 * payload, and errorDataLiveData carries a load status plus the isSwitchRank flag. getRankingData
 * cancels any earlier request and subscribes a fresh observer. That observer may receive
 * non-network data as well as network data, and localDataShown records that non-network data was
 * shown so later failures do not post an error over it. Share info, the date list, the selected
 * date index and the year-rank link are kept from the last valid response for callers to read.
 */
package com.torlebex.qmbook.ranking.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import unnamed.ResponseObserver;

public class BaseRankingViewModel extends KMBaseViewModel {
    public Disposable requestDisposable;
    /**
     * 是否展示了本地数据
     */
    public boolean localDataShown = false;

    //是否为刷新请求
    public boolean refresh;

    public MustReadRankingResponse.ShareInfo shareInfo;

    //选中的日期下标
    public int selectDateIndex = 0;
    //日期列表
    public List<MustReadRankingResponse.ReleaseDate> dates;

    //年榜跳转url
    public String yearRankUrl;

    //直接回调给ui显示的数据
    public final MutableLiveData<MustReadRankingResponse.RankingData> realLiveData = new MutableLiveData<>();

    public final MutableLiveData<RankingErrorEntity> errorDataLiveData = new MutableLiveData<>();

    /**
     * Disposing the previous request keeps its remaining callbacks from posting over this
     * request's results.
     */
    public void getRankingData(Observable<MustReadRankingResponse> observable, boolean isSwitchRank, boolean isRefresh) {
        refresh = isRefresh;
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        // Reset on each request, so a flag left by an earlier load cannot hide this load's errors.
        localDataShown = false;
        mViewModelManager.apply(observable)
                .subscribe(createRankingObserver(isSwitchRank));
    }

    public ResponseObserver<MustReadRankingResponse> createRankingObserver(boolean isSwitchRank) {
        return new ResponseObserver<MustReadRankingResponse>() {
            @Override
            public void doOnNext(MustReadRankingResponse data) {
                RankingErrorEntity rankingErrorEntity = new RankingErrorEntity();
                if (data != null && data.isValidData()) {
                    // Once non-network data has been shown, later invalid data or errors in this
                    // request post nothing.
                    if (!data.isNetData()) {
                        localDataShown = true;
                    }
                    rankingErrorEntity.setLoadStatus(2);
                    MustReadRankingResponse.RankingData realData = data.getData();
                    shareInfo = realData.getShare_info();
                    dates = realData.getDate_list();
                    yearRankUrl = realData.getYear_rank_jump_url();
                    selectDateIndex(dates);
                    List<MustReadRankingResponse.ReadFactor> factorList = realData.getRead_factor_list();
                    if (TextUtil.isNotEmpty(factorList)) {//设置左侧因子背景
                        int size = factorList.size();
                        for (int i = 0; i < size; i++) {
                            MustReadRankingResponse.ReadFactor readFactor = factorList.get(i);
                            if (readFactor == null)
                                continue;
                            // Positions are 0 for the first factor, 2 for the last and 1
                            // otherwise; with one factor, i is both 0 and size - 1, and the first
                            // branch wins, giving 0.
                            if (i == 0) {
                                readFactor.setPositionType(0);
                            } else if (i == (size - 1)) {
                                readFactor.setPositionType(2);
                            } else {
                                readFactor.setPositionType(1);
                            }
                        }
                    }
                    // postValue delivers on the main thread, and if several values are posted
                    // before it runs, only the latest is delivered.
                    realLiveData.postValue(realData);
                } else if (!localDataShown) {
                    if (data != null && data.getData() != null) {
                        rankingErrorEntity.setLoadStatus(3);
                    } else {
                        rankingErrorEntity.setLoadStatus(6);
                    }
                }
                rankingErrorEntity.setSwitchRank(isSwitchRank);
                // Posts for any valid response (status 2) or whenever no local data is shown.
                // Example: valid local data followed by an invalid network response posts status 2
                // once and then nothing, leaving the local data in place.
                if (!localDataShown || (data != null && data.isValidData())) {
                    errorDataLiveData.postValue(rankingErrorEntity);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // An error is posted as status 4 only if no local data is shown.
                if (!localDataShown) {
                    RankingErrorEntity rankingErrorEntity = new RankingErrorEntity();
                    rankingErrorEntity.setSwitchRank(isSwitchRank);
                    rankingErrorEntity.setLoadStatus(4);
                    errorDataLiveData.postValue(rankingErrorEntity);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Kept so the next getRankingData can dispose this observer, and registered
                // through addDisposable with the view model's other subscriptions.
                requestDisposable = this;
                addDisposable(this);
            }
        };
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setSelectDateIndex(int selectDateIndex) {
        this.selectDateIndex = selectDateIndex;
    }

    /**
     * 选择日期下标
     */
    public final void selectDateIndex(List<MustReadRankingResponse.ReleaseDate> dates) {
        // The first selected date wins; if none is selected or the list is null or empty,
        // selectDateIndex keeps its previous value. Example: with the second and third dates
        // selected, the index becomes 1.
        if (TextUtil.isNotEmpty(dates)) {
            for (int i = 0; i < dates.size(); i++) {
                MustReadRankingResponse.ReleaseDate date = dates.get(i);
                if (date.isSelected()) {
                    setSelectDateIndex(i);
                    break;
                }
            }
        }
    }

    public MutableLiveData<MustReadRankingResponse.RankingData> getRealLiveData() {
        return realLiveData;
    }

    public MutableLiveData<RankingErrorEntity> getErrorDataLiveData() {
        return errorDataLiveData;
    }

    public int getSelectDateIndex() {
        return selectDateIndex;
    }

    public MustReadRankingResponse.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getYearRankUrl() {
        return yearRankUrl;
    }
}
