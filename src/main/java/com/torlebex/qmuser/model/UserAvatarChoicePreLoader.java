/*
 * Loads the avatar list and saves or uploads a chosen avatar, all through one
 * UserAvatarChoiceModel instance, and returns RxJava streams that the caller subscribes to. The
 * list load and the save call subscribe on the io scheduler, deliver on the Android main thread,
 * and then also pass through the shared RxTransformers.composeSchedulers transformer.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.entity.AvatarSaveResultBean;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

import unnamed.RxTransformers;
import unnamed.FormRequestBody;

public class UserAvatarChoicePreLoader extends DisposablePreLoader<AvatarsListEntity> {

    private final UserAvatarChoiceModel model = new UserAvatarChoiceModel();

    @Override
    public Observable<AvatarsListEntity> getLoadData() {
        return model.getAvatarListObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.composeSchedulers());
    }

    public Observable<AvatarSaveResultBean> saveAvatarObservable(FormRequestBody bookBody) {
        return model.saveAvatarObservable(bookBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.composeSchedulers());
    }

    /**
     * Unlike the two calls above, no schedulers or transformer are applied here, so the model's
     * stream is returned as it is.
     */
    public Observable<ModifyUserInfoResponse> uploadAvatar(MultipartBody.Part data) {
        return model.uploadAvatar(data);
    }

}
