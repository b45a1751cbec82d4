package com.dalsavel.reader.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import unnamed.ApiFactory;
import unnamed.AppContextHolder;
import unnamed.AppUpdateChecker;
import unnamed.BaseModel;
import unnamed.PreferenceStore2;
import unnamed.SdkConfigRegistry;
import unnamed.SimpleObserver;

/**
 * Data of the home screen: the delayed config and the version check it requests, and the home
 * state it keeps in the app's store (red points, first open, permission prompt, refresh time).
 */
public class HomeModel extends BaseModel {
    public static final String KEY_FIRST_OPEN_HOME = "KEY_FIRST_OPEN_HOME";
    public static final String KEY_PERMISSIONS_SHOW = "KEY_HOME_PERMISSIONS_SHOW";
    public static final String KEY_NEW_RED_VERSION = "KEY_RED_POINT_NEW_VER";
    public static final String KEY_MINE_RED_POINT = "KEY_MINE_RED_POINT_VISIBLE";
    public static final String KEY_TASK_RED_POINT = "KEY_TASK_CENTER_RED_POINT_VISIBLE";
    public static final String KEY_REMIND_REFRESH_TIME = "KEY_REMIND_REFRESH_TIME";
    public static final String KEY_DEFAULT_TAB = "KEY_HOME_DEFAULT_TAB";
    public static final String KEY_NEW_INSTALL_STATUS = "KEY_USER_NEW_INSTALL_STATUS";
    public static final String KEY_LATEST_APP_VERSION = "KEY_LATEST_APP_VERSION";
    public static final long RED_POINT_REFRESH_GAP = 10 * 60 * 1000L;

    /**
     * The delayed config request.
     */
    public interface HomeApi {

        @GET("/api/v1/init/delay-config")
        @Headers("KM_BASE_URL:main")
        Observable<DelayConfigResponse> getDelayConfig(@Query("para_switch") String paraSwitch);
    }

    public PreferenceStore2 prefs() {
        Context context = AppContextHolder.getContext();
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    /**
     * Requests the delayed config; the observer gets it on the main thread.
     */
    public Disposable initConfigDelay(String paraSwitch, SimpleObserver<DelayConfigResponse> observer) {
        SimpleObserver<DelayConfigResponse> subscriber = ApiFactory.create(HomeApi.class)
                .getDelayConfig(paraSwitch == null ? "" : paraSwitch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        addDisposable(subscriber);
        return subscriber;
    }

    public Observable<AppUpdateResponse> checkVersionUpdate() {
        return AppUpdateChecker.getInstance().requestUpdate(true);
    }

    /**
     * Remembers the newest version the server names; a newer one than last time shows the red
     * point of the user's page.
     */
    public void checkUserDeviceAppAndPostIfNecessary(String newAppVersion) {
        if (TextUtils.isEmpty(newAppVersion)) {
            return;
        }
        String last = prefs().getString(KEY_LATEST_APP_VERSION, "");
        if (!newAppVersion.equals(last)) {
            prefs().saveString(KEY_LATEST_APP_VERSION, newAppVersion);
            if (!newAppVersion.equals(AppContextHolder.getAppVersion())) {
                saveHasNewRedVersion(true);
            }
        }
    }

    /**
     * The tab home opens on when nothing else picks one ("1", the book store, unless stored).
     */
    public String getDefaultSelectedTabIndex() {
        return prefs().getString(KEY_DEFAULT_TAB, "1");
    }

    public boolean getPermissionsShow() {
        return prefs().getBoolean(KEY_PERMISSIONS_SHOW, false);
    }

    public void savePermissionsShow() {
        prefs().saveBoolean(KEY_PERMISSIONS_SHOW, true);
    }

    public int getUserNewInstallStatus() {
        return prefs().getInt(KEY_NEW_INSTALL_STATUS, 0);
    }

    public boolean hasNewRedVersion() {
        return prefs().getBoolean(KEY_NEW_RED_VERSION, false);
    }

    public void saveHasNewRedVersion(boolean hasNewRedVersion) {
        prefs().saveBoolean(KEY_NEW_RED_VERSION, hasNewRedVersion);
    }

    public boolean isFirstOpenHome() {
        return prefs().getBoolean(KEY_FIRST_OPEN_HOME, true);
    }

    public void saveFirstOpenHome(boolean firstOpen) {
        prefs().saveBoolean(KEY_FIRST_OPEN_HOME, firstOpen);
    }

    public boolean isMineRedPointVisible() {
        return prefs().getBoolean(KEY_MINE_RED_POINT, false);
    }

    public void saveMineRedPointVisible(boolean visible) {
        prefs().saveBoolean(KEY_MINE_RED_POINT, visible);
    }

    public boolean isTaskCenterRedPointVisible() {
        return prefs().getBoolean(KEY_TASK_RED_POINT, false);
    }

    public void saveTaskCenterRedPointVisible(boolean visible) {
        prefs().saveBoolean(KEY_TASK_RED_POINT, visible);
    }

    public void saveRemindRefreshTime() {
        prefs().putLong(KEY_REMIND_REFRESH_TIME, System.currentTimeMillis());
    }

    /**
     * 10 minutes have passed since the red points were last asked for (or they never were).
     */
    public boolean is10MinutesDiff() {
        Long last = prefs().getLong(KEY_REMIND_REFRESH_TIME, 0L);
        return last == null || System.currentTimeMillis() - last >= RED_POINT_REFRESH_GAP;
    }
}
