/*
 * Backs the young mode screens. It asks the server whether to show the young mode dialog, switches
 * the mode with a password, and exposes protocol links from the model. Both requests run through
 * the view model manager and ioToMain, and report through showDialogLiveData and statusLiveData.
 * Each handled outcome also removes the shared loading view.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmuser.model.YoungModelModel;
import com.torlebex.qmuser.model.entity.YoungModelResponse;

import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;

public class YoungModelViewModel extends KMBaseViewModel {

    public YoungModelModel youngModelModel;
    public MutableLiveData<Boolean> showDialogLiveData;
    public MutableLiveData<String> statusLiveData;

    public YoungModelViewModel() {
        youngModelModel = new YoungModelModel();
        showDialogLiveData = new MutableLiveData<>();
        statusLiveData = new MutableLiveData<>();
    }


    /**
     * 检测青少年模式状态
     */
    public void checkTeensStatus() {
        // A response without data posts nothing to showDialogLiveData, but the loading view is
        // removed on both success and error.
        mViewModelManager.execute(youngModelModel.teensCheck())
                .compose(RxTransformers.ioToMain())
                .subscribe(new SimpleObserver<YoungModelResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingViewManager.removeLoadingView();
                    }

                    @Override
                    public void doOnNext(YoungModelResponse response) {
                        if (null != response && null != response.getData()) {
                            getShowDialogLiveData().postValue(response.getData().isShowDialog());
                        }
                        LoadingViewManager.removeLoadingView();
                    }
                });
    }

    /**
     * 操作青少年模式
     *
     * @param status   目标状态
     * @param password 青少年模式密码
     */
    public void operateTeensMode(String status, String password) {
        // The password is hashed with MD5 twice, the second pass running over the first result,
        // and only that final value is sent.
        String md5Pwd = MD5Util.string2MD5(password);
        md5Pwd = MD5Util.string2MD5(md5Pwd);
        mViewModelManager.execute(youngModelModel.teensOperate(status, md5Pwd))
                .compose(RxTransformers.ioToMain())
                .subscribe(new SimpleObserver<YoungModelResponse>() {

                    @Override
                    public void doOnNext(YoungModelResponse response) {
                        // statusLiveData receives the server status on success, 0 for a missing
                        // body or a response error, and -1 for a network error, so observers can
                        // tell the kinds of failure apart. Every one of these paths also removes
                        // the loading view.
                        if (response == null || response.getData() == null) {
                            getStatusLiveData().postValue("0");
                        } else {
                            getStatusLiveData().postValue(response.getData().getStatus());
                        }
                        LoadingViewManager.removeLoadingView();
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        LoadingViewManager.removeLoadingView();
                        getStatusLiveData().postValue("0");
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        LoadingViewManager.removeLoadingView();
                        getStatusLiveData().postValue("-1");
                    }
                });
    }

    public String getChildProtocolUrl() {
        return youngModelModel.getChildProtocolUrl();
    }


    public MutableLiveData<Boolean> getShowDialogLiveData() {
        return showDialogLiveData;
    }

    public MutableLiveData<String> getStatusLiveData() {
        return statusLiveData;
    }


    public String getPrivacyProtocolUrl() {
        return youngModelModel.getPrivacyProtocol();
    }

    public String getFreeBookArticleUrl() {
        return "https://books.example/app-h5/freebook/article/1/1669440493";
    }

    public String getUserProtocolUrl() {
        return youngModelModel.getUserProtocol();
    }


    /**
     * 退出青少年模式
     */
    public void exitYoungMode() {
        // Writes 0 as the device's young model setting, without any server request, unlike
        // operateTeensMode.
        DeviceConfigStore.getInstance().setYoungModel(AppContextHolder.getContext(), 0);
    }

    public void switchToYoungMode() {
        // Hands the switch entirely to the model; none of the LiveData fields here change.
        youngModelModel.switchToYoungModel();
    }
}
