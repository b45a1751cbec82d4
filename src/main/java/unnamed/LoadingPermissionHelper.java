/*
 * Asks for READ_PHONE_STATE at launch and turns the outcome into a PermissionResultEntity stream.
 * requestPermission returns a ready code 0 result when the permission is held or the view model
 * says it was already requested. Otherwise it returns a PublishSubject fed by a permission
 * callback. handlePermissionResult then records the outcome in HeaderInterceptor, tracks events
 * for the phone-state permission and marks the request as made. The static permissionDialogShown
 * flag is shared by all instances, so a second request attaches its callback to the activity
 * instead of opening another system dialog.
 */
package unnamed;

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

public class LoadingPermissionHelper {

    /**
     * Set when the system dialog is opened; each of the three callback outcomes clears it.
     */
    public static boolean permissionDialogShown;
    public static boolean permissionChecked;
    public BaseProjectActivity activity;
    public LoadingPermissionViewModel viewModel;

    public LoadingPermissionHelper(BaseProjectActivity baseProjectActivity) {
        this.activity = baseProjectActivity;
    }

    /**
     * Created lazily and scoped to the activity, so helpers on the same activity share one view
     * model.
     */
    public LoadingPermissionViewModel getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = new ViewModelProvider(this.activity).get(LoadingPermissionViewModel.class);
        }
        return this.viewModel;
    }

    public void handlePermissionResult(@NonNull PermissionResultEntity permissionResultEntity) {
        if (permissionResultEntity == null) {
            return;
        }
        int result = permissionResultEntity.getResult();
        // Codes: 1 granted, 2 denied, 3 denied with don't ask again; any other code, such as the 0
        // from requestPermission, does nothing.
        if (result != 1) {
            if (result != 2) {
                if (result == 3) {
                    // Don't ask again only marks the request as made, with no header update and no
                    // event.
                    getViewModel().setPermissionRequested();
                    return;
                }
                return;
            }
            // A denial is stored as state 1 for the listed permissions; the grant branch below
            // stores 0.
            HeaderInterceptor.updatePermissionState(permissionResultEntity.getPermissions(), 1);
            if (permissionResultEntity.getPermissions().contains("android.permission.READ_PHONE_STATE")) {
                CommonMethod.trackEvent("launch_imeipermission_cancel_click");
            }
            getViewModel().setPermissionRequested();
        } else {
            HeaderInterceptor.updatePermissionState(permissionResultEntity.getPermissions(), 0);
            if (permissionResultEntity.getPermissions().contains("android.permission.READ_PHONE_STATE")) {
                CommonMethod.trackEvent("launch_imeipermission_confirm_click");
            }
            getViewModel().setPermissionRequested();
        }
    }

    public Observable<PermissionResultEntity> requestPermission() {
        if (!hasPermission() && !getViewModel().hasRequestedPermission()) {
            // A PublishSubject does not replay, so a subscriber must attach before the callback
            // fires or the result is missed.
            final PublishSubject subject = PublishSubject.create();
            PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> list) {
                    LogCat.d(String.format("Permission request %1s", "Denied"));
                    // Each outcome clears the shared dialog flag before emitting, so a later
                    // request can open the dialog again.
                    LoadingPermissionHelper.setPermissionDialogShown(false);
                    LoadingPermissionHelper.this.emitResult(subject, PermissionResultEntity.newInstance(2, "拒绝权限申请", list));
                }

                @Override
                public void onPermissionsDontAskAgain(List<String> list) {
                    LogCat.d(String.format("Permission request %1s", "Error"));
                    LoadingPermissionHelper.setPermissionDialogShown(false);
                    LoadingPermissionHelper.this.emitResult(subject, PermissionResultEntity.newInstance(3, "拒绝，且不再提示", list));
                }

                @Override
                public void onPermissionsGranted(List<String> list) {
                    LogCat.d(String.format("Permission request %1s", "Granted"));
                    LoadingPermissionHelper.setPermissionDialogShown(false);
                    LoadingPermissionHelper.this.emitResult(subject, PermissionResultEntity.newInstance(1, "同意权限申请", list));
                }
            };
            // When another request already has the system dialog open, this callback is only
            // registered on the activity and no second dialog is opened.
            if (!permissionDialogShown) {
                LogCat.d(String.format("Permission request %1s", "调用系统弹窗"));
                CommonMethod.trackEvent("launch_permission_#_show");
                permissionDialogShown = true;
                PermissionUtil.requestPermissions(permissionCallback, this.activity, "android.permission.READ_PHONE_STATE");
            } else {
                LogCat.d(String.format("Permission request %1s", "系统弹窗已显示"));
                this.activity.setPermissionListener(permissionCallback);
            }
            return subject;
        }
        // Code 0 with an empty list means nothing was asked; handlePermissionResult ignores it.
        return Observable.just(PermissionResultEntity.newInstance(0, "有权限，或已请求过", new ArrayList()));
    }

    public final void emitResult(PublishSubject<PermissionResultEntity> publishSubject, PermissionResultEntity permissionResultEntity) {
        // Emits one item and does not complete the subject.
        publishSubject.onNext(permissionResultEntity);
    }

    public static boolean setPermissionDialogShown(boolean shown) {
        permissionDialogShown = shown;
        return shown;
    }

    public boolean hasPermission() {
        return PermissionUtil.hasPermissions(this.activity, "android.permission.READ_PHONE_STATE");
    }
}
