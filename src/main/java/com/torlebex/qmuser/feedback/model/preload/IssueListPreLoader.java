/*
 * Loads the common-issue list for BaseDataLoader by returning FeedbackModel's issue-list stream
 * subscribed on the IO scheduler. Unlike FeedbackListPreLoader, it passes the whole response
 * through, with no check for null data.
 */
package com.torlebex.qmuser.feedback.model.preload;

import com.torlebex.qmuser.feedback.model.FeedbackModel;
import com.torlebex.qmuser.feedback.model.response.IssueListResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import unnamed.BaseDataLoader;

/**
 * 常见问题列表的预加载
 */
public class IssueListPreLoader extends BaseDataLoader<IssueListResponse> {
    private final FeedbackModel model = new FeedbackModel();

    @Override
    public Observable<IssueListResponse> getData() {
        return model.getIssueList().subscribeOn(Schedulers.io());
    }
}
