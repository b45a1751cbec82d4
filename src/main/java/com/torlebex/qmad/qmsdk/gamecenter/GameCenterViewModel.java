/*
 * Exposes the game-center page to the UI through two LiveData fields: pageData for a loaded page
 * and errorCode for failures. loadCachedData reads the repository cache synchronously, while
 * requestGamePage fetches the page on the IO scheduler and delivers the result on the main thread.
 * A missing cache reports ERROR_CODE_NO_CACHE, and a failed or empty request reports
 * ERROR_CODE_FAILED, so observers can tell the two cases apart.
 */
package com.torlebex.qmad.qmsdk.gamecenter;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmad.qmsdk.gamecenter.model.GamePageData;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import unnamed.GameCenterRepository;

public class GameCenterViewModel extends KMBaseViewModel {
    public static final String TAG = "GameCenterViewModel";

    public static final int ERROR_CODE_FAILED = -1;
    public static final int ERROR_CODE_NO_CACHE = -2;

    public MutableLiveData<GamePageData> pageData = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    public MutableLiveData<Integer> getErrorCode() {
        return errorCode;
    }

    public MutableLiveData<GamePageData> getPageData() {
        return pageData;
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, so this must be called from
     * there.
     */
    public void loadCachedData() {
        GamePageData data = GameCenterRepository.getInstance().getCachedPageData();
        if (data != null) {
            pageData.setValue(data);
        } else {
            errorCode.setValue(ERROR_CODE_NO_CACHE);
        }
    }

    public void requestGamePage(Integer tabType, String policyId) {
        // The request runs on Schedulers.io(); because observeOn comes before map and subscribe,
        // the unwrap step and both consumers run on the Android main thread.
        GameCenterRepository
            .getInstance()
            .requestPage(tabType, policyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<AdBaseResponse<GamePageData>, GamePageData>() {
                // Unwraps the payload of the response envelope.
                @Override public GamePageData apply(
                    AdBaseResponse<GamePageData> baseResponse) throws Exception {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        return baseResponse.getData();
                    }
                    return null;
                }
            })
            .subscribe(new Consumer<GamePageData>() {
                @Override public void accept(GamePageData gamePageData) throws Exception {
                    // A page is published only when data came back; otherwise observers receive
                    // ERROR_CODE_FAILED.
                    if (gamePageData != null) {
                        if (LogCat.isLogDebug()) {
                            LogCat.d(TAG, "Request data success");
                        }
                        pageData.postValue(gamePageData);
                    } else {
                        errorCode.postValue(ERROR_CODE_FAILED);
                    }
                }
            }, new Consumer<Throwable>() {
                // Any error raised in the chain ends here and reports ERROR_CODE_FAILED; the
                // message is logged only when debug logging is on.
                @Override public void accept(Throwable throwable) throws Exception {
                    if (LogCat.isLogDebug()) {
                        LogCat.d(TAG, "Request data error: " +
                            (throwable == null ? "" : throwable.getMessage()));
                    }
                    errorCode.postValue(ERROR_CODE_FAILED);
                }
            });
    }
}
