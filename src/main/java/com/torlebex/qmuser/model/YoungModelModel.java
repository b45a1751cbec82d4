/*
 * Backs the teen-mode screens. It sends a teen status and password to the server, asks the server
 * whether teen mode was set before, switches the local reader config into teen mode, and reads the
 * protocol URLs from UserRepository. The repository, a preference store opened under a fixed name,
 * and the service are all created as fields when the instance is built.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.entity.YoungModelResponse;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

import unnamed.UserRepository;
import unnamed.ReaderConfigManager;
import unnamed.BaseViewModel;
import unnamed.AppContext;
import unnamed.PreferenceStore2;

public class YoungModelModel extends BaseViewModel {
    public UserRepository userRepository = new UserRepository();
    public PreferenceStore2 spCache = mModelManager.getPreferenceStore(AppContext.getContext(), "com.xk.qreader");
    private UserServiceApi userServerApi = mModelManager.createService(UserServiceApi.class);

    public Observable<YoungModelResponse> teensOperate(String teens_status, String teensPwd) {
        // Starts from the base class's request body and adds two form fields, teens_status and
        // teens_pwd, which are sent with the values as given.
        return userServerApi.teensOperate(createRequestBody()
                .put("teens_status", teens_status)
                .put("teens_pwd", teensPwd));
    }

    public String getUserProtocol() {
        return userRepository.getUserProtocolUrl();
    }

    public void switchToYoungModel() {
        // Changes only the local reader configuration through ReaderConfigManager; no request is
        // sent to the server here.
        ReaderConfigManager.getInstance().setYoungModel(AppContext.getContext(),1);
    }

    public String getPrivacyProtocol() {
        return userRepository.getPrivacyProtocolUrl();
    }

    public String getChildProtocolUrl() {
        return userRepository.getChildProtocolUrl();
    }

    /**
     * 获取是否设置过少儿模式
     */
    public Observable<YoungModelResponse> teensCheck() {
        // A request with no body; the answer comes only from the server response.
        return userServerApi.teensCheck();
    }
}
