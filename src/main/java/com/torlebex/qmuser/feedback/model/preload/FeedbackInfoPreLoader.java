/*
 * Loads one feedback entry by id on the io scheduler through its own FeedbackModel, and sends the
 * smart-reply answer the same way.
 */
package com.torlebex.qmuser.feedback.model.preload;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.feedback.model.FeedbackModel;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import unnamed.BaseDataLoader;
import unnamed.FormRequestBody;

/**
 * 一条反馈详情的预加载
 */
public class FeedbackInfoPreLoader extends BaseDataLoader<FeedbackInfoResponse> {
    private final FeedbackModel model = new FeedbackModel();
    /**
     * Null when the object is built with the no-argument constructor, until setId is called;
     * getData passes it on as it is.
     */
    private String id;

    public FeedbackInfoPreLoader() {
    }

    public FeedbackInfoPreLoader(String id) {
        this.id = id;
    }

    /**
     * Returns this so calls can be chained, for example new
     * FeedbackInfoPreLoader().setId(x).getData().
     */
    public FeedbackInfoPreLoader setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public Observable<FeedbackInfoResponse> getData() {
        return model.getFeedbackInfo(id).subscribeOn(Schedulers.io());
    }

    public Observable<BaseResponse> postSmartFeedback(FormRequestBody body) {
        return model.postSmartFeedback(body).subscribeOn(Schedulers.io());
    }
}
