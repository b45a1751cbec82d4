/*
 * Backs a guide screen. It loads one book through GuideBookModel, which also adds that book to the
 * shelf, and reports the result on two LiveData streams: bookLiveData gets a found book, and
 * noBookLiveData gets true for a null result or an error. It also stores the time the app was
 * first opened. Once a device id lookup reports back, it fetches a first-install reading
 * preference from the server and forwards it to the preference service. The key/value helpers all
 * pass through to the same GuideBookModel that the constructor registers with addModel.
 */
package com.km.app.home.viewmodel;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.loading.model.entity.FirstInstallEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import unnamed.AdManager2;
import unnamed.ApiFactory;
import unnamed.DeviceConfigStore;
import unnamed.DeviceIdentity;
import unnamed.GuideBookModel;
import unnamed.PresentBookService;
import unnamed.SimpleObserver;

public class GuideViewModel extends KMBaseViewModel {


    public GuideBookModel guideRepository;
    public MutableLiveData<Boolean> noBookLiveData;
    public MutableLiveData<KMBook> bookLiveData;

    public GuideViewModel() {
        super();
        noBookLiveData = new MutableLiveData<>();
        bookLiveData = new MutableLiveData<>();
        guideRepository = new GuideBookModel();
        addModel(guideRepository);

    }


    public void loadBook() {
        // The Disposable returned by subscribeWith is handed to addDisposable, so the base view
        // model tracks this subscription instead of it being dropped.
        Disposable d = mViewModelManager.applyLoadSchedulers(guideRepository.loadBookAndAddToShelf())
                .subscribeWith(new SimpleObserver<KMBook>() {
                    @Override
                    public void doOnNext(KMBook kmBook) {
                        // A null book gets the same signal as a failure, so observers of
                        // noBookLiveData treat an empty result and an error the same way.
                        if (kmBook != null) {
                            bookLiveData.setValue(kmBook);
                        } else {
                            noBookLiveData.setValue(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so SimpleObserver's own error handling still
                        // happens before the no-book signal.
                        super.onError(e);
                        noBookLiveData.setValue(true);
                    }
                });
        addDisposable(d);
    }


    public void recordFirstOpenDate() {
        // A stored value of 0 or less counts as missing. For example, a stored 0 leads to a write
        // of the current time, while any positive value is left as it is, so the first recorded
        // open is never overwritten.
        if (getLong("KEY_FIRST_OPEN_APP_DATE", 0) <= 0) {
            putLong("KEY_FIRST_OPEN_APP_DATE", System.currentTimeMillis());
        }
    }


    public void prepareData() {

    }

    @SuppressLint("CheckResult")
    public void syncFirstInstallPreference() {
        // The server request is built inside the id callback, so it starts only after
        // fetchTrustedId reports back. It runs whether or not that lookup succeeded.
        DeviceIdentity.fetchTrustedId((boolean success, String id) -> {
            ApiFactory.getInstance().create(PresentBookService.class)
                    .getFirstInstallInfo()
                    .subscribe(new Consumer<FirstInstallEntity>() {
                        @Override
                        public void accept(FirstInstallEntity firstInstallEntity) throws Exception {
                            // Both the entity and its data must be non-null, otherwise nothing is
                            // updated. The read preference, the gender and the constant 5 are
                            // passed to updatePreference unchanged.
                            if (firstInstallEntity != null && firstInstallEntity.getData() != null) {
                                String bookPreference = firstInstallEntity.getData().getRead_preference();
                                String genderType = firstInstallEntity.getData().getGender();
                                AdManager2.getPreferenceService().updatePreference(bookPreference, genderType, 5);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        // An empty error consumer still counts as an error handler, so a failed
                        // request leaves the preference untouched and does not reach RxJava's
                        // global error handler.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });

        });

    }

    public int getInt(String key) {
        return guideRepository.getIntValue(key);
    }

    /**
     * recordFirstOpenDate passes 0 as the default here and reads it as "not yet recorded".
     */
    public long getLong(String key, long defaultValue) {
        return guideRepository.getLongValue(key, defaultValue);
    }


    public MutableLiveData<KMBook> getBookLiveData() {
        return bookLiveData;
    }

    public MutableLiveData<Boolean> getNoBookLiveData() {
        return noBookLiveData;
    }

    public boolean isNewUserState() {
        // Only a getYoungModel value of exactly 1 counts as new-user state. Any other value gives
        // false.
        return DeviceConfigStore.getInstance().getYoungModel(MainApplication.getContext()) == 1;
    }

    public void putBoolean(String key, boolean value) {
        guideRepository.saveBoolean(key, value);
    }

    public void putLong(String key, long value) {
        guideRepository.putLongValue(key, value);
    }

    public void putString(String key, String value) {
        guideRepository.putStringValue(key, value);
    }
}
