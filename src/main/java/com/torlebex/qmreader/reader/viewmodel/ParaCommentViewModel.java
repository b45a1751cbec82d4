package com.torlebex.qmreader.reader.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.model.api.ParaCommentApi;
import com.torlebex.qmreader.reader.model.entity.ParaCommentRequestEntity;
import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.ApiServiceFactory;
import unnamed.FormRequestBody;
import unnamed.SimpleObserver;
import unnamed.TaskCallback;

/**
 * Fetches the paragraph comment bubbles of a book's chapters for the reader activity.
 */
public class ParaCommentViewModel extends KMBaseViewModel {
    public ParaCommentApi paraCommentApi;

    public ParaCommentViewModel() {
        paraCommentApi = ApiServiceFactory.getInstance().create(ParaCommentApi.class);
    }

    /**
     * Posts the book id and its chapters (id and md5 each) and hands the response to the callback.
     * A response without data, or a failed request, goes to onTaskFail.
     */
    public void requestParaComment(ParaCommentRequestEntity requestEntity, final TaskCallback<ParaCommentResponse> callback) {
        FormRequestBody body = new FormRequestBody();
        body.create(requestEntity);
        mViewModelManager.bindToViewModel(paraCommentApi.getParaComment(body)).subscribe(new SimpleObserver<ParaCommentResponse>() {
            @Override
            public void doOnNext(ParaCommentResponse response) {
                if (callback == null) {
                    return;
                }
                if (response != null && response.getData() != null) {
                    callback.onTaskSuccess(response);
                } else {
                    callback.onTaskFail(response, -1);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                super.onError(throwable);
                if (callback != null) {
                    callback.onTaskFail(null, -1);
                }
            }
        });
    }
}
