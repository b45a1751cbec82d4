/*
 * Runs on the executor after calendar permissions are granted: a callback type of "1" adds the
 * sign-in reminder, and any other non-empty type removes it.
 */
package com.torlebex.qmuser;

/**
 * 获取日历权限成功
 */
class PermissionGrantedTask implements Runnable {

    private final CalendarPermissionCallback permissionCallback;

    PermissionGrantedTask(CalendarPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        if ("1".equals(permissionCallback.type)) {
            CalendarRemindHelper.addSignInRemindFrom(permissionCallback.calendarRemindHelper, permissionCallback.hostContext);
        } else {
            CalendarRemindHelper.removeSignInRemindFrom(permissionCallback.calendarRemindHelper, permissionCallback.hostContext);
        }
    }
}
