/*
 * Base ViewModel that holds shared singletons from SharedPreferencesProvider and
 * ApiServiceFactory. It collects RxJava subscriptions and BaseModel instances for release in
 * onCleared, and lazily creates LiveData for error codes and toast text. The create* helpers are
 * thin factories: createParams returns a fresh LoginRequest on each call. createDataSource and
 * createSettings ask dataManager for an object bound to the given Context.
 */
package com.torlebex.qmsdk.base.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiServiceFactory;
import unnamed.BaseModel;
import unnamed.CacheMap;
import unnamed.LoginRequest;
import unnamed.PreferenceStore2;
import unnamed.SharedPreferencesProvider;

/**
 * desc   :ViewModel基类
 */
public class QMBaseViewModel extends ViewModel {
    public CompositeDisposable compositeDisposable;
    public SharedPreferencesProvider viewModelManager;
    /**
     * Fetched once in the constructor; createDataSource and createSettings depend on it being
     * non-null.
     */
    public ApiServiceFactory dataManager;

    /**
     * 单个异常 liveData，用于做一些简单的异常通知
     */
    public MutableLiveData<Integer> exceptionIntLiveData;

    public MutableLiveData<String> kmToastLiveData;

    /**
     * Filled by addModel and walked by onCleared. Because the field is public, outside code can
     * also read or replace the list before then.
     */
    public List<BaseModel> models;

    public QMBaseViewModel() {
        viewModelManager = SharedPreferencesProvider.getInstance();
        dataManager = ApiServiceFactory.getInstance();
    }

    public void addModel(BaseModel baseModel) {
        if (models == null) {
            models = new ArrayList<>(1);
        }
        models.add(baseModel);
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * The field stays null until this getter runs, so observers should use the getter instead of
     * the field.
     */
    public MutableLiveData<Integer> getExceptionIntLiveData() {
        if (exceptionIntLiveData == null) {
            exceptionIntLiveData = new MutableLiveData<>();
        }
        return exceptionIntLiveData;
    }

    public MutableLiveData<String> getKMToastLiveData() {
        if (kmToastLiveData == null) {
            kmToastLiveData = new MutableLiveData<>();
        }
        return kmToastLiveData;
    }

    public LoginRequest createParams() {
        return new LoginRequest();
    }

    public PreferenceStore2 createDataSource(Context context){
        return dataManager.getPreferenceStore(context);
    }

    public CacheMap<String, Object> createSettings(Context context){
        return dataManager.getCacheMap(context);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // Each model's onCleared runs after the subscriptions are cleared, in insertion order; a
        // model added twice is cleared twice.
        if (!(models==null || models.size()<=0)) {
            for (int i = 0; i < models.size(); i++) {
                models.get(i).onCleared();
            }
        }
    }

    public String getString(Context context, int stringResId) {
        return context.getString(stringResId);
    }
}
