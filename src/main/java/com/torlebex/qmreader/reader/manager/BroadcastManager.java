/*
 * Tracks the device battery level for the reader and redraws the bottom info bar when it changes.
 * The constructor adds this object as an observer of the reader activity's lifecycle. onCreate
 * registers a receiver for battery-changed broadcasts, and onDestory removes the observer and
 * unregisters that receiver. Each broadcast goes from the receiver into setBatteryLevel, which
 * stores the value for getBatteryLevel and asks for the redraw.
 */
package com.torlebex.qmreader.reader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.ui.ReaderUpDownController;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.RxTransformers;
import unnamed.SimpleObserver;

/**
 * 广播管理者
 */
public class BroadcastManager implements IReaderEvent {
    /**
     * Activity that owns the receiver registration and the bottom bar being refreshed; the
     * constructor casts it to ComponentActivity, so it must be one.
     */
    public FBReader reader;
    /**
     * 电量数值
     */
    public int batteryLevel;

    /**
     * 是否是debug
     */
    public boolean isDebug = ReaderApplicationLike.isDebug();

    public String logTag = "BroadcastManager";

    /**
     * 电量广播
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the level extra, falling back to 100 when the intent carries none.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            BroadcastManager.this.setBatteryLevel(level);
        }
    };

    public BroadcastManager(FBReader reader) {
        this.reader = reader;
        ((ComponentActivity) reader).getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate() {
        // Battery-changed is a sticky broadcast, so registering also delivers the latest level
        // right away instead of waiting for the next change.
        registerBatteryReceiver();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        unregisterBatteryReceiver();
    }

    @Override
    public void onBookLoaded(KMBook kmBook) {

    }

    @Override
    public void onBookClosed(KMBook kmBook) {

    }

    @Override
    public void onPageChanged(ZLViewEnums.PageIndex index, KMBook book) {

    }

    public final void registerBatteryReceiver() {
        RxTransformers.getInstance().transform(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                // Any throwable from registration is ignored and the callable still returns true,
                // so the subscriber never sees an error.
                try {
                    // 注册电量广播改变Receiver时需要try/catch
                    reader.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } catch (Throwable throwable) {
                }

                return true;
            }
        })).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {

            }
        });
    }

    public final void unregisterBatteryReceiver() {
        RxTransformers.getInstance().transform(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered, for example after a failed registration; the catch absorbs that.
                    reader.unregisterReceiver(batteryReceiver);
                } catch (Throwable throwable) {
                }
                return true;
            }
        })).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {

            }
        });

    }


    /**
     * 设置电量值
     */
    public final void setBatteryLevel(int batteryLevel) {
        if (isDebug) {
            LogCat.d(logTag, "setBatteryLevel: " + batteryLevel);
        }
        // Redraws only on a real change: the field starts at 0, so a first reading of 80 redraws,
        // while a repeated 80 does nothing.
        if (this.batteryLevel != batteryLevel) {
            this.batteryLevel = batteryLevel;
            // Skips the redraw once the activity is destroyed or when there is no up/down view
            // proxy.
            if (reader.getUpdownViewProxy() != null && !reader.isDestroyed()) {
                reader.getUpdownViewProxy().refresh(ReaderUpDownController.UpDownLocation.BOTTOM);
            }

        }

    }

    /**
     * 获取电量值
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

}
