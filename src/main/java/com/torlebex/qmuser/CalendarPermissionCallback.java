/*
 * Turns the result of a calendar permission request into a reminder action and a reply to the web
 * page. Each instance captures one bridge call: the requested type, the host context, the callback
 * name and the from value. It also holds the helper that supplies the "1"/"0" reply strings. When
 * permission is granted, it hands the add or remove work to a background executor and answers the
 * page at once. When permission is denied or permanently refused, it stores the reminder as off.
 */
package com.torlebex.qmuser;

import android.content.Context;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.FastCatExecutor;
import unnamed.WebViewBridgeCallbacks;
import unnamed.PermissionUtil;
import unnamed.SignInRemindUtil;

class CalendarPermissionCallback implements PermissionUtil.PermissionCallback {

    /**
     * Empty means a status query, "1" means turn the reminder on, and any other text means turn it
     * off. Fields without private are read by PermissionGrantedTask.
     */
    final String type;

    /**
     * Cast to BaseProjectActivity for the settings dialog; this holds because
     * handleCalendarRemindCall only builds this callback for such a context.
     */
    final Context hostContext;
    private final WebViewBridgeCallbacks.WebViewCallback jsControlListener;
    private final String callback;
    private final String from;

    final CalendarRemindHelper calendarRemindHelper;

    CalendarPermissionCallback(CalendarRemindHelper remindHelper, String type, Context context, WebViewBridgeCallbacks.WebViewCallback controlFactory, String callback, String from) {
        this.calendarRemindHelper = remindHelper;
        this.type = type;
        this.hostContext = context;
        this.jsControlListener = controlFactory;
        this.callback = callback;
        this.from = from;
    }

    @Override
    public void onPermissionsGranted(List<String> grantPerms) {

        if (TextUtil.isNotEmpty(type)) {
            // Only queues the work. The toast and saved result below run right away, so the page
            // hears "1" or "0" before the calendar event is written or deleted.
            FastCatExecutor.getInstance().execute(new PermissionGrantedTask(this));
        }
        // With an empty type, the answer depends on whether an event with the reminder title
        // already exists.
        if (TextUtil.isEmpty(type)) {
            if (SignInRemindUtil.hasCalendarEvent(hostContext, hostContext.getString(R.string.km_calendar_remind_title))) {
                jsControlListener.saveData(callback, calendarRemindHelper.enabledValue);
                SignInRemindUtil.saveRemindResult(calendarRemindHelper.enabledValue);
            } else {
                jsControlListener.saveData(callback, calendarRemindHelper.disabledValue);
                SignInRemindUtil.saveRemindResult(calendarRemindHelper.disabledValue);
            }
        } else if ("1".equals(type)) {
            SetToast.setToastStrLong(hostContext, hostContext.getString(R.string.km_sign_open_remind));
            jsControlListener.saveData(callback, calendarRemindHelper.enabledValue);
            SignInRemindUtil.saveRemindResult(calendarRemindHelper.enabledValue);
        } else {
            SetToast.setToastStrLong(hostContext, hostContext.getString(R.string.km_sign_close_remind));
            jsControlListener.saveData(callback, calendarRemindHelper.disabledValue);
            SignInRemindUtil.saveRemindResult(calendarRemindHelper.disabledValue);
        }
    }

    @Override
    public void onPermissionsDenied(List<String> deniedPerms) {

        // Only an enable request ("1") shows the failure toast and answers the page. A query or a
        // disable gets no reply here, yet the stored result is set to off in every case.
        if (TextUtil.isNotEmpty(type) && "1".equals(type)) {
            SetToast.setToastStrLong(hostContext, "开启失败，请开启日历权限后打开");
            jsControlListener.saveData(callback, calendarRemindHelper.disabledValue);
        }

        SignInRemindUtil.saveRemindResult(calendarRemindHelper.disabledValue);
    }

    @Override
    public void onPermissionsDontAskAgain(List<String> dontAskAgainPerms) {
        if (TextUtil.isNotEmpty(type) && "1".equals(type)) {

            // When from is "1", the user is only told where to turn the permission on; otherwise a
            // settings dialog is offered. Neither branch answers the page.
            if (TextUtil.isNotEmpty(from) && "1".equals(from)) {
                //没有日历权限
                SetToast.setToastStrLong(hostContext, "开启失败，请前往我的-设置-隐私设置开启日历权限");
            } else {
                //打开日历权限
                if (hostContext != null) {
                    ArrayList<String> permissions = new ArrayList<>(dontAskAgainPerms);
                    String message = PermissionUtil.buildPermissionMessage(hostContext, permissions);
                    PermissionUtil.PermissionDialogInfo permissionsDialogInfo = new PermissionUtil.PermissionDialogInfo(
                            2, message, "去设置", true, false);
                    PermissionUtil.showPermissionDialog((BaseProjectActivity) hostContext, permissionsDialogInfo, 2);
                }
            }

        } else {
            // Any type other than "1" gets an off reply to the page without a toast.
            jsControlListener.saveData(callback, calendarRemindHelper.disabledValue);
        }

        SignInRemindUtil.saveRemindResult(calendarRemindHelper.disabledValue);
    }

}
