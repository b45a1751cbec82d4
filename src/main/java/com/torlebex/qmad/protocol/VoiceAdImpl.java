/*
 * Binds a voice ad to a FragmentActivity. Each VoiceAdApi call is forwarded to a
 * VoiceAdController. The object also observes the activity's lifecycle: resume, pause and destroy
 * go to the controller, while create, start and stop go to LifecycleAdHelper. It registers in the
 * constructor and unregisters in onDestroy.
 */
package com.torlebex.qmad.protocol;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.entity.ExtraAdEntity;
import com.torlebex.qmad.ui.voice.VoiceAdController;

import java.lang.ref.SoftReference;

import unnamed.LifecycleAdHelper;
import unnamed.VoiceAdApi;
import unnamed.VoiceAdListener;

public class VoiceAdImpl implements VoiceAdApi, DefaultLifecycleObserver {

    /**
     * onDestroy uses this reference to find the lifecycle to unregister from; if the reference has
     * been cleared by then, the observer is not removed.
     */
    public final SoftReference<Activity> activityRef;

    public final VoiceAdController voiceAdController;

    public VoiceAdImpl(FragmentActivity activity, ViewGroup containerTop, String bookId, VoiceAdListener voiceAdListener) {
        voiceAdController = new VoiceAdController(activity, containerTop, bookId, voiceAdListener);
        this.activityRef = new SoftReference<>(activity);
        // addObserver replays the events the activity has already passed, so building this after
        // the activity has resumed calls onCreate, onStart and onResume at once; the controller
        // and activityRef are assigned first because those callbacks use them.
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void showVoiceAd() {
        voiceAdController.showVoiceAd();
    }

    @Override
    public void closeVoiceView() {
        voiceAdController.closeVoiceView();
    }

    @Override
    public void setExtraAdEntity(ExtraAdEntity coverAdEntity) {
        voiceAdController.setExtraAdEntity(coverAdEntity);
    }

    @Override
    public void updateBookId(String bookId) {
        voiceAdController.updateBookId(bookId);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onCreate(this, owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onStart(this, owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        voiceAdController.onResume();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        voiceAdController.onPause();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onStop(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        voiceAdController.onDestroy();
        Activity activity = activityRef.get();
        if (activity != null) {
            // The cast holds because the constructor only stores a FragmentActivity in
            // activityRef.
            FragmentActivity activity1 = (FragmentActivity) activity;
            activity1.getLifecycle().removeObserver(this);
        }
    }


}
