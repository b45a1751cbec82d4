/*
 * Listens for connectivity changes through BigReceiver and caches the active NetworkInfo and
 * Network. After startPeriodicUpdate, the cache is refreshed on each broadcast and by a
 * self-reposting task on a lazily created handler thread. receiving is set in onBeforeReceive and
 * cleared in onNoSubscriber, which ends every BigReceiver.onReceive. updating is true while a
 * refresh runs.
 */
package com.qm.common.bugfix.broadcasthook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import unnamed.NamedHandlerThread;
import unnamed.ReceiverSetup;

/**
 * 监听CONNECTIVITY_CHANGE广播，并可定时刷新当前的网络状态
 */
public class NetManagerBroadcast extends BigReceiver {
    public final String tag = "NetManagerBroadcast";

    @NonNull
    @Override
    public List<String> getActions() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add(ConnectivityManager.CONNECTIVITY_ACTION);
        return actions;
    }

    public Handler handler;

    public Handler getHandler() {
        // The thread is created and started on first use, and the Handler wraps its looper, so
        // every periodic refresh runs on this one thread.
        if (handler == null) {
            HandlerThread thread = new NamedHandlerThread("qm-net-receiver",
                    "\u200bcom.qm.common.bugfix.broadcasthook.NetManagerBroadcast");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public List<BroadcastReceiver> getConnectivityReceivers() {
        // Returns null until a sub-receiver has been added for the connectivity action.
        return getSubReceivers().get(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public boolean receiving = false;
    public boolean updating = false;
    public boolean started = false;

    /**
     * volatile so values written on the refresh or broadcast thread are visible to getters on
     * other threads.
     */
    public volatile NetworkInfo currentNetworkInfo;
    public volatile Network currentNetwork;

    @Override
    public void onBeforeReceive(Context context, Intent intent) {
        this.receiving = true;
        // Before startPeriodicUpdate nothing is refreshed here, so the cached values stay null
        // until then.
        if (started) {
            //定时更新已开启时，收到广播也立即刷新网络状态
            updating = true;
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
            currentNetwork = connectivityManager.getActiveNetwork();
            LogCat.d(tag, "CurrentNetworkInfo: " + currentNetworkInfo + "  mCurrentNetwork: " + currentNetwork);
            updating = false;
        }
    }

    @Override
    public void onBeforeDispatch(Context context, Intent intent) {
        //do nothing
    }

    @Override
    public void onAfterDispatch(Context context, Intent intent) {
        //do nothing
    }

    @Override
    public void onNoSubscriber(Context context, Intent intent) {
        this.receiving = false;
    }

    public void startPeriodicUpdate(final Context context, final int seconds) {
        // started turns repeat calls into no-ops, so only one refresh loop is scheduled.
        if (started) {
            return;
        }
        ReceiverSetup.init(context);

        started = true;
        Runnable networkStateRunnable = new Runnable() {
            @Override
            public void run() {
                updating = true;
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
                currentNetwork = connectivityManager.getActiveNetwork();
                updating = false;
                LogCat.d(tag, "update CurrentNetworkInfo: " + currentNetworkInfo + "  mCurrentNetwork: " + currentNetwork);
                // The task reposts itself after each run. The multiply is done in long so large
                // values cannot overflow: 3,000,000 seconds is 3,000,000,000 ms, past the int
                // maximum. With seconds 0 it reposts with no delay.
                getHandler().postDelayed(this, seconds * 1000L);
            }
        };
        getHandler().post(networkStateRunnable);
    }

    public NetworkInfo getCurrentNetworkInfo() {
        return currentNetworkInfo;
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public boolean isUpdating() {
        return updating;
    }

    public boolean isReceiving() {
        return receiving;
    }
}
