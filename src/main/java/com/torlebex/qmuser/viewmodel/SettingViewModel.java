/*
 * Backs settings state with LiveData for the update badge, login state, net-profit switch and
 * tourist login result. refresh first publishes current values synchronously, then
 * SettingModel.load reports later changes through a callback that posts them. loginTourist creates
 * a UserModel on first use and posts the outcome of its login.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.SettingModel;
import com.torlebex.qmuser.model.UserModel;

import unnamed.SimpleObserver;
import unnamed.ConfigManager;

public class SettingViewModel extends KMBaseViewModel {

    public MutableLiveData<Boolean> updateAvailable = new MutableLiveData<>();

    public MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    public MutableLiveData<Boolean> openNetProfit = new MutableLiveData<>();

    public MutableLiveData<Boolean> touristLoginResult = new MutableLiveData<>();

    /**
     * Null until loginTourist first runs; only that method creates it.
     */
    public UserModel userModel;

    public SettingModel settingModel;

    public SettingViewModel() {
        settingModel = new SettingModel();
        addModel(settingModel);
    }

    public LiveData<Boolean> getLoginState() {
        return loginState;
    }

    public LiveData<Boolean> getTouristResult() {
        return touristLoginResult;
    }

    public LiveData<Boolean> getUpdateAvailable() {
        return updateAvailable;
    }

    public boolean isNetProfitOpen() {
        // Reads from settingModel, whereas refresh fills openNetProfit from ConfigManager.
        return settingModel.isOpenNetProfit();
    }

    /**
     * 是否登录
     */
    public boolean isLoggedIn() {
        return settingModel.isLogin();
    }

    /**
     * 刷新页面数据
     */
    public void refresh() {
        // setValue here means refresh must run on the main thread; the callback below uses
        // postValue so load may report from any thread.
        updateAvailable.setValue(settingModel.showUpdatePoint());
        loginState.setValue(settingModel.isLogin());
        openNetProfit.setValue(ConfigManager.getInstance().isOpenNetProfit());
        settingModel.load(new SettingModel.SettingCacheCallback() {
            @Override
            public void onLoginChange(boolean isLogin) {
                loginState.postValue(isLogin);
            }

            @Override
            public void onVersionChange(boolean isNeedUpdate) {
                updateAvailable.postValue(isNeedUpdate);
            }
        });
    }

    /**
     * 游客登录
     */
    public void loginTourist() {
        // Created lazily so the model is added only once, however often loginTourist is called.
        if (userModel == null) {
            userModel = new UserModel();
            addModel(userModel);
        }
        userModel.loginTourist().subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (touristLoginResult != null) {
                    // Any error is reported as a failed login (false).
                    touristLoginResult.postValue(false);
                }
            }

            @Override
            public void doOnNext(Boolean result) {
                // A null result is dropped, leaving the previous value in place.
                if (result != null && touristLoginResult != null) {
                    touristLoginResult.postValue(result);
                }
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
