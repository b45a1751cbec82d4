package com.torlebex.push;

import android.content.Context;

import unnamed.HuaweiPushManager;
import unnamed.PushDelegate;
import unnamed.PushTokenCallback;

/**
 * Registers the device with its maker's push channel next to the Umeng channel, and keeps the
 * push id and tunnel (the maker's channel) the statistics send along.
 * <p>
 * Each register method answers whether the device now has that maker's channel. Only the Huawei
 * channel has a manager in this app ({@link HuaweiPushManager}); the other makers' channels are
 * not in this build, so those devices stay on the Umeng channel.
 */
public class PushHelper {

    /**
     * A second channel that follows alias, tag and switch changes; null when there is none.
     */
    public static PushDelegate delegate;
    public static String pushId = "";
    public static String pushTunnel = "";

    public final Context context;
    public boolean debug;

    public PushHelper(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean registerHuaweiChannel() {
        if (!HuaweiPushManager.isSupportedDevice()) {
            return false;
        }
        new HuaweiPushManager(context).init(new PushTokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                pushId = token;
                pushTunnel = "huawei";
            }

            @Override
            public void onRegisterFinished(String token) {
            }
        });
        return true;
    }

    public boolean registerHonorChannel() {
        return false;
    }

    public boolean registerXiaomiChannel() {
        return false;
    }

    public boolean registerOppoChannel() {
        return false;
    }

    public boolean registerVivoChannel() {
        return false;
    }

    public boolean registerMeizuChannel() {
        return false;
    }
}
