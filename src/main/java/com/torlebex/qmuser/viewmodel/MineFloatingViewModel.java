/*
 * Fetches the floating popup data for the mine screen and publishes it to observers through a
 * LiveData that is created on first use. requestScreenPopup builds request parameters from the
 * current user and sends them through an API proxy that is also created on first use, with the
 * request bound to the view model's lifecycle. It copies the caller's forceShow flag onto the
 * returned data and posts the whole response. A response without data is not posted, and failures
 * produce no output.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.entity.ScreenPopupNewResponse;
import com.torlebex.qmuser.model.net.DefaultServerApi;

import io.reactivex.functions.Consumer;

import unnamed.ApiServiceFactory;
import unnamed.AppContextHolder;
import unnamed.UserManager;

public class MineFloatingViewModel extends KMBaseViewModel {

    /**
     * 接口
     */
    public DefaultServerApi serverApi;

    /**
     * 自定义弹窗数据
     */
    public MutableLiveData<BaseGenericResponse<ScreenPopupNewResponse>> popupLiveData;

    public final DefaultServerApi getServerApi() {
        if (serverApi == null) {
            // The proxy is kept in the field, so later requests reuse it instead of creating a new
            // one.
            serverApi = ApiServiceFactory.getInstance().create(DefaultServerApi.class);
        }
        return serverApi;
    }

    public MutableLiveData<BaseGenericResponse<ScreenPopupNewResponse>> getPopupLiveData() {
        if (popupLiveData == null) {
            popupLiveData = new MutableLiveData<>();
        }
        return popupLiveData;
    }

    /**
     * 获取浮窗数据
     *
     * @param forceShow true 强制展示弹窗 false 不强制
     */
    public void requestScreenPopup(boolean forceShow) {
        addDisposable(getServerApi().getScreenPopupData(UserManager.getInstance().getRequestParams(AppContextHolder.getContext()))
                .compose(mViewModelManager.bindToLifecycle())
                .subscribe(new Consumer<BaseGenericResponse<ScreenPopupNewResponse>>() {
                    @Override
                    public void accept(BaseGenericResponse<ScreenPopupNewResponse> screenPopupData) throws Exception {
                        // A response with null data is dropped, so observers keep whatever value
                        // they last received.
                        if (screenPopupData.getData() != null) {
                            // forceShow comes from the method argument, not from the server.
                            // Setting it on the data lets observers of popupLiveData tell a forced
                            // request from a normal one.
                            screenPopupData.getData().forceShow = forceShow;
                            getPopupLiveData().postValue(screenPopupData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }
}
