/*
 * Gets the FeedbackApi instance from mModelManager once, in the constructor, and each method
 * returns that API's Observable unchanged.
 */
package com.torlebex.qmuser.feedback.model;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackResponse;
import com.torlebex.qmuser.feedback.model.response.IssueListResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import unnamed.BaseViewModel;
import unnamed.FormRequestBody;

/**
 * 帮助与反馈的数据：原样转给 FeedbackApi
 */
public class FeedbackModel extends BaseViewModel {
    private final FeedbackApi api;

    public FeedbackModel() {
        // Done once per model, so every call on this instance goes through the same api object.
        api = mModelManager.getApi(FeedbackApi.class);
    }

    /**
     * No scheduler is applied here; callers such as FeedbackInfoPreLoader choose the thread
     * themselves with subscribeOn.
     */
    public Observable<FeedbackResponse> commitFeedback(List<MultipartBody.Part> parts) {
        return api.commitFeedback(parts);
    }

    public Observable<IssueListResponse> getIssueList() {
        return api.getIssueList();
    }

    public Observable<FeedbackListResponse> getFeedbackList(String nextId) {
        return api.getFeedbackList(nextId);
    }

    public Observable<FeedbackInfoResponse> getFeedbackInfo(String id) {
        return api.getFeedbackInfo(id);
    }

    public Observable<BaseResponse> postSmartFeedback(FormRequestBody body) {
        return api.postSmartFeedback(body);
    }
}
