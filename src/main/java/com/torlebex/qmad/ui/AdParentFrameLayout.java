/*
 * Wraps ad content and tells a tap apart from a drag for reporting. Every touch event goes through
 * dispatchTouchEvent, which first feeds handleTouchEvent, then runs the normal dispatch, then
 * hands the event and its consumed result to AdTouchTracker. handleTouchEvent remembers the down
 * point. On up, it compares the travel with the system touch slop and writes a trigger mode into
 * the slot of the response bound through bindViewEntity. Detaching drops the references to the
 * bound entity and response.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdTouchTracker;
import com.torlebex.qmad.utils.AdUtil;

/**
 * 广告上报专用的布局文件
 *
 */

public class AdParentFrameLayout extends FrameLayout {
    public static final String TAG = "AdParentFrameLayout";
    /***
     * 广告缓存实体对象
     */
    public AdCacheViewEntity cacheViewEntity = null;
    /***
     * 广告响应对象
     */
    public AdResponsePackage adResponsePackage;
    /***
     * 广告内容实体是否被移动了，非点击类型
     */
    public boolean moved = false;
    /**
     * Down position in view-local coordinates, kept for comparison with the matching up event.
     */
    public float downX;
    public float downY;
    /**
     * Scaled system touch slop in pixels. Travel above this on either axis counts as a move.
     */
    public int touchSlop = 0;

    public AdParentFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdParentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdParentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * A null entity clears cacheViewEntity but leaves the adResponsePackage from the previous bind
     * in place.
     */
    public void bindViewEntity(AdCacheViewEntity cacheViewEntity) {
        this.cacheViewEntity = cacheViewEntity;
        if (this.cacheViewEntity != null) {
            adResponsePackage = cacheViewEntity.getAdResponsePackage();
        }
    }

    public final void handleTouchEvent(MotionEvent event) {
        if (event == null || getContext() == null) {
            return;
        }
        // Only down and up are handled, so moved is decided from the two end points alone. For
        // example, a drag that returns to its start counts as a click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                //首先判断是否发生移动事件
                final float upX = event.getX();
                final float upY = event.getY();
                final float xDistance = Math.abs(upX - downX);
                final float yDistance = Math.abs(upY - downY);
                // Either axis over the slop is enough. With a slop of 16 px, a 20 px horizontal
                // and 0 px vertical travel sets moved.
                if (xDistance > touchSlop || yDistance > touchSlop) {
                    if (LogCat.isLogDebug()) {
                        LogCat.d(TAG, "user moved ad, xDistance: " + xDistance + " yDistance: " + yDistance);
                    }
                    moved = true;
                } else {
                    if (LogCat.isLogDebug()) {
                        LogCat.d(TAG, "user clicked ad, xDistance: " + xDistance + " yDistance: " + yDistance);
                    }
                }
                final AdResponseWrapper2 adResponseWrapper = AdUtil.getResponseWrapper(adResponsePackage);
                if (adResponseWrapper != null && adResponseWrapper.getQmAdBaseSlot() != null) {
                    // Moved gives trigger mode "2", otherwise "1". The value is written on every
                    // up event and replaces the one from the previous gesture.
                    final String triggerMode = moved ? "2" : "1";
                    if (LogCat.isLogDebug()) {
                        LogCat.d(TAG, "user triggered ad , triggerMode: " + triggerMode);
                    }
                    adResponseWrapper.getQmAdBaseSlot().putParam("triggermode", triggerMode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        // handleTouchEvent runs before children receive the event, so the trigger mode is already
        // stored when they handle the up event.
        boolean consumed = super.dispatchTouchEvent(ev);
        AdTouchTracker.onDispatchTouchEvent(ev, this, consumed);
        return consumed;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cacheViewEntity = null;
        adResponsePackage = null;
    }
}
