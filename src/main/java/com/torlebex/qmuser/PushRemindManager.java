/*
 * Handles push-notification requests from a page by type. "0" shows a dialog pointing to system
 * settings, "1" shows a dialog asking the user to turn notifications on, and "2" reports whether
 * notifications are enabled. Only the status query returns a value. The dialogs need a
 * BaseProjectActivity host and go through its dialog helper, so other contexts get nothing.
 */
package com.torlebex.qmuser;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.ui.dialog.PushOpenDialog;
import com.torlebex.qmuser.view.dialog.PushSetTipsDialog;

import unnamed.PermissionUtil;

public class PushRemindManager {

    private static final String TYPE_SET_TIPS = "0";
    private static final String TYPE_OPEN_GUIDE = "1";
    private static final String TYPE_CHECK_STATUS = "2";

    /**
     * Returned as "1" when notifications are on and "0" when they are off.
     */
    private final String enabledValue = "1";
    private final String disabledValue = "0";

    private PushRemindManager() {
    }

    public static PushRemindManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 推送开关查询
     */
    private String queryPushEnabled(Context context) {
        if (PermissionUtil.isNotificationEnabled(context)) {
            return enabledValue;
        }
        return disabledValue;
    }

    /**
     * 推送开关前往系统设置开启
     */
    private void showSetTipsDialog(Context context) {
        if (context instanceof BaseProjectActivity) {
            BaseProjectActivity activity = (BaseProjectActivity) context;
            KMDialogHelper dialogHelper = activity.getDialogHelper();
            dialogHelper.addAndShowDialog(PushSetTipsDialog.class);
        }
    }


    /**
     * 推送开关在页面没有开启的情况下，弹窗提醒去开启推送开关，点去开启跳往系统通知设置页面
     */
    private void showOpenDialog(Context context) {
        if (context instanceof BaseProjectActivity) {
            BaseProjectActivity activity = (BaseProjectActivity) context;
            KMDialogHelper dialogHelper = activity.getDialogHelper();
            dialogHelper.addAndShowDialog(PushOpenDialog.class);
            // The dialog is fetched after it is added so the click handlers can be attached. If
            // the helper returns none, the dialog stays shown without them.
            PushOpenDialog openDialog = dialogHelper.getDialog(PushOpenDialog.class);
            if (openDialog == null) {
                return;
            }
            openDialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // Left button: tells the user that opening failed and closes the dialog.
                    SetToast.setToastStrShort(v.getContext(), v.getContext().getString(R.string.push_permission_open_fail));
                    dialogHelper.dismissDialogByType(PushOpenDialog.class);
                }

                @Override
                public void onRightClick(View v) {
                    // The dialog is closed before the user is sent to the system notification
                    // settings.
                    dialogHelper.dismissDialogByType(PushOpenDialog.class);
                    PermissionUtil.openNotificationSettings(context);
                }
            });
        }
    }

    public String handlePushSettingType(Context context, @NonNull String type) {
        // Stays null for every type except the status query.
        String result = null;
        // A switch on a null String throws NullPointerException, so type must not be null. An
        // unknown type does nothing and returns null.
        switch (type) {
            case TYPE_SET_TIPS: {
                //推送开关前往系统设置开启
                showSetTipsDialog(context);
            }
            break;
            case TYPE_CHECK_STATUS: {
                //查询推送开关
                result =  queryPushEnabled(context);
            }
            break;
            case TYPE_OPEN_GUIDE: {
                //推送开关在页面没有开启的情况下，弹窗提醒去开启推送开关，点去开启跳往系统通知设置页面
                showOpenDialog(context);
            }
            break;
            default: {
            }
        }
        return result;
    }

    private static class InstanceHolder {

        private static final PushRemindManager INSTANCE = new PushRemindManager();

        private static PushRemindManager getInstance() {
            return INSTANCE;
        }
    }
}
