/*
 * Requests READ_PHONE_STATE at most once and reports the outcome as a PermissionResultEntity
 * through an Observable. requestPhonePermission returns an immediate code 0 result when the
 * permission is already held or the view model says it was requested. Otherwise it returns a
 * PublishSubject that the permission callback feeds with code 1 for granted, 2 for denied and 3
 * for denied with don't ask again. The static systemDialogShown flag, shared by all instances,
 * makes a second request only re-register the listener on the activity. handlePermissionResult
 * saves the state, reports events and marks the request done so later calls return at once.
 */
package unnamed;

import android.Manifest;

import androidx.lifecycle.ViewModelProvider;

import com.km.app.home.model.entity.PermissionResultEntity;
import com.km.app.home.viewmodel.LoadingPermissionViewModel;
import com.km.repository.net.config.interceptor.HeaderInterceptor;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机权限请求器
 */

public class PhonePermissionRequester {

    public BaseProjectActivity activity;
    public LoadingPermissionViewModel viewModel;
    /**
     * Static, so it spans every requester; set just before the system dialog is requested and
     * cleared in each callback.
     */
    public static boolean systemDialogShown = false;
    public static boolean requestInProgress;

    public PhonePermissionRequester(BaseProjectActivity activity) {
        this.activity = activity;
    }

    public LoadingPermissionViewModel getViewModel() {
        // Created lazily and scoped to the activity, so the requested mark is shared with anything
        // else using that activity's view model.
        if (viewModel == null){
            viewModel = new ViewModelProvider(activity).get(LoadingPermissionViewModel.class);
        }
        return viewModel;
    }

    /**
     * 申请手机状态权限
     */
    public Observable<PermissionResultEntity> requestPhonePermission() {
        // 获取到权限或者已经申请过则不再申请
        if (hasPhonePermission() || getViewModel().isPermissionRequested()) {
            // Code 0 means nothing was asked; the list of permissions is empty.
            return Observable.just(PermissionResultEntity.newInstance(0, "有权限，或已请求过", new ArrayList<>()));
        }
        PermissionUtil.PermissionCallback permissionCallback;
        // A PublishSubject only reaches subscribers present when onNext fires, and it never
        // completes here, so callers must subscribe before the user answers.
        PublishSubject<PermissionResultEntity> subject = PublishSubject.create();
        permissionCallback = new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                LogCat.d(String.format("Permission request %1s", "Granted"));
                // Clearing the flag in each of the three callbacks lets a later request show the
                // system dialog again.
                systemDialogShown = false;
                notifyResult(subject, PermissionResultEntity.newInstance(1, "同意权限申请", permissions));
            }

            /**
             * 被拒绝
             * @param permissions 被拒绝的权限列表
             */
            @Override
            public void onPermissionsDenied(List<String> permissions) {
                LogCat.d(String.format("Permission request %1s", "Denied"));
                systemDialogShown = false;
                notifyResult(subject, PermissionResultEntity.newInstance(2, "拒绝权限申请", permissions));
            }

            /**
             * 拒绝并且选择不再提示
             * @param permissions 申请永久拒绝的权限列表
             */
            @Override
            public void onPermissionsDontAskAgain(List<String> permissions) {
                LogCat.d(String.format("Permission request %1s", "Error"));
                systemDialogShown = false;
                notifyResult(subject, PermissionResultEntity.newInstance(3, "拒绝，且不再提示", permissions));
            }
        };

        // 系统权限弹窗已显示时只更新监听
        if (!systemDialogShown) {
            LogCat.d(String.format("Permission request %1s", "调用系统弹窗"));
            CommonMethod.reportClickEvent("launch_permission_#_show");
            // Set before the request so a call arriving while the dialog is open takes the
            // listener-only branch.
            systemDialogShown = true;
            PermissionUtil.requestPermissions(permissionCallback, activity, Manifest.permission.READ_PHONE_STATE);
        } else {
            LogCat.d(String.format("Permission request %1s", "系统弹窗已显示"));
            activity.setPermissionListener(permissionCallback);
        }
        return subject;
    }

    /**
     * 分发申请结果
     * @param resultEntity 申请结果
     */
    public void handlePermissionResult(@NonNull PermissionResultEntity resultEntity) {
        // Checked despite the annotation; a null entity is ignored.
        if (resultEntity != null) {
            switch (resultEntity.getResult()) {
                case 1:
                    // 同意，保存权限状态
                    HeaderInterceptor.updatePermissionState(resultEntity.getPermissions(), 0);
                    if (resultEntity.getPermissions().contains(Manifest.permission.READ_PHONE_STATE)){
                        CommonMethod.reportClickEvent("launch_imeipermission_confirm_click");
                    }
                    getViewModel().markPermissionRequested();
                    break;
                case 2:
                    HeaderInterceptor.updatePermissionState(resultEntity.getPermissions(), 1);
                    if (resultEntity.getPermissions().contains(Manifest.permission.READ_PHONE_STATE)){
                        CommonMethod.reportClickEvent("launch_imeipermission_cancel_click");
                    }
                    getViewModel().markPermissionRequested();
                    break;
                case 3:

                    // Don't ask again only marks the request done, with no header state update and
                    // no event.
                    getViewModel().markPermissionRequested();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 有没有手机权限
     */
    public boolean hasPhonePermission() {
        return PermissionUtil.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 发送结果
     * @param permissionResultEntityPublishSubject 结果的发布源
     * @param permissionResultEntity 结果bean
     */
    public final void notifyResult(PublishSubject<PermissionResultEntity> permissionResultEntityPublishSubject,
                              PermissionResultEntity permissionResultEntity) {
        // Emits one result; the subject stays open.
        permissionResultEntityPublishSubject.onNext(permissionResultEntity);
    }
}
