/*
 * Gives fast-pager pages the same like animation as BaseBookAnimActivity, but tied to the page's
 * host activity. The constructors record the host activity only when the context is a
 * BaseProjectActivity; without it playLikeAnim does nothing and clearLikeAnim skips. Starting an
 * animation schedules a finish message on a PagerAnimHandler, which later clears the animation
 * view's bitmap, hides it and resets animReady. pause clears the host's like animations and drops
 * the handler with all pending messages, while stop only logs.
 */
package com.torlebex.qmbook.base;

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

public abstract class BaseBookAnimFastPagerView extends FastPageView implements LikeAnimHost {
    public Handler animHandler;

    public boolean animReady = true;
    public Activity hostActivity;

    public int likeAnimCount;

    public BaseBookAnimFastPagerView(@NonNull Context context) {
        super(context);
        initHostActivity(context);

    }

    public BaseBookAnimFastPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHostActivity(context);

    }


    /**
     * Final because it runs from the constructors, so subclasses cannot change how the host is
     * found.
     */
    public final void initHostActivity(@NonNull Context context) {
        if (context instanceof BaseProjectActivity) {
            hostActivity = (Activity) context;
        }

    }

    @Override
    public void create() {
        super.create();

    }

    @Override
    public void clearLikeAnim() {
        if (hostActivity != null) {
            // Uses the host activity's hash code, the same key BaseBookAnimActivity uses for
            // itself.
            AnimManager.clearLikeAnim(hostActivity.hashCode());
        }
    }

    @Override
    public void pause() {
        super.pause();
        clearLikeAnim();
        // Removing pending messages before dropping the handler means no finish message runs after
        // pause; a later playLikeAnim creates a new handler.
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
    }


    @Override
    public void stop() {
        super.stop();
        LogCat.d("dev", "BaseBookAnimFastPagerView onStop");

    }

    public void playLikeAnim(View v, boolean isLoginBefore) {
        if (PerformanceConfig.isLowConfig) {//低配机过滤掉点赞动画
            return;
        }
        // Besides the low-config and login checks, a page with no host activity plays nothing,
        // because AnimEntity needs that activity.
        if (v == null || isLoginBefore || hostActivity == null) {
            return;
        }

        if (animHandler == null) {
            animHandler = new PagerAnimHandler(this);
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
        AnimEntity animEntity = new AnimEntity(hostActivity, v.getWidth(), v.getHeight(), globalVisibleRect.left, y, x);

        AnimManager.handleLikeAnim(animEntity, new AnimCallback() {
            @Override
            public void afterStart(@NonNull BaseAnimView animView) {
                // The code comes from BaseBookAnimActivity.AnimHandler, but both constants are
                // 1000, so PagerAnimHandler still matches it; the newest finish replaces any
                // earlier pending one and fires after 1010 ms.
                animHandler.removeMessages(BaseBookAnimActivity.AnimHandler.ANIM_FINISH_CODE);
                Message message = animHandler.obtainMessage(BaseBookAnimActivity.AnimHandler.ANIM_FINISH_CODE, animView);
                animHandler.sendMessageDelayed(message, 1010L);
                animReady = false;
            }
        });


    }

    public static class PagerAnimHandler extends Handler {

        public static final int ANIM_FINISH_CODE = 1000;

        /**
         * A soft reference, so a queued message does not keep the page view strongly reachable.
         */
        public final SoftReference<BaseBookAnimFastPagerView> viewRef;

        public PagerAnimHandler(@NonNull BaseBookAnimFastPagerView view) {
            this.viewRef = new SoftReference<>(view);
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
                final BaseBookAnimFastPagerView view = viewRef.get();
                if (view != null) {
                    view.animReady = true;
                }
            }
        }
    }
}
