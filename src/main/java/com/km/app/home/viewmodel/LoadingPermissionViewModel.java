/*
 * Keeps a single boolean in a private preferences file, fetched through the app-wide context on
 * each call. Each setter and getter has a twin name doing the same thing. Reads give false until
 * setPermissionRequested runs.
 */
package com.km.app.home.viewmodel;

import android.content.Context;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.AppContextHolder;

/**
 * Whether the launch has asked for the phone state permission before (asked once, remembered).
 */
public class LoadingPermissionViewModel extends KMBaseViewModel {
    public static final String PREFS = "loading_permission";
    public static final String KEY_REQUESTED = "KEY_PHONE_PERMISSION_REQUESTED";

    public void setPermissionRequested() {
        // apply writes to disk in the background, but later reads see true at once.
        prefs().edit().putBoolean(KEY_REQUESTED, true).apply();
    }

    public void markPermissionRequested() {
        setPermissionRequested();
    }

    public boolean hasRequestedPermission() {
        return prefs().getBoolean(KEY_REQUESTED, false);
    }

    public boolean isPermissionRequested() {
        return hasRequestedPermission();
    }

    public final android.content.SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
