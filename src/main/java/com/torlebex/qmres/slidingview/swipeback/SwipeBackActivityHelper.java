/*
 * Creates a SwipeBackLayout and relays its three SwipeListener events to the matching
 * SwipeBackActivityBase callbacks. onActivityCreate must run before onPostCreate. If it does not,
 * the layout is still null, so onPostCreate attaches nothing, getSwipeBackLayout returns null and
 * setEnableSlidingPane is ignored.
 */
package com.torlebex.qmres.slidingview.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * 给页面装上 SwipeBackLayout：onActivityCreate 建布局，onPostCreate（页面内容已设好后）把页面内容
 * 包进去。
 */
public class SwipeBackActivityHelper {
    private final Activity activity;
    private final SwipeBackActivityBase swipeBackBase;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity, SwipeBackActivityBase swipeBackBase) {
        this.activity = activity;
        this.swipeBackBase = swipeBackBase;
    }

    public void onActivityCreate() {
        // A transparent window background lets the page underneath show through, once the window
        // is made translucent, as the content is dragged away.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(activity);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onDragStart() {
                swipeBackBase.onSlidingPaneStart();
            }

            @Override
            public void onCloseStart() {
                swipeBackBase.onSlidingCloseStart();
            }

            @Override
            public void onClosed() {
                swipeBackBase.onSlidingPaneClosed();
            }
        });
    }

    public void onPostCreate() {
        if (swipeBackLayout != null) {
            // Must run after the Activity's content is in place, because attachToActivity moves
            // the decor's first child into the layout.
            swipeBackLayout.attachToActivity(activity);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * 开关侧滑返回
     */
    public void setEnableSlidingPane(boolean enable) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }
}
