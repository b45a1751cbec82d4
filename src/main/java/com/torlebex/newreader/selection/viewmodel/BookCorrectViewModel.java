/*
 * Sends a user's book-correction report to the server and reports the outcome as an int status.
 * The entity is turned into a form body, passed through mViewModelManager.wrap, scheduled with
 * HttpClientProvider.applySchedulers, and posted to. Exactly one of the three STATE_ values then
 * lands on the inherited exception int LiveData, which observers read as the submission result
 * rather than only as an error signal.
 */
package com.torlebex.newreader.selection.viewmodel;

import com.torlebex.newreader.selection.entity.BookCorrectEntity;
import com.torlebex.newreader.selection.entity.BookCorrectResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.CorrectionApi;
import unnamed.ApiServiceFactory;
import unnamed.FormRequestBody;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;

public class BookCorrectViewModel extends KMBaseViewModel {

    /**
     * Status codes posted on getExceptionIntLiveData: 1 means no server reply, 2 means the server
     * answered with an error body, 3 means accepted.
     */
    public static final int STATE_NET_ERROR = 1;
    public static final int STATE_RESPONSE_ERROR = 2;
    public static final int STATE_SUCCESS = 3;

    public CorrectionApi correctionApi = ApiServiceFactory.getInstance().create(CorrectionApi.class);

    /**
     * Fire-and-forget: nothing is returned, and the caller learns the result only by observing the
     * exception int LiveData.
     */
    public void submitCorrection(BookCorrectEntity entity) {
        FormRequestBody request = new FormRequestBody();
        request.create(entity);

        mViewModelManager.wrap(correctionApi.submit(request))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BookCorrectResponse>() {
                    @Override
                    public void doOnNext(BookCorrectResponse response) {
                        getExceptionIntLiveData().postValue(STATE_SUCCESS);
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        // The super call runs the observer's default network-error handling before
                        // the status is posted.
                        super.onNetError(throwable);

                        getExceptionIntLiveData().postValue(STATE_NET_ERROR);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);

                        getExceptionIntLiveData().postValue(STATE_RESPONSE_ERROR);
                    }
                });
    }

}
