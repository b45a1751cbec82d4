package com.km.app.home.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AccountService;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Counts the young mode's use time of the day while its home is open and the timer is on; when
 * the day's allowed minutes (the young setting's max_use_time) are used up, the rest screen shows.
 */
public class HomeYoungUseTimeTask implements LifecycleObserver {
    public static final String PREFS = "young_use_time";
    public static final long TICK_MILLIS = 60 * 1000L;
    /**
     * The rest screen's style for a day's time used up.
     */
    public static final int DESIGN_TIME_UP = 0;

    public final HomeYoungActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean switched = true;
    public boolean running;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            addUsedMinute();
            if (checkTimeUp()) {
                running = false;
                return;
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public HomeYoungUseTimeTask(HomeYoungActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Starts counting (once), when the timer is on; the rest screen shows at once when the day's
     * time is already used up.
     */
    public void startTiming() {
        if (!switched || running) {
            return;
        }
        if (checkTimeUp()) {
            return;
        }
        running = true;
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * Turns the timer on or off (off stops counting).
     */
    public void setSwitched(boolean on) {
        switched = on;
        if (on) {
            startTiming();
        } else {
            stopTiming();
        }
    }

    public void stopTiming() {
        running = false;
        handler.removeCallbacks(tick);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        stopTiming();
    }

    public final SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public final String todayKey() {
        return "USED_MINUTES_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int getUsedMinutes() {
        return prefs().getInt(todayKey(), 0);
    }

    public final void addUsedMinute() {
        prefs().edit().putInt(todayKey(), getUsedMinutes() + 1).apply();
    }

    /**
     * The allowed minutes a day from the young setting, or 0 for no limit.
     */
    public int getMaxUseMinutes() {
        String json = UserManager.getInstance().getYoungModelSettingJson();
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            DelayConfigResponse.YoungModelSetting setting = new Gson().fromJson(json, DelayConfigResponse.YoungModelSetting.class);
            return setting == null || TextUtils.isEmpty(setting.getMax_use_time()) ? 0 : Integer.parseInt(setting.getMax_use_time().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * True (and the rest screen opened) when the day's time is used up.
     */
    public final boolean checkTimeUp() {
        int max = getMaxUseMinutes();
        if (max <= 0 || getUsedMinutes() < max) {
            return false;
        }
        AccountService accountService = UriRouter.getService(AccountService.class);
        if (accountService != null) {
            accountService.startYoungRestOrProtectActivity(activity, DESIGN_TIME_UP);
        }
        return true;
    }
}
