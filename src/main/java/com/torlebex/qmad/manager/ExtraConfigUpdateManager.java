/*
 * Requests in-chapter ad config for a book and passes each config update on to a list of
 * listeners, which at first holds only a `ConfigCache`. `loadConfigForBook` adds the lifecycle
 * observer, records the book, clears the cache, registers the fan-out callback and requests the
 * config. `onDestroy` unregisters the callback under the last recorded book id, then drops the
 * listener list and the callback. The same callback instance serves every load.
 */
package com.torlebex.qmad.manager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.ConfigCache;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;

/**
 * 管理配置请求
 */
public class ExtraConfigUpdateManager implements DefaultLifecycleObserver {
    public String bookId;
    /**
     * One stable instance, so the object registered with the config manager is the same one later
     * unregistered.
     */
    public AdConfigListener<AdEntity> configCallback = null;
    public WeakReference<FragmentActivity> activityRef = null;
    /**
     * Holds the `ConfigCache` first; since the field is public, other listeners can be added to
     * it.
     */
    public List<AdConfigListener<AdEntity>> callbackList = null;
    public ConfigCache configCache = null;

    public ExtraConfigUpdateManager(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        callbackList = new ArrayList<>();

        configCache = new ConfigCache();
        callbackList.add(configCache);

        configCallback = new AdConfigListener<AdEntity>() {
            @Override
            public void configUpdate(Position position, String bookId, AdEntity adEntity) {
                // Dispatch is skipped when there are no listeners, and null entries are skipped
                // one by one.
                if (TextUtil.isNotEmpty(callbackList)) {
                    for (AdConfigListener<AdEntity> cb : callbackList) {
                        if (cb != null) {
                            cb.configUpdate(position, bookId, adEntity);
                        }
                    }
                }
            }
        };
    }

    /**
     * Does nothing once the activity is collected. Adding the observer again on later loads has no
     * effect, as an AndroidX lifecycle ignores an observer it already holds. The cache is cleared
     * before the new request, so entries from the previous book are dropped.
     */
    public void loadConfigForBook(String bookId) {
        if (activityRef.get() == null) {
            return;
        }

        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            activity.getLifecycle().addObserver(this);
        }

        this.bookId = bookId;

        if (configCache != null) {
            configCache.clear();
        }

        AdManager.getConfigManager().registerConfigCallback(Position.BOOK_IN_CHAPTER_AD, configCallback);
        AdManager.getConfigManager().requestConfig(bookId, configCallback, Position.BOOK_IN_CHAPTER_AD);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Uses the book id of the most recent load, which is null if `loadConfigForBook` never
        // ran.
        AdManager.getConfigManager().unregisterConfigCallback(bookId, Position.BOOK_IN_CHAPTER_AD, configCallback);

        if (callbackList != null) {
            callbackList.clear();
            callbackList = null;
        }
        configCallback = null;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
