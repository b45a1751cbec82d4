/*
 * Runs the same like-animation flow as the pager base, for a FrameLayout page that is also a
 * lifecycle observer. playLikeAnim passes the target's bounds to AnimManager and, once the
 * animation starts, queues a message that hides the animation view about a second later and resets
 * animIdle. Once the view is registered as an observer of a Lifecycle, pause runs on each
 * ON_PAUSE, clearing this page's animations and dropping the handler with its pending messages.
 */
package com.torlebex.qmuser.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmres.animation.AnimEntity;
import com.torlebex.qmres.animation.AnimManager;
import com.torlebex.qmres.animation.animview.AnimCallback;
import com.torlebex.qmres.animation.animview.BaseAnimView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.lang.ref.SoftReference;

import unnamed.LikeAnimHost;

public class BaseUserAnimPageView extends FrameLayout implements LifecycleObserver, LikeAnimHost {
    public Handler animHandler;
    public boolean animIdle = true;
    public int animCounter = 0;
    public Activity activity;


    public BaseUserAnimPageView(Context context) {
        super(context);
        bindActivity(context);
    }


    public BaseUserAnimPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
    }

    public void playLikeAnim(View target, boolean isLikeBeforeLogin) {
        if (PerformanceConfig.isLowConfig){
            return;
        }
        // Skipped for a null target, a like made before login, or a context that was not a
        // BaseProjectActivity.
        if (target != null && !isLikeBeforeLogin && activity != null) {
            if (animHandler == null) {
                animHandler = new PageAnimHandler(BaseUserAnimPageView.this);
            }
            Rect rect = new Rect();
            target.getGlobalVisibleRect(rect);
            target.bringToFront();
            AnimManager.handleLikeAnim(new AnimEntity(activity, target.getWidth(), target.getHeight(), rect.left, rect.top, rect.right), new AnimCallback() {
                @Override
                public void afterStart(@NonNull BaseAnimView baseAnimView) {
                    // Replaces any pending hide message, so the 1010 ms delay always counts from
                    // the latest start.
                    animHandler.removeMessages(1000);
                    Message message = animHandler.obtainMessage(1000, baseAnimView);
                    animHandler.sendMessageDelayed(message, 1010);
                    animIdle = false;
                }
            });
        }
    }

    /**
     * Called from both constructors; with any context other than a BaseProjectActivity, activity
     * stays null and no like animation plays.
     */
    public final void bindActivity(@NonNull Context context) {
        if (context instanceof BaseProjectActivity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void clearLikeAnim() {
        // Keyed by this view's own hash code, while the animation entity is built from the
        // activity.
        AnimManager.clearLikeAnim(hashCode());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        clearLikeAnim();
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
    }

    public static class PageAnimHandler extends Handler {
        public final SoftReference<BaseUserAnimPageView> viewRef;

        public PageAnimHandler(@NonNull BaseUserAnimPageView baseBookAnimFastPagerView) {
            viewRef = new SoftReference<>(baseBookAnimFastPagerView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Ignores other messages; the animation view is still hidden when the page can no
            // longer be reached through the soft reference.
            if (msg.obj instanceof BaseAnimView && 1000 == msg.what) {
                BaseAnimView target = (BaseAnimView) msg.obj;
                target.clearBitmap();
                target.setVisibility(View.GONE);
                BaseUserAnimPageView baseBookAnimFastPagerView = viewRef.get();
                if (baseBookAnimFastPagerView != null) {
                    baseBookAnimFastPagerView.animIdle = true;
                }
            }

        }
    }
}
