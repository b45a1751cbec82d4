/*
 * Ties a bottom ad entrance to a FragmentActivity's lifecycle. The constructor registers the
 * manager as a lifecycle observer, builds the entrance, binds it to the given container and gives
 * it a new ExtraAdEntity. Create, start and stop events go through LifecycleAdHelper with this
 * manager, while pause, resume and destroy act on the entrance directly. The AdEntranceHost
 * methods read their answers from that same entrance.
 */
package com.torlebex.qmad.playlet;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.entity.ExtraAdEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.AdEntranceHost;
import unnamed.LifecycleAdHelper;

public class PlayLetAdManager implements AdEntranceHost, DefaultLifecycleObserver {
    public final static String FREE_EPISODE_KEY = "KEY_FREE_EPISODE";
    public final static String UNLOCK_EPISODE_KEY = "KEY_UNLOCK_EPISODE";
    public final static String AUTO_PLAY_REWARD_KEY = "KEY_AUTO_PLAY_REWARD";
    public final PlayLetBottomAdEntrance bottomAdEntrance;
    /**
     * Held weakly so the manager does not itself keep the activity alive; onDestroy must cope with
     * the referent already being gone.
     */
    public final WeakReference<FragmentActivity> activityRef;

    public PlayLetAdManager(FragmentActivity activity, ViewGroup adContainer) {
        activityRef = new WeakReference<>(activity);
        // With a null activity no observer is registered, so none of the lifecycle callbacks below
        // run and the entrance is never released automatically.
        if (activity != null) {
            activity.getLifecycle().addObserver(this);
        }
        bottomAdEntrance = new PlayLetBottomAdEntrance(activity);
        bottomAdEntrance.bindAdContainer(adContainer);
        bottomAdEntrance.setExtraAdEntity(new ExtraAdEntity());
    }

    @Override
    public void refreshEntrance() {
        bottomAdEntrance.refreshData("");
    }

    @Override
    public boolean isAdVisible() {
        // The ad counts as visible whenever the entrance does not report itself hidden.
        return !bottomAdEntrance.isHidden();
    }

    @Override
    public HashMap<String, String> getReportParams() {
        return bottomAdEntrance.getRewardParams();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        LifecycleAdHelper.onCreate(this, owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        LifecycleAdHelper.onStart(this, owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        LifecycleAdHelper.onStop(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Removes the observer first so the lifecycle no longer references this manager, then
        // releases the entrance.
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
        }
        if (bottomAdEntrance != null) {
            bottomAdEntrance.release();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        bottomAdEntrance.pause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        bottomAdEntrance.resume();
    }


}
