/*
 * Loads a book's reward ranking through RewardRankApi and keeps the latest result in rewardRank
 * and monthLeft. loadRank subscribes an observer from createRankObserver. On success the observer
 * caches the entity and tags each ranking's reward user as month or total. It then either posts a
 * global event or publishes the entity to rankLiveData, depending on needEvent. Failures post
 * (code, text) pairs to messageLiveData only when needEvent is false, and getRankEntity reads the
 * month or total ranking back from the cache.
 */
package com.torlebex.qmuser.bookreward.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.bookreward.model.entity.RankEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardRankEntity;

import java.net.ConnectException;

import unnamed.EventMessage4;
import unnamed.RewardRankApi;
import unnamed.SimpleObserver;

public class BookRewardRankViewModel extends KMBaseViewModel {
    /**
     * Pairs of (code, text): code 1 with a text or empty text for failures, code 4 with empty text
     * for a ConnectException.
     */
    public final MutableLiveData<Pair<Integer, String>> messageLiveData = new MutableLiveData<>();

    public final MutableLiveData<RewardRankEntity> rankLiveData = new MutableLiveData<>();

    /**
     * Assigned only when a response carries data and never cleared here, so it stays null until
     * the first successful load and keeps the last good result after later failures.
     */
    public RewardRankEntity rewardRank;

    public String monthLeft;

    public RewardRankApi rankApi = new RewardRankApi();

    public RewardRankApi getApi() {
        // Builds the API again when it was cleared.
        if (rankApi == null) {
            rankApi = new RewardRankApi();
        }
        return rankApi;
    }

    public MutableLiveData<Pair<Integer, String>> getMessageLiveData() {
        return messageLiveData;
    }

    public RewardRankEntity getRewardRank() {
        return rewardRank;
    }

    public MutableLiveData<RewardRankEntity> getRankLiveData() {
        return rankLiveData;
    }

    public String getMonthLeft() {
        return monthLeft;
    }

    /**
     * Returns null before the first successful load, or when the requested ranking is absent from
     * the response.
     */
    public RankEntity getRankEntity(boolean isMothList) {
        if (rewardRank == null) {
            return null;
        }

        if (isMothList) {
            return rewardRank.getRank_month();
        } else {
            return rewardRank.getRank_total();
        }
    }

    public final SimpleObserver<BaseGenericResponse<RewardRankEntity>> createRankObserver(final boolean needEvent) {
        return new SimpleObserver<BaseGenericResponse<RewardRankEntity>>() {
            @Override
            public void onStart() {
                super.onStart();
                // Hands this observer to the base class's addDisposable as soon as the
                // subscription starts.
                addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<RewardRankEntity> body) {

                // In event mode an empty response posts nothing, and the cached fields keep their
                // earlier values.
                if (body == null || body.getData() == null) {
                    if (!needEvent) {
                        getMessageLiveData().postValue(new Pair<>(1, "服务器数据异常，请稍后重试"));
                    }
                    return;
                }
                rewardRank = body.getData();

                // Either ranking, or its reward user, may be missing, so each is checked before it
                // is tagged with the list it came from.
                RankEntity rankEntity = rewardRank.getRank_month();
                if (rankEntity != null && rankEntity.getReward_user() != null) {
                    rankEntity.getReward_user().setMothList(true);
                }
                rankEntity = rewardRank.getRank_total();
                if (rankEntity != null && rankEntity.getReward_user() != null) {
                    rankEntity.getReward_user().setMothList(false);
                }

                monthLeft = rewardRank.getMonth_left();

                // In event mode listeners get only the event with an empty payload and must read
                // the cached data through the getters.
                if (needEvent) {
                    EventMessage4.postEvent(327687, "");
                } else {
                    getRankLiveData().postValue(rewardRank);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                if (!needEvent) {
                    // A ConnectException posts code 4 with no text; any other network error posts
                    // code 1 with the network error text.
                    if (e instanceof ConnectException) {
                        getMessageLiveData().postValue(new Pair<>(4, ""));
                    } else {
                        getMessageLiveData().postValue(new Pair<>(1, "网络异常，请稍后重试"));
                    }

                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors e) {
                super.onResponseError(e);
                if (!needEvent) {
                    getMessageLiveData().postValue(new Pair<>(1, ""));
                }
            }
        };
    }

    /**
     * Each call subscribes a fresh observer, and results arrive later through postValue rather
     * than as a return value.
     */
    public void loadRank(@NonNull String bookId, boolean needEvent) {
        getApi().getRewardRank(bookId).subscribe(createRankObserver(needEvent));
    }

}
