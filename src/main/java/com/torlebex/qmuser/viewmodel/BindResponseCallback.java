/*
 * Handles the server reply to a phone rebinding request and turns it into view-model state.
 * PhoneEncryptCallback creates it and passes itself in, so every handler reads the view model,
 * phone, type and bindType from that one object. A data status of "1" means a direct rebind; any
 * other status is treated as an account merge whose details go to the UI. Network and response
 * errors mark the bind state as failed and may log a statistics event.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.model.response.BindResponse;

import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UserUtils;

class BindResponseCallback extends SimpleObserver<BindResponse> {

    /**
     * Request context; its rebindViewModel receives every result.
     */
    private final PhoneEncryptCallback encryptCallback;

    public BindResponseCallback(PhoneEncryptCallback callback) {
        this.encryptCallback = callback;
    }

    @Override
    public void doOnNext(BindResponse bindResponse) {
        if (null != bindResponse && null != bindResponse.getData()) {
            if ("1".equals(bindResponse.getData().getStatus())) { //没有发生账号合并，直接换绑成功
                encryptCallback.rebindViewModel.saveUserPhone(encryptCallback.phone);
                if (!TextUtils.isEmpty(bindResponse.getData().getTitle())) {
                    encryptCallback.rebindViewModel.captchaStateLiveData.setValue(bindResponse.getData().getTitle());
                }
                encryptCallback.rebindViewModel.getBindState().setValue(true);
                if ("0".equals(encryptCallback.bindType)) {
                    // The %s is filled with the login type name from UserUtils, so the event reads
                    // change<name>2_#_#_succeed.
                    StatisticsEventTracker.trackClick(String.format("change%s2_#_#_succeed", UserUtils.getLoginTypeName(encryptCallback.type)));
                }
            } else { //发生账号合并
                // Merge data combines the server's warning text, countdown, type, bind code and
                // uid with the caller's bindType.
                MergeAccountDataEntity mergeData = new MergeAccountDataEntity(bindResponse.getData().getWarning_info(), bindResponse.getData().getCountdown());
                mergeData.setType(bindResponse.getData().getType());
                mergeData.setBind_type(encryptCallback.bindType);
                mergeData.setBind_code(bindResponse.getData().getBind_code());
                mergeData.setBind_uid(bindResponse.getData().getBind_uid());
                encryptCallback.rebindViewModel.getMergeAccountData().setValue(mergeData);
            }
        }
        // Reached for every reply, including null or data-less ones, so the bind state is marked
        // successful whichever branch ran above.
        encryptCallback.rebindViewModel.getBindState().postSuccess();
    }

    @Override
    public void onNetError(Throwable e) {
        super.onNetError(e);
        encryptCallback.rebindViewModel.captchaStateLiveData.setValue("网络异常");
        encryptCallback.rebindViewModel.getBindState().postError();
        // Failure events skip only bindType "1"; any other value, null included, is tracked, while
        // success is tracked only for "0".
        if (!"1".equals(encryptCallback.bindType)) {
            StatisticsEventTracker.trackClick(String.format("change%s2_#_#_fail", UserUtils.getLoginTypeName(encryptCallback.type)));
        }
    }

    @Override
    public void onResponseError(BaseResponse.Errors err) {
        super.onResponseError(err);
        encryptCallback.rebindViewModel.getBindState().postError();
        if (!"1".equals(encryptCallback.bindType)) {
            StatisticsEventTracker.trackClick(String.format("change%s2_#_#_fail", UserUtils.getLoginTypeName(encryptCallback.type)));
        }
    }
}
