/*
 * Carries a target view's size and position to animation code along with the host Activity, and
 * fills in the animation area, root content view and status bar height from that Activity only
 * when each is first asked for. The single-argument constructor leaves size and position at zero,
 * while the longer one sets them. Left, top and right can still be changed afterwards through the
 * setters.
 */
package com.torlebex.qmres.animation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.StatusBarUtil;

/**
 * 用于传递动画中属性的实体类
 */
public class AnimEntity {
    private int targetViewWidth;
    private int targetViewHeight;
    private int left;
    private int top;
    private int right;
    private ViewGroup rootView;
    private int statusBarHeight;
    private int animWidth;
    private int animHeight;

    public AnimEntity(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * A height of zero or less falls back to the animation width, so an entity whose height was
     * never set gets a square area as wide as the screen. The result is stored and reused on later
     * calls.
     */
    public int getAnimHeight() {
        if (this.animHeight <= 0) {
            this.animHeight = getAnimWidth();
        }

        return this.animHeight;
    }

    /**
     * The screen width is read on any call while the stored value is zero or less, and kept after
     * that.
     */
    public int getAnimWidth() {
        if (this.animWidth <= 0) {
            this.animWidth = KMScreenUtil.getScreenWidth(this.activity.getApplicationContext());
        }

        return this.animWidth;
    }

    @NonNull
    public ViewGroup getRootView() {
        if (this.rootView == null) {
            // Looks up the Activity's android.R.id.content container once and caches it for later
            // calls.
            this.rootView = (ViewGroup) this.activity.findViewById(android.R.id.content);
        }

        return this.rootView;
    }

    /**
     * The status bar height is fetched lazily and cached the same way as the animation size.
     */
    public int getStatusBarHeight() {
        if (this.statusBarHeight <= 0) {
            this.statusBarHeight = StatusBarUtil.getStatusBarHeight(this.activity.getApplicationContext());
        }

        return this.statusBarHeight;
    }

    @NonNull
    private final Activity activity;

    @Override
    public String toString() {
        // This calls the lazy getters, so printing an entity also fills in and caches the
        // animation size and status bar height.
        return "AnimEntity{targetViewWidth=" + this.targetViewWidth + ", targetViewHeight=" + this.targetViewHeight + ", left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", animWidth=" + this.getAnimWidth() + ", animHeight=" + this.getAnimHeight() + ", statusBarHeight=" + this.getStatusBarHeight() + "}";
    }

    public AnimEntity(@NonNull Activity activity, int targetViewWidth, int targetViewHeight, int left, int top, int right) {
        this.targetViewWidth = targetViewWidth;
        this.activity = activity;
        this.targetViewHeight = targetViewHeight;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @NonNull
    public Context getContext() {
        return this.activity;
    }

    /**
     * Uses integer division, so an odd height of 101 gives 50.
     */
    public int getHalfHeight() {
        return this.targetViewHeight / 2;
    }

    public int getHalfWidth() {
        return this.targetViewWidth / 2;
    }

    public int getLeft() {
        return this.left;
    }

    public int getRight() {
        return this.right;
    }

    public int getTargetViewHeight() {
        return this.targetViewHeight;
    }

    public int getTargetViewWidth() {
        return this.targetViewWidth;
    }

    public int getTop() {
        return this.top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
