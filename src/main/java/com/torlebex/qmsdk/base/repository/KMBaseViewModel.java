/*
 * Base ViewModel that collects RxJava subscriptions and BaseModel instances so they are released
 * together when the ViewModel is cleared. It also lazily creates LiveData channels for error
 * codes, toast text and popup info. Subclasses register work through addDisposable and addModel
 * while active. onCleared then clears the subscriptions and calls onCleared on each model in the
 * order it was added.
 */
package com.torlebex.qmsdk.base.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.SharedPreferencesProvider;

/**
 * desc   :ViewModel基类
 */
public class KMBaseViewModel extends ViewModel {
    /**
     * Created on the first addDisposable call; it stays null if nothing was registered, which
     * onCleared checks for.
     */
    private CompositeDisposable mCompositeDisposable;
    public SharedPreferencesProvider mViewModelManager;

    /**
     * 单个异常 liveData，用于做一些简单的异常通知
     */
    public MutableLiveData<Integer> exceptionIntLiveData;

    /**
     * The LiveData fields stay null until their getter runs, so observers should go through the
     * getters rather than reading the fields.
     */
    public MutableLiveData<String> kmBaseToastLiveData;

    public MutableLiveData<ErrorPopupInfo> kmBasePopupLiveData;

    public ErrorPopupInfo errorPopupInfo;

    private List<BaseModel> mModels;
    public KMBaseViewModel() {
        mViewModelManager = SharedPreferencesProvider.getInstance();
    }

    public void addModel(BaseModel baseModel) {
        if (mModels == null) {
            mModels = new ArrayList<>(1);
        }
        mModels.add(baseModel);
    }

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public MutableLiveData<Integer> getExceptionIntLiveData() {
        if (exceptionIntLiveData == null) {
            exceptionIntLiveData = new MutableLiveData<>();
        }
        return exceptionIntLiveData;
    }

    public MutableLiveData<String> getKMToastLiveData() {
        if (kmBaseToastLiveData == null) {
            kmBaseToastLiveData = new MutableLiveData<>();
        }
        return kmBaseToastLiveData;
    }

    public MutableLiveData<ErrorPopupInfo> getKMBasePopupLiveData() {
        if (kmBasePopupLiveData == null) {
            kmBasePopupLiveData = new MutableLiveData<>();
        }
        return kmBasePopupLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // clear() disposes every registered subscription but leaves the container usable.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        // The list keeps duplicates, so a model added twice has its onCleared called twice.
        if (!(mModels == null || mModels.size() <= 0)) {
            for (int i = 0; i < mModels.size(); i++) {
                mModels.get(i).onCleared();
            }
        }
    }

    public String getString(Context context, int stringResId) {
        return context.getString(stringResId);
    }
}
