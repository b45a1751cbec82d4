/*
 * Manages a daily sign-in reminder kept as a calendar event and answers the web page through a
 * named callback. handleCalendarRemindCall is the entry point. An empty type checks whether the
 * event exists, "1" requests calendar permissions and leaves the rest to
 * CalendarPermissionCallback, and any other type removes the event and answers off. The static
 * From methods let PermissionGrantedTask reach the private add and remove. One shared instance
 * comes from a lazy holder class.
 */
package com.torlebex.qmuser;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.rom.RomUtil;
import com.yanzhenjie.permission.AndPermission;

import unnamed.FastCatExecutor;
import unnamed.WebViewBridgeCallbacks;
import unnamed.PermissionUtil;
import unnamed.SignInRemindUtil;

/**
 * @description 日历签到提醒管理工具类
 */
public class CalendarRemindHelper {

    /**
     * Reply and stored-result strings: "1" means the reminder is on, "0" means it is off.
     */
    public final String enabledValue = "1";
    public final String disabledValue = "0";

    private CalendarRemindHelper() {
    }

    public static CalendarRemindHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Static bridge so package code can reach the private add; it returns whatever
     * showRemindDialog returns.
     */
    public static boolean addSignInRemindFrom(CalendarRemindHelper helper, Context context) {
        return helper.addSignInRemind(context);
    }

    public static void removeSignInRemindFrom(CalendarRemindHelper helper, Context context) {
        helper.removeSignInRemind(context);
    }

    /**
     * 添加日历签到提醒
     */
    private boolean addSignInRemind(@NonNull Context context) {
        // Resets the stored reminder state before a new event is built.
        SignInRemindUtil.resetRemindState(context);
        String remindDesc;
        if (RomUtil.isXiaomi()) {
            // %1s sets a minimum width of one, so the link text goes in unchanged; only the
            // lead-in text differs on Xiaomi ROMs.
            remindDesc = String.format("选中链接打开app进行签到：%1s", context.getString(R.string.km_remind_jump_link));
        } else {
            remindDesc = String.format("点击签到：%1s", context.getString(R.string.km_remind_jump_link));
        }
        // The start time is built from 9, 15 and 0, and preMinute 0 passes no advance minutes.
        String startTime = SignInRemindUtil.buildRemindTime(9, 15, 0);
        int preMinute = 0;
        return SignInRemindUtil.showRemindDialog(context, context.getString(R.string.km_calendar_remind_title), remindDesc, startTime, preMinute);
    }

    /**
     * 取消签到提醒
     */
    private void removeSignInRemind(@NonNull final Context context) {
        // Deletion runs off the calling thread, so this method returns before the event is gone.
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignInRemindUtil.deleteCalendarEvent(context, context.getString(R.string.km_calendar_remind_title));
            }
        });
    }

    public void handleCalendarRemindCall(final Context context, final String callback, final String type, final String from, WebViewBridgeCallbacks.WebViewCallback jsControlFactory) {
        // Without a callback name there is nothing to answer, so the call does nothing.
        if (TextUtil.isEmpty(callback)) {
            return;
        }
        // Any other context or a null bridge also makes the call a silent no-op. The
        // BaseProjectActivity casts here and in the callback rely on this check.
        if (context instanceof BaseProjectActivity && jsControlFactory != null) {
            final CalendarPermissionCallback addPermissionCallback = new CalendarPermissionCallback(this, type, context, jsControlFactory, callback, from);
            // A query needs both calendar permissions; without them, the reminder is reported as
            // off and no permission is asked for.
            if (TextUtil.isEmpty(type)) {
                //查询日历提醒状态
                if (PermissionUtil.hasPermissions(context, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                    //有权限，从日历里面查找是否有添加签到提醒
                    if (SignInRemindUtil.hasCalendarEvent(context, context.getString(R.string.km_calendar_remind_title))) {
                        jsControlFactory.saveData(callback, enabledValue);
                        SignInRemindUtil.saveRemindResult(enabledValue);
                    } else {
                        jsControlFactory.saveData(callback, disabledValue);
                        SignInRemindUtil.saveRemindResult(disabledValue);
                    }
                } else {
                    jsControlFactory.saveData(callback, disabledValue);
                    SignInRemindUtil.saveRemindResult(disabledValue);
                }
            } else {
                // Enabling only starts the permission request; the reply comes later through
                // CalendarPermissionCallback.
                if ("1".equals(type)) {
                    //添加日历签到提醒 request permission.
                    PermissionUtil.requestPermissions(addPermissionCallback, (BaseProjectActivity) context,
                            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
                } else {
                    // Disabling checks only write access. Without it, no deletion is tried, but
                    // the page still hears off.
                    if (AndPermission.hasPermissions(context, Manifest.permission.WRITE_CALENDAR)) {
                        removeSignInRemind(context);
                    }
                    SetToast.setToastStrLong(context, context.getString(R.string.km_sign_close_remind));
                    jsControlFactory.saveData(callback, disabledValue);
                    SignInRemindUtil.saveRemindResult(disabledValue);
                }
            }
        }
    }

    private static class InstanceHolder {

        /**
         * Created on first use of InstanceHolder, which the JVM does once and thread-safely.
         */
        private static final CalendarRemindHelper INSTANCE = new CalendarRemindHelper();

        private static CalendarRemindHelper getInstance() {
            return INSTANCE;
        }
    }
}
