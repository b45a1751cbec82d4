/*
 * Keeps the live drawables for one animation and draws them each frame. Drawing iterates a
 * CopyOnWriteArrayList, so additions and clears made on the main thread never disturb a frame in
 * progress. Drawables that report they are finished are collected, and their removal is posted to
 * the handler. start and stop switch drawing on and off, and stop also empties the list and the
 * handler's queue.
 */
package com.torlebex.qmres.animation.task;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.torlebex.qmres.animation.drawable.BaseDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws on the animation's update thread, while the list is changed only on the thread of the
 * handler given (the main thread): finished drawables are handed to it for removal.
 */
public class DrawTask implements IDrawTask {

    private final Handler mHandler;
    private final List<BaseDrawable> mDrawables = new CopyOnWriteArrayList<>();
    private volatile boolean mRunning;

    public DrawTask(@NonNull Handler handler) {
        mHandler = handler;
    }

    @Override
    public void addDrawable(@NonNull BaseDrawable drawable) {
        mDrawables.add(drawable);
    }

    @Override
    public void clearDrawable() {
        mDrawables.clear();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The canvas is cleared before the running check, so a stopped task still wipes the last
        // frame.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (!mRunning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        List<BaseDrawable> finished = null;
        for (BaseDrawable drawable : mDrawables) {
            // A finished drawable stays in the list until the posted removal runs, so several
            // frames can collect it. removeAll on an element that is already gone changes nothing.
            if (!drawable.draw(canvas, now)) {
                if (finished == null) {
                    finished = new ArrayList<>();
                }
                finished.add(drawable);
            }
        }
        if (finished != null) {
            final List<BaseDrawable> toRemove = finished;
            mHandler.post(() -> mDrawables.removeAll(toRemove));
        }
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
        mDrawables.clear();
        // A null token drops every pending callback and message on this handler, including
        // removals that have not run yet.
        mHandler.removeCallbacksAndMessages(null);
    }
}
