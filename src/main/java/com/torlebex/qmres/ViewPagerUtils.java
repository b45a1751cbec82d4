/*
 * Makes a ViewPager's page-change scroll take a fixed time. It uses reflection to replace the
 * pager's private scroller field with a FixedDurationScroller. Both startScroll overloads of that
 * scroller pass the configured duration on, so any duration the pager asks for is ignored.
 */
package com.torlebex.qmres;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager 工具：设置切页动画的时长
 */
public class ViewPagerUtils {

    /**
     * 把 ViewPager 的 Scroller 换成固定时长 duration（毫秒）的 Scroller；替换失败时保持原样
     */
    public static void initSwitchTime(Context context, ViewPager viewPager, int duration) {
        if (context == null || viewPager == null) {
            return;
        }
        try {
            // The lookup targets the field named mScroller declared on ViewPager. Any failure,
            // such as the field being absent or access being refused, is caught and printed, and
            // the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedDurationScroller(context, duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每次滚动都用同一时长的 Scroller
     */
    public static class FixedDurationScroller extends Scroller {
        private final int duration;

        public FixedDurationScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            // The duration the caller requests in the last parameter is dropped in favour of the
            // fixed one.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form would otherwise use Scroller's default duration, so it is
            // routed to the five-argument form with the fixed value.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
