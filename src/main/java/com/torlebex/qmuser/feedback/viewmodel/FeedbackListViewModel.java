/*
 * Loads pages of the feedback list through a preloader keyed by a next-page id and publishes each
 * page to dataLiveData. The first preloader comes from PreLoaderFactory; getPreLoader builds a new
 * one only if the field is null and otherwise retargets the existing one. reportAllResolved runs
 * separately over a list of entries and posts an event when none of them has status "1". Load
 * failures post code 4 to the inherited exception LiveData.
 */
package com.torlebex.qmuser.feedback.viewmodel;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.feedback.model.preload.FeedbackListPreLoader;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import unnamed.EventMessage4;
import unnamed.PreLoaderFactory;
import unnamed.SimpleObserver;

public class FeedbackListViewModel extends KMBaseViewModel {

    public FeedbackListPreLoader preLoader;
    public MutableLiveData<FeedbackListResponse.DataEntity> dataLiveData;

    public FeedbackListViewModel() {
        preLoader = PreLoaderFactory.create(FeedbackListPreLoader.class);
    }

    public MutableLiveData<FeedbackListResponse.DataEntity> getDataLiveData() {
        if (dataLiveData == null) {
            dataLiveData = new MutableLiveData<>();
        }
        return dataLiveData;
    }

    /**
     * A new preloader gets nextId through its constructor; an existing one that still reports
     * isPreloaded keeps the page it was set up for, and nextId is not applied.
     */
    public FeedbackListPreLoader getPreLoader(String nextId) {
        if (preLoader == null) {
            preLoader = new FeedbackListPreLoader(nextId);
        } else if (!preLoader.isPreloaded()) {
            // The route's preloaded first page is used once; later loads ask for the page given.
            preLoader.setNextId(nextId);
        }
        return preLoader;
    }


    @SuppressLint("CheckResult")
    public void reportAllResolved(List<FeedbackListResponse.DataEntity.FeedBackListEntity> datas) {
        // all() emits one Boolean that is true only if every entry passes the test; an empty list
        // also yields true, so it posts the event too.
        Observable.fromIterable(datas)
                .all(new Predicate<FeedbackListResponse.DataEntity.FeedBackListEntity>() {
                    @Override
                    public boolean test(FeedbackListResponse.DataEntity.FeedBackListEntity feedBackListEntity) throws Exception {
                        // The literal comes first in equals, so a null status passes the test
                        // instead of throwing.
                        return !"1".equals(feedBackListEntity.getStatus());
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {  //没有任何一条状态为 "1" 时发送事件
                    EventMessage4.postEvent(327690, null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    public void loadFeedbackList(String nextId) {
        // nextId first picks or retargets the preloader, and the returned preloader is subscribed
        // at once.
        getPreLoader(nextId).subscribe(new SimpleObserver<FeedbackListResponse.DataEntity>() {
            @Override
            public void doOnNext(@io.reactivex.annotations.NonNull FeedbackListResponse.DataEntity dataEntity) {
                // A null page is dropped here without posting anything, unlike the detail and
                // issue view models, which post code 6 in that case.
                if (dataEntity != null && getDataLiveData() != null) {
                    getDataLiveData().postValue(dataEntity);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                super.onError(e);
                if (getExceptionIntLiveData() != null) {
                    getExceptionIntLiveData().postValue(4);
                }
            }
        });
    }
}
