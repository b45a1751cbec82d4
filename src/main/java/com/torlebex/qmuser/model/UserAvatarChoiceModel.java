/*
 * Fetches the avatar list, saves a chosen avatar and uploads a new avatar file through
 * UserServiceApi. Unlike the other models, it looks the API up from the model manager on every
 * call instead of keeping it in a field.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.entity.AvatarSaveResultBean;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import unnamed.BaseViewModel;
import unnamed.FormRequestBody;

/**
 * 请求头像数据列表和保存头像
 */
public class UserAvatarChoiceModel extends BaseViewModel {

    public Observable<AvatarsListEntity> getAvatarListObservable() {
        return mModelManager.getApi(UserServiceApi.class).getAvatars();
    }

    public Observable<AvatarSaveResultBean> saveAvatarObservable(FormRequestBody parameters) {
        return mModelManager.getApi(UserServiceApi.class).saveAvatars(parameters);
    }

    /**
     * The file is sent as a single multipart part, and the result comes back as the same response
     * type the other profile edits use.
     */
    public Observable<ModifyUserInfoResponse> uploadAvatar(MultipartBody.Part file) {
        return mModelManager.getApi(UserServiceApi.class).updateAvatar(file);
    }
}
