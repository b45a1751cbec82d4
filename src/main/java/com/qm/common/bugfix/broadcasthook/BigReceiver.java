/*
 * Fans one system broadcast registration out to many in-process sub-receivers, keyed by action. A
 * subclass supplies the actions and four hooks, and register must run first because addSubReceiver
 * returns null until it has. onReceive records each intent as the latest for its action and hands
 * it to that action's sub-receivers on TaskRunner. addSubReceiver replays the latest intent to a
 * newly added receiver.
 */
package com.qm.common.bugfix.broadcasthook;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppHolder;
import unnamed.TaskRunner;

/**
 * 这里基本上是监听某一类消息的广播，所以定义成BigReceiver
 */
public abstract class BigReceiver extends BroadcastReceiver {
    public final static String TAG = "BigReceiver";
    /**
     * Maps each action to its sub-receivers. CopyOnWriteArrayList lets a dispatch loop iterate a
     * snapshot while receivers are added or removed. Removal leaves an empty list in place, which
     * onReceive treats as subscribed with nobody to call.
     */
    public final Map<String, List<BroadcastReceiver>> subReceivers = new ConcurrentHashMap<>();

    public Map<String, List<BroadcastReceiver>> getSubReceivers() {
        return subReceivers;
    }

    public final Map<String, Intent> lastIntents = new ConcurrentHashMap<>();

    @NonNull
    public abstract List<String> getActions();

    public Intent registeredIntent;
    public final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Registers for every action from getActions, with onReceive delivered on the handler's
     * thread. Keeps what registerReceiver returns (the sticky intent or null) so addSubReceiver
     * can hand it back.
     */
    public Intent register(Context context, Handler handler) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : getActions()) {
            intentFilter.addAction(action);
        }
        registeredIntent = context.registerReceiver(this, intentFilter, null, handler);
        registered.set(true);
        return registeredIntent;
    }

    @Nullable
    public Intent addSubReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
        if (registered.get() == false) {
            return null;
        }
        if (receiver == null) {
            return null;
        }
        if (getActions().isEmpty()) {
            return null;
        }

        // Only plain-action filters are accepted: any category or data constraint rejects the
        // receiver, since dispatch matches on action alone.
        if (filter.countCategories() != 0) return null;
        if (filter.countDataAuthorities() != 0) return null;
        if (filter.countDataPaths() != 0) return null;
        if (filter.countDataSchemes() != 0) return null;
        if (filter.countDataSchemeSpecificParts() != 0) return null;
        if (filter.countDataTypes() != 0) return null;

        final Iterator<String> iterator = filter.actionsIterator();
        if (iterator == null) {
            return null;
        }
        final List<String> list = getActions();
        final List<String> matchedActions = new ArrayList<>();
        boolean match = false;
        // Every filter action must be one of getActions, or nothing is stored. With getActions [A,
        // B], filter [A] is accepted and [A, C] returns null. A filter with no actions also
        // returns null, because match stays false.
        while (iterator.hasNext()) {
            String filterAction = iterator.next();
            boolean findMatched = false;
            for (String sourceAction : list) {
                if (filterAction.equals(sourceAction)) {
                    matchedActions.add(filterAction);
                    findMatched = true;
                    match = true;
                    break;
                }
            }
            if (!findMatched) {
                match = false;
                break;
            }
        }
        if (!match) {
            return null;
        }

        for (String matchedAction : matchedActions) {
            List<BroadcastReceiver> mappedList;
            // Lookup and insert share one lock, so two first receivers for the same action cannot
            // each create a list and have one overwritten.
            synchronized (subReceivers) {
                mappedList = subReceivers.get(matchedAction);
                if (mappedList == null) {
                    mappedList = new CopyOnWriteArrayList<>();
                    subReceivers.put(matchedAction, mappedList);
                }
            }
            // Adding the same receiver twice stores it twice, so it is then called twice per
            // broadcast.
            mappedList.add(receiver);
        }

        // Replay checks only the first matched action. The stored intent is delivered on
        // TaskRunner, wrapped in the dispatch hooks, with the application context.
        if (lastIntents.get(matchedActions.get(0)) != null) {
            //进行额外的onReceiver
            TaskRunner.run(new Runnable() {
                @Override
                public void run() {
                    Application application = AppHolder.getInstance().getApplication();
                    Intent intent = lastIntents.get(matchedActions.get(0));
                    BigReceiver.this.onBeforeDispatch(application, intent);
                    LogCat.d(TAG, "register onReceiver: " + receiver.getClass().getName());
                    receiver.onReceive(application, intent);
                    BigReceiver.this.onAfterDispatch(application, intent);
                }
            });
        }

        LogCat.d(TAG, "add SubReceiver: " + receiver.getClass().getName());
        return registeredIntent;
    }

    /**
     * Removes one occurrence from each action's list and returns true if any list held the
     * receiver.
     */
    public boolean removeSubReceiver(final BroadcastReceiver receiver) {
        boolean matched = false;
        final Set<Map.Entry<String, List<BroadcastReceiver>>> subReceiverSet = subReceivers.entrySet();
        final Iterator<Map.Entry<String, List<BroadcastReceiver>>> entryIterator = subReceiverSet.iterator();
        while (entryIterator.hasNext()) {
            final List<BroadcastReceiver> receivers = entryIterator.next().getValue();
            if (receivers.remove(receiver)) {
                matched = true;
            }
        }
        if (matched) {
            LogCat.d(TAG, "remove SubReceiver: " + receiver.getClass().getName());
            return true;
        } else {
            return false;
        }
    }

    public abstract void onBeforeReceive(Context context, Intent intent);

    public abstract void onBeforeDispatch(Context context, Intent intent);

    public abstract void onAfterDispatch(Context context, Intent intent);

    public abstract void onNoSubscriber(Context context, Intent intent);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        onBeforeReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            onNoSubscriber(context, intent);
            return;
        }
        final Intent addTimestamp = intent;
        // Stored before the subscriber check, so a receiver added later can still be replayed this
        // intent.
        lastIntents.put(action, addTimestamp);
        final List<BroadcastReceiver> receivers = subReceivers.get(action);
        if (receivers == null) {
            onNoSubscriber(context, addTimestamp);
            return;
        }
        LogCat.d(TAG, "dispatch onReceive");
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                for (final BroadcastReceiver receiver : receivers) {
                    LogCat.d(TAG, "dispatch subReceiver: " + receiver + "  onReceive");
                    receiver.onReceive(context, addTimestamp);
                }
            }
        });
        onNoSubscriber(context, addTimestamp);
    }
}
