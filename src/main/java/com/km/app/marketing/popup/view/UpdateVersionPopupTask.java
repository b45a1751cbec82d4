/*
 * Queues an app update prompt and hands the display to the update activity instead of drawing its
 * own view. The constructor caches an Observable under a fixed key, and subscribing to it
 * dismisses this task. The activity subscribes when it finishes or is destroyed, and dismissDialog
 * removes the cache entry.
 */
package com.km.app.marketing.popup.view;

import android.app.Activity;
import android.view.View;

import com.km.app.update.UpdateVersionV2Activity;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import unnamed.AppCacheManager;
import unnamed.PageRouter;

/**
 * 应用更新弹窗
 */
public class UpdateVersionPopupTask extends PopupTaskDialog<AppUpdateResponse> {

    public boolean forceUpgrade;

    public UpdateVersionPopupTask(Activity activity, boolean forceUpgrade) {
        super((activity));
        this.forceUpgrade = forceUpgrade;
        AppCacheManager.getCacheFactory().put(getTaskKey(), Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Object> emitter) throws Exception {
                dismissDialog();
                emitter.onNext(1);
                emitter.onComplete();
            }
        }));
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        AppCacheManager.getCacheFactory().remove(getTaskKey());
    }

    @Override
    public int getPriority() {
        // Forced updates take the top value; optional ones fall below the privacy task's
        // Integer.MAX_VALUE - 1000.
        return forceUpgrade ? Integer.MAX_VALUE : Integer.MAX_VALUE - 9000;
    }

    @Override
    public void execute() {
        // Without update data nothing is opened and the queue advances to the next popup.
        if (mData != null) {
            showDialog();
            PageRouter.openUpdatePage(context, mData);
        } else {
            showNextPopup();
        }
    }

    public static String getTaskKey() {
        // A class name is never empty, so the width of 1 in %1s adds no padding and the key is
        // "key-" followed by the name.
        return String.format("key-%1s", UpdateVersionV2Activity.class.getName());
    }

    @Override
    public View createDialogView(Activity activity) {
        return null;
    }
}
