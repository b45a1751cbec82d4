/*
 * Adds a short like animation to a FastPageView page and tears it down with the page. playLikeAnim
 * hands the target's on-screen bounds to AnimManager; once the animation starts, a message is
 * queued on the page's handler that clears the animation view's bitmap, hides it about a second
 * later and sets animIdle back to true. pause clears animations keyed by the bound activity and
 * drops the handler with its pending messages, so the next like creates a new handler.
 */
package com.torlebex.qmuser.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.animation.AnimEntity;
import com.torlebex.qmres.animation.AnimManager;
import com.torlebex.qmres.animation.animview.AnimCallback;
import com.torlebex.qmres.animation.animview.BaseAnimView;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;

import java.lang.ref.SoftReference;

import unnamed.LikeAnimHost;

/**
 * 带动画的快速滑动页
 * 当Fragment使用FastPageView时，若Fragment存在pause事件，需配合使用
 *
 */
public abstract class BaseBookAnimFastPagerView extends FastPageView implements LikeAnimHost {
    public Handler animHandler;
    public boolean animIdle = true;
    public int animCounter;
    public Activity activity;

    public BaseBookAnimFastPagerView(@NonNull Context context) {
        super(context);
        bindActivity(context);
    }

    public BaseBookAnimFastPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
    }

    /**
     * Only a BaseProjectActivity context is kept; any other context leaves activity null, and then
     * playLikeAnim and clearLikeAnim do nothing.
     */
    private void bindActivity(@NonNull Context context) {
        if (context instanceof BaseProjectActivity) {
            activity = (Activity) context;
        }
    }

    public void playLikeAnim(View target, boolean isLikeBeforeLogin) {
        if (PerformanceConfig.isLowConfig){
            return;
        }
        // No animation for a null target, a like made before login, or a page without a bound
        // activity.
        if (target != null && !isLikeBeforeLogin && activity != null) {
            if (animHandler == null) {
                // Created lazily, and again after pause has nulled it; the no-argument Handler
                // constructor binds to the calling thread's Looper, so this must run on a thread
                // that has one.
                animHandler = new FastPagerAnimHandler(BaseBookAnimFastPagerView.this);
            }
            Rect rect = new Rect();
            target.getGlobalVisibleRect(rect);
            target.bringToFront();
            // The entity gets the target's width and height plus the left, top and right of its
            // visible rect in screen coordinates; the bottom is not passed.
            AnimManager.handleLikeAnim(new AnimEntity(activity, target.getWidth(), target.getHeight(), rect.left, rect.top, rect.right), new AnimCallback() {
                @Override
                public void afterStart(@NonNull BaseAnimView baseAnimView) {
                    // Replaces any pending what-1000 message, so only one hide is queued at a time
                    // and it fires 1010 ms after the latest start.
                    animHandler.removeMessages(1000);
                    Message message = animHandler.obtainMessage(1000, baseAnimView);
                    animHandler.sendMessageDelayed(message, 1010);
                    animIdle = false;
                }
            });
        }
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void clearLikeAnim() {
        // Keyed by the activity's hash code; with no activity bound there is nothing to clear.
        if (activity != null) {
            AnimManager.clearLikeAnim(activity.hashCode());
        }
    }

    @Override
    public void pause() {
        super.pause();
        clearLikeAnim();
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
    }

    @Override
    public void stop() {
        super.stop();
        LogCat.d("abc", "BaseBookAnimFastPagerView onStop");
    }

    public static class FastPagerAnimHandler extends Handler {
        /**
         * Soft reference, so queued messages do not keep the page strongly reachable.
         */
        public final SoftReference<BaseBookAnimFastPagerView> viewRef;

        public FastPagerAnimHandler(@NonNull BaseBookAnimFastPagerView baseBookAnimFastPagerView) {
            viewRef = new SoftReference<>(baseBookAnimFastPagerView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Ignores anything but a what of 1000 carrying a BaseAnimView; the animation view is
            // still cleared and hidden when the page itself is no longer reachable.
            if (msg.obj instanceof BaseAnimView && 1000 == msg.what) {
                BaseAnimView target = (BaseAnimView) msg.obj;
                target.clearBitmap();
                target.setVisibility(View.GONE);
                BaseBookAnimFastPagerView baseBookAnimFastPagerView = viewRef.get();
                if (baseBookAnimFastPagerView != null) {
                    baseBookAnimFastPagerView.animIdle = true;
                }
            }

        }
    }
}
