/*
 * Loads one page of the user's feedback list on the IO scheduler. The page starts from the cursor
 * held in nextId. getData asks FeedbackModel for that page and unwraps the response to its data
 * entity. A response without data becomes an EmptyDataException error. nextId is read when getData
 * builds the stream, so call setNextId before getData.
 */
package com.torlebex.qmuser.feedback.model.preload;

import com.torlebex.qmuser.feedback.model.FeedbackModel;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import unnamed.BaseDataLoader;
import unnamed.EmptyDataException;

/**
 * 我的反馈列表的预加载：从 nextId 起的一页
 */
public class FeedbackListPreLoader extends BaseDataLoader<FeedbackListResponse.DataEntity> {
    private final FeedbackModel model = new FeedbackModel();
    private String nextId;

    public FeedbackListPreLoader() {
        // The no-argument loader starts with an empty cursor string until setNextId changes it.
        this("");
    }

    public FeedbackListPreLoader(String nextId) {
        this.nextId = nextId;
    }

    /**
     * Returns this so the cursor can be set in a chain; the new value is used only by later
     * getData calls.
     */
    public FeedbackListPreLoader setNextId(String nextId) {
        this.nextId = nextId;
        return this;
    }

    @Override
    public Observable<FeedbackListResponse.DataEntity> getData() {
        return model.getFeedbackList(nextId).map(new Function<FeedbackListResponse, FeedbackListResponse.DataEntity>() {
            @Override
            public FeedbackListResponse.DataEntity apply(FeedbackListResponse response) throws Exception {
                // An RxJava 2 map function may not return null, which would fail with a
                // NullPointerException, so missing data is reported as EmptyDataException instead.
                if (response.getData() == null) {
                    throw new EmptyDataException();
                }
                return response.getData();
            }
        }).subscribeOn(Schedulers.io());
    }
}
