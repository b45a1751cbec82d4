/*
 * Loads a book's month and week interaction rankings through BookFriendRepository and hands them
 * to the UI through LiveData. loadMonthInteract caches its data in monthListData and posts it to
 * interactLiveData. loadWeekInteract caches its data in weekListData and posts it to
 * secondaryLiveData. Both loaders flag the data with setMothList and copy its jump URL. Either
 * request posts 2 to loadingLiveData however it ends, and its failures post a Pair with code 1 to
 * errorLiveData, after which getInteractData returns whichever cached ranking the caller asks for.
 */
package com.torlebex.qmbook.comment.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.response.BookInteractResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Action;

import unnamed.BookFriendRepository;
import unnamed.ResponseObserver;
import unnamed.ApiResponseTransformer;

public class BookInteractViewModel extends KMBaseViewModel {

    /**
     * Shared by both loaders and registered with the base class through addModel in the
     * constructor.
     */
    public final BookFriendRepository interactRepository = new BookFriendRepository();

    /*!月榜数据  */
    public BookInteractResponse.BookInteractData monthListData;
    /**
     * Week counterpart of monthListData. Both stay null until their first successful load, and a
     * later empty response keeps the earlier data.
     */
    public BookInteractResponse.BookInteractData weekListData;

    /**
     * These LiveData fields are final and created in the constructor, so their getters never
     * return null.
     */
    public final MutableLiveData<BookInteractResponse.BookInteractData> interactLiveData;
    public final MutableLiveData<BookInteractResponse.BookInteractData> secondaryLiveData;
    /**
     * first is always 1 here; second carries either a message text or an empty string.
     */
    public final MutableLiveData<Pair<Integer, String>> errorLiveData;
    public final MutableLiveData<Integer> loadingLiveData;
    /**
     * Holds the jump URL of whichever ranking response arrived last, so loading both rankings
     * leaves the later one.
     */
    public String jumpUrl;
    public String bookId;

    public BookInteractViewModel() {
        addModel(interactRepository);
        interactLiveData = new MutableLiveData<>();
        secondaryLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
    }

    /**
     * Returns null for a ranking that has not yet loaded successfully.
     */
    public BookInteractResponse.BookInteractData getInteractData(boolean isMonthList) {
        if (isMonthList) {
            return monthListData;
        }
        return weekListData;
    }

    public MutableLiveData<Pair<Integer, String>> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * 月榜
     */
    public void loadMonthInteract(@NonNull String bookId) {
        mViewModelManager.bind(interactRepository.getMonthInteract(bookId))
                .compose(ApiResponseTransformer.create())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getLoadingLiveData().postValue(2);
                    }
                })
                .subscribe(new ResponseObserver<BookInteractResponse>() {
                    @Override
                    public void doOnNext(BookInteractResponse mSearchKeyResponse) {
                        if (mSearchKeyResponse != null && mSearchKeyResponse.getData() != null) {
                            monthListData = mSearchKeyResponse.getData();
                            jumpUrl = mSearchKeyResponse.getData().getJump_url();
                            // Month data is marked true here and week data false, so observers can
                            // tell the two apart although both use the same type.
                            mSearchKeyResponse.getData().setMothList(true);
                            getInteractLiveData().postValue(mSearchKeyResponse.getData());
                        } else {
                            // A missing payload gets a fixed server-data message. Network and
                            // server errors post an empty message after the base handling.
                            errorLiveData.postValue(new Pair<>(1, "服务器数据异常，请稍后重试"));
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        errorLiveData.postValue(new Pair<>(1, ""));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors e) {
                        super.onResponseError(e);
                        errorLiveData.postValue(new Pair<>(1, ""));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public void loadWeekInteract(@NonNull String bookId) {
        mViewModelManager.bind(interactRepository.getWeekInteract(bookId))
                .compose(ApiResponseTransformer.create())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getLoadingLiveData().postValue(2);
                    }
                })
                .subscribe(new ResponseObserver<BookInteractResponse>() {
                    @Override
                    public void doOnNext(BookInteractResponse mSearchKeyResponse) {
                        if (mSearchKeyResponse != null && mSearchKeyResponse.getData() != null) {
                            weekListData = mSearchKeyResponse.getData();
                            // Overwrites the jumpUrl set by a month load, so getJumpUrl reflects
                            // whichever load finished last.
                            jumpUrl = mSearchKeyResponse.getData().getJump_url();
                            mSearchKeyResponse.getData().setMothList(false);
                            getSecondaryLiveData().postValue(mSearchKeyResponse.getData());
                        } else {
                            errorLiveData.postValue(new Pair<>(1, "服务器数据异常，请稍后重试"));
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        errorLiveData.postValue(new Pair<>(1, ""));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors e) {
                        super.onResponseError(e);
                        errorLiveData.postValue(new Pair<>(1, ""));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public String getJumpUrl() {
        return TextUtil.replaceNullString(jumpUrl);
    }

    public MutableLiveData<BookInteractResponse.BookInteractData> getInteractLiveData() {
        return interactLiveData;
    }

    public MutableLiveData<Integer> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<BookInteractResponse.BookInteractData> getSecondaryLiveData() {
        return secondaryLiveData;
    }
}
