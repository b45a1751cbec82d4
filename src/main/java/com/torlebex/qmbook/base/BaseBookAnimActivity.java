/*
 * Adds the like animation to book activities. playLikeAnim measures the tapped view's on-screen
 * rectangle, starts the animation through AnimManager and, once it starts, schedules a finish
 * message on a handler. When that message arrives, the handler clears the animation view's bitmap,
 * hides the view and sets animReady back to true. onStop drops the handler and any pending
 * message, and clearLikeAnim asks AnimManager to clear animations keyed by this activity's hash
 * code.
 */
package com.torlebex.qmbook.base;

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

public abstract class BaseBookAnimActivity extends BaseBookActivity implements LikeAnimHost {
    public Handler animHandler;

    /**
     * False from the moment an animation starts until its finish message is handled.
     */
    public boolean animReady = true;

    public int likeAnimCount;


    @Override
    public void onStop() {
        super.onStop();

        if (animHandler != null) {
            // Removing every pending message before dropping the handler means no finish message
            // runs after the activity stops; a later playLikeAnim creates a new handler.
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
    }

    public void playLikeAnim(View v, boolean isLoginBefore) {
        if (PerformanceConfig.isLowConfig) {//低配机过滤掉点赞动画
            return;
        }
        // Nothing plays for a null view or when isLoginBefore is true.
        if (v == null || isLoginBefore) {
            return;
        }

        if (animHandler == null) {
            animHandler = new AnimHandler(this);
        }

        Rect globalVisibleRect = new Rect();
        v.getGlobalVisibleRect(globalVisibleRect);

        v.bringToFront();


        //右边的坐标
        int x = globalVisibleRect.right;
        //上边的坐标
        int y = globalVisibleRect.top;

        // The entity gets the view's size plus the left, top and right edges of its visible
        // rectangle in screen coordinates.
        AnimEntity animEntity = new AnimEntity(this, v.getWidth(), v.getHeight(), globalVisibleRect.left, y, x);

        AnimManager.handleLikeAnim(animEntity, new AnimCallback() {
            @Override
            public void afterStart(@NonNull BaseAnimView animView) {
                // Any earlier pending finish message is removed first, so only the newest
                // animation's finish is scheduled, 1010 ms after start.
                animHandler.removeMessages(AnimHandler.ANIM_FINISH_CODE);
                Message message = animHandler.obtainMessage(AnimHandler.ANIM_FINISH_CODE, animView);
                animHandler.sendMessageDelayed(message, 1010L);
                animReady = false;
            }
        });


    }

    @Override
    public void clearLikeAnim() {
        AnimManager.clearLikeAnim(hashCode());
    }

    public static class AnimHandler extends Handler {

        public static final int ANIM_FINISH_CODE = 1000;

        /**
         * A soft reference, so a queued message does not keep the activity strongly reachable.
         */
        public final SoftReference<BaseBookAnimActivity> activityRef;

        public AnimHandler(@NonNull BaseBookAnimActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            // Only messages with code 1000 carrying an animation view are acted on; anything else
            // is ignored.
            if (object instanceof BaseAnimView && ANIM_FINISH_CODE == msg.what) {
                BaseAnimView animView = (BaseAnimView) object;
                animView.clearBitmap();
                animView.setVisibility(View.GONE);
                final BaseBookAnimActivity activity = activityRef.get();
                if (activity != null) {
                    activity.animReady = true;
                }
            }
        }
    }
}
