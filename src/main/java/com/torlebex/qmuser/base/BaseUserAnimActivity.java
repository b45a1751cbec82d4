/*
 * Plays a like animation over a tapped view and hides it about a second later through a Handler.
 * startLikeAnim passes the view's on-screen bounds to AnimManager. Once the animation starts, a
 * code-1000 message is scheduled 1010 ms later, and canPlayAnim stays false until LikeAnimHandler
 * receives that message. The handler then clears the bitmap, hides the view and sets the flag back
 * to true. onStop drops pending messages and the handler, so the next startLikeAnim creates a new
 * one.
 */
package com.torlebex.qmuser.base;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmres.animation.AnimEntity;
import com.torlebex.qmres.animation.AnimManager;
import com.torlebex.qmres.animation.animview.AnimCallback;
import com.torlebex.qmres.animation.animview.BaseAnimView;
import com.torlebex.qmres.utils.PerformanceConfig;

import java.lang.ref.SoftReference;

import unnamed.LikeAnimHost;

/**
 * 点赞动画基类
 */
public abstract class BaseUserAnimActivity extends BaseUserActivity implements LikeAnimHost {

    /**
     * Created lazily on the first animation and set to null in onStop.
     */
    public Handler handler;
    /**
     * Set to false when an animation starts and back to true when its hide message is handled.
     */
    public boolean canPlayAnim = true;
    public int animCount;

    public void startLikeAnim(View view, boolean likeBeforeLogin) {
        // Low-config devices, null views and likes made before login skip the animation entirely.
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        if (view == null || likeBeforeLogin) {
            return;
        }
        if (handler == null) {
            handler = new LikeAnimHandler(this);
        }
        Rect clickRect = new Rect();
        // The global visible rect gives screen coordinates, so the animation is placed over the
        // view whatever its parent is.
        view.getGlobalVisibleRect(clickRect);
        view.bringToFront();
        AnimEntity animEntity = new AnimEntity(this, view.getWidth(), view.getHeight(), clickRect.left, clickRect.top, clickRect.right);
        AnimManager.handleLikeAnim(animEntity, new AnimCallback() {
            @Override
            public void afterStart(@NonNull BaseAnimView baseAnimView) {
                // Removing earlier code-1000 messages leaves only the latest hide pending; for
                // example, a second tap 500 ms after the first moves the hide to 1510 ms after the
                // first tap.
                handler.removeMessages(1000);
                Message message = handler.obtainMessage(1000, baseAnimView);
                handler.sendMessageDelayed(message, 1010L);
                canPlayAnim = false;
            }
        });
    }

    /**
     * 清除动画相关
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static class LikeAnimHandler extends Handler {
        /**
         * With a soft reference a queued message does not hold the activity strongly; if the
         * reference has been cleared, only the canPlayAnim reset is skipped.
         */
        public final SoftReference<BaseUserAnimActivity> activityRef;

        public LikeAnimHandler(@NonNull BaseUserAnimActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            // Only code-1000 messages carrying an animation view are acted on, and anything else
            // passes through untouched.
            if (obj instanceof BaseAnimView && 1000 == msg.what) {
                BaseAnimView animView = (BaseAnimView) obj;
                animView.clearBitmap();
                animView.setVisibility(View.GONE);
                BaseUserAnimActivity activity = activityRef.get();
                if (activity != null) {
                    activity.canPlayAnim = true;
                }
            }
        }
    }

    /**
     * 清除点赞动画的资源
     */
    @Override
    public void clearLikeAnim() {
        // The activity is identified to AnimManager by its hashCode.
        AnimManager.clearLikeAnim(hashCode());
    }

}
