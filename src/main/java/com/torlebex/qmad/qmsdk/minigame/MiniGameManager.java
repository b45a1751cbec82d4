/*
 * Keeps one shared manager that starts the mini-game host through its SDK, answers later init
 * calls at once after a start, and stores the user's privacy consent in the ad cache. A caller
 * runs init and, when the listener reports success, must call onInitSuccess itself: init's own
 * success path only notifies the listener, so until that call every init starts the host again.
 * Play time goes out through reportDuration, which drops the registered callback and forwards only
 * positive durations.
 */
package com.torlebex.qmad.qmsdk.minigame;

import android.content.Context;

import com.bytedance.pangrowthsdk.minigame.callback.IMiniGameInitCallback;
import com.bytedance.pangrowthsdk.minigame.config.MiniGameConfig;
import com.bytedance.pangrowthsdk.minigame.init.MiniGameSDK;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AdSdkProvider;
import unnamed.ConfigChecker;
import unnamed.MiniGameInitListener;
import unnamed.MiniGameReporter;

/**
 * Starts the mini-game host once, keeps whether the user agreed to its privacy terms, and hands on
 * the play time the host reports.
 */
public class MiniGameManager {
    public static final String TAG = "MiniGameManager";
    public static final String KEY_PRIVACY_AGREED = "KEY_MINI_GAME_PRIVACY_AGREED";
    public static final String APP_ID = "qmread";
    public static final String SITE_ID = "qmread_game";
    /**
     * The code the init failure carries when the host refuses to start.
     */
    public static final int ERROR_INIT_FAIL = 400001;

    private static final MiniGameManager INSTANCE = new MiniGameManager();

    /**
     * Volatile, so a ready set on one thread is seen by init on another; only onInitSuccess sets
     * it, and nothing here clears it.
     */
    private volatile boolean ready;
    private CompleteCallback durationCallback;

    public static MiniGameManager getInstance() {
        return INSTANCE;
    }

    public boolean isMiniGameReady() {
        return ready;
    }

    public void init(Context context, final MiniGameInitListener listener) {
        if (ready) {
            if (listener != null) {
                listener.success();
            }
            return;
        }
        // The host's debug mode follows the app's log debug switch.
        MiniGameConfig config = new MiniGameConfig.Builder(APP_ID, SITE_ID).setIsDebug(LogCat.isLogDebug()).build();
        MiniGameSDK.init(config, context, new IMiniGameInitCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                LogCat.d(TAG, "init fail: " + code + " " + msg);
                if (listener != null) {
                    // The host's code and message are joined as code:msg, so code 2 with message
                    // timeout gives 2:timeout, under the fixed ERROR_INIT_FAIL code.
                    listener.onFail(new QMAdError(ERROR_INIT_FAIL, code + ":" + msg));
                }
            }
        });
    }

    /**
     * The host started: later visits start it without asking.
     */
    public void onInitSuccess() {
        ready = true;
        ConfigChecker.setEnabled(true);
    }

    public void registerDurationCallback(CompleteCallback callback) {
        // The host tells the play time through it when a game closes.
        this.durationCallback = callback;
    }

    public void reportDuration(int duration) {
        // The callback is dropped before reporting, so each registration serves one report; zero
        // or negative durations are not sent.
        durationCallback = null;
        if (duration > 0) {
            MiniGameReporter.reportDuration(duration);
        }
    }

    public boolean isPrivacyAgreed() {
        // False until onPrivacyAgreed stores true; nothing here resets it.
        return AdSdkProvider.getAdCache().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public void onPrivacyAgreed() {
        AdSdkProvider.getAdCache().putBoolean(KEY_PRIVACY_AGREED, true);
    }

    public interface CompleteCallback {
        void onComplete(int duration);
    }
}
