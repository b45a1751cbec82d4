/*
 * Loads a book's cover details through the repository and publishes them as LiveData for
 * observers. The result is observed on the main thread; a non-null entity goes to coverLiveData,
 * while a null entity or any error posts 100 to statusLiveData instead.
 */
package com.torlebex.qmreader.cover;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.reader.model.entity.CoverDetailEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import unnamed.ResponseObserver;
import unnamed.CoverRepository;

public class CoverViewModel extends KMBaseViewModel {

    public final CoverRepository coverRepository = new CoverRepository();
    public final MutableLiveData<CoverDetailEntity> coverLiveData = new MutableLiveData<>();
    /**
     * 100 when the cover details could not be loaded.
     */
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    /**
     * 加载封面详情
     */
    public void loadCoverDetail(String bookId) {
        // Each call subscribes anew, so repeated calls with the same bookId each post their own
        // result or status.
        coverRepository.getCoverDetail(bookId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<CoverDetailEntity>() {
            @Override
            public void doOnNext(CoverDetailEntity coverDetailEntity) {
                if (coverDetailEntity != null) {
                    getCoverLiveData().postValue(coverDetailEntity);
                } else {
                    getStatusLiveData().postValue(100);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The base observer's error handling runs before the failure status is posted.
                super.onError(e);
                getStatusLiveData().postValue(100);
            }
        });
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<CoverDetailEntity> getCoverLiveData() {
        return coverLiveData;
    }
}
