/*
 * Backs the about screen: it hands out protocol text and group identifiers read straight from
 * AppAboutModel, and runs the version check, whose outcome reaches the UI through three LiveData
 * streams. checkUpdate fetches once and keeps the result in updateResponse, so later calls answer
 * from that cached response without another request. refreshUpdateState first publishes the
 * locally stored new-version flag, then starts a silent check that may overwrite it once the
 * server answers.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmuser.model.AppAboutModel;

import unnamed.SimpleObserver;

/**
 * 关于界面
 */
public class AppAboutViewModel extends KMBaseViewModel {

    public AppAboutModel aboutModel;

    public AppAboutViewModel() {
        // The model is assigned and registered with the base view model in one expression, so the
        // getters below can rely on it being non-null.
        addModel(aboutModel = new AppAboutModel());
    }

    public String getPrivacyProtocol() {
        return aboutModel.getPrivacyProtocol();
    }

    public String getUserProtocol() {
        return aboutModel.getUserProtocol();
    }

    public String getQQGroupId() {
        return aboutModel.getQQGroupId();
    }

    public String getQQGroupKey() {
        return aboutModel.getQQGroupKey();
    }

    public MutableLiveData<AppUpdateResponse> updateLiveData = new MutableLiveData<>();

    public LiveData<AppUpdateResponse> getUpdateLiveData() {
        return updateLiveData;
    }

    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    public LiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<Boolean> hasUpdateLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getHasUpdateLiveData() {
        return hasUpdateLiveData;
    }

    /**
     * Holds the last successful check. It stays null until a response arrives and is never cleared
     * here, so after a failed request the next call tries the network again.
     */
    public AppUpdateResponse updateResponse = null;

    /**
     * 检查新版本
     *
     * @param silent 是否为静默模式
     */
    public void checkUpdate(final boolean silent) {
        if (updateResponse != null) {
            // The update dialog is shown when the server asks for it or sends no message.
            // Otherwise only the message is shown. Silent mode only updates the new-version flag
            // and never posts a dialog or message.
            if (silent) {
                hasUpdateLiveData.setValue(updateResponse.isNeed_show_dialog());
            } else if (updateResponse.isNeed_show_dialog() || TextUtils.isEmpty(updateResponse.getMessage())) {
                hasUpdateLiveData.setValue(true);
                updateLiveData.setValue(updateResponse);
            } else {
                messageLiveData.setValue(updateResponse.getMessage());
            }
        } else {
            // Runs on the first call, and on every call after failures. The request goes through
            // the view model manager, and its disposable is added to the base class so the
            // subscription is tracked with this view model.
            addDisposable(mViewModelManager.wrapUiRequest(aboutModel.checkUpdate())
                    .subscribeWith(new SimpleObserver<AppUpdateResponse>() {
                        @Override
                        public void doOnNext(AppUpdateResponse versionUpdate) {
                            // The response is cached before branching, so the next checkUpdate
                            // call, silent or not, takes the branch above instead of going to the
                            // network.
                            updateResponse = versionUpdate;
                            if (silent) {
                                hasUpdateLiveData.setValue(versionUpdate.isNeed_show_dialog());
                            } else {
                                if (versionUpdate.isNeed_show_dialog() || TextUtils.isEmpty(versionUpdate.getMessage())) {
                                    hasUpdateLiveData.setValue(true);
                                    updateLiveData.setValue(versionUpdate);
                                } else {
                                    messageLiveData.setValue(versionUpdate.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A silent check fails quietly; only a check the user started shows
                            // the retry message.
                            if (!silent) {
                                messageLiveData.setValue("网络异常，请重试");
                            }
                        }
                    }));
        }
    }

    /**
     * 刷新版本状态
     */
    public void refreshUpdateState() {
        // 先直接读取是否存在最新版本信息
        boolean hasNew = aboutModel.hasUpdate();
        // setValue is used, not postValue, so the stored flag is visible at once, before the
        // silent request below can replace it with the server's need_show_dialog value.
        hasUpdateLiveData.setValue(hasNew);
        // 后台静默请求
        checkUpdate(true);
    }
}
