/*
 * Receives connectivity broadcasts and recomputes the network type on a background executor,
 * notifying registered listeners only when the type differs from the previous one. Listeners are
 * arbitrary objects. NetworkUtil.findListenerMethods collects their handler methods once, at
 * registration, and caches them in a concurrent map keyed by the object. Only the receiver
 * instance held by NetworkManager reacts to broadcasts; any other instance returns at once.
 */
package com.torlebex.qmsdk.net.networkmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.NetworkChangeMethod;
import unnamed.NetworkManager;
import unnamed.NetworkStateManager;
import unnamed.NetworkType;
import unnamed.NetworkUtil;
import unnamed.ThreadPoolManager;

public class NetworkStateReceiver extends BroadcastReceiver {


    /**
     * 网络状态监听器集合
     */
    public Map<Object, List<NetworkChangeMethod>> listeners;

    /**
     * On the first refresh this makes NetworkUtil's cached type the baseline for comparison,
     * instead of the NONE the field starts with.
     */
    public boolean firstChange = true;

    /**
     * The type seen by the last refresh, read and overwritten inside the executor task on each
     * refresh.
     */
    public NetworkType networkType = NetworkType.NONE;

    public NetworkStateReceiver() {
        listeners = new ConcurrentHashMap<>(10);
    }

    /**
     * 刷新网络状态
     */
    public final void refreshNetworkState() {
        NetworkUtil.logState();
        // The state update and listener notification run on the executor, not on the thread that
        // delivered the broadcast.
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                NetworkUtil.updateState();
                NetworkType oldNetworkType = networkType;
                // Example: on the first refresh, with a cached WIFI and a current WIFI, no
                // listener is notified even though the field still held NONE.
                if (firstChange) {
                    oldNetworkType = NetworkUtil.getCachedNetworkType();
                    firstChange = false;
                } else {
                    oldNetworkType = networkType;
                }
                networkType = NetworkStateManager.getCurrentNetworkType();
                if (oldNetworkType != networkType) {
                    NetworkUtil.notifyListeners(listeners, networkType);
                }
                NetworkUtil.logState();
            }
        });

    }


    /**
     * 注册网络状态监听器
     *
     * @param o network listener
     */
    public void addListener(Object o) {
        // Registering the same object again keeps its first method list and does not rescan it.
        // Because ConcurrentHashMap rejects null keys, a null listener throws NullPointerException
        // here.
        List<NetworkChangeMethod> list = listeners.get(o);
        if (list == null) {
            list = NetworkUtil.findListenerMethods(o);
            listeners.put(o, list);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast reaching any instance other than NetworkManager's current receiver is
        // ignored.
        if (this != NetworkManager.getInstance().getReceiver()) {
            return;
        }
        if (intent == null || intent.getAction() == null) {
            LogCat.e("netlog", "intent is null or intent.getAction() is null");
            return;
        }
        // Only the connectivity action, compared case-insensitively, triggers a refresh; other
        // actions fall through with no effect.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
            LogCat.d("netlog", "network changed --> ");
            refreshNetworkState();
            return;
        }
    }

    /**
     * 移除网络监听
     *
     * @param o network listener
     */
    public void removeListener(Object o) {

        // Drops the whole cached method list for that object; removing an object that was never
        // added changes nothing.
        listeners.remove(o);
    }

}
