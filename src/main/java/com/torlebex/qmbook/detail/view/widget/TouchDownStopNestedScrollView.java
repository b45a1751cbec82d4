/*
 * Stops a running fling as soon as a finger goes down on the scroll view's content, then lets
 * NestedScrollView handle the touch as usual. On ACTION_DOWN inside the first child's visible
 * area, onInterceptTouchEvent asks the scroller whether it has finished; if not, it invokes the
 * no-argument endDrag method and aborts the scroller. Both the method and the superclass's
 * mScroller field are reached by reflection and cached in public fields on first use. Any
 * exception from this work is swallowed, so the view then behaves like a plain NestedScrollView.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按下时若内容仍在惯性滚动，则立即结束拖动并停止滚动
 */
public class TouchDownStopNestedScrollView extends NestedScrollView {

    public Method endDragMethod;
    public OverScroller scroller;

    public TouchDownStopNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 依次查找声明方法、公开方法，找不到时递归到父类
     */
    public static Method findMethod(Class clazz, String methodName, final Class[] classes) throws Exception {
        Method method = null;
        try {
            // getDeclaredMethod finds a method of any visibility, but only one declared directly
            // on clazz, so inherited private methods are reached only through the recursion below.
            Method m = clazz.getDeclaredMethod(methodName, classes);
            method = m;
        } catch (NoSuchMethodException e) {
            try {
                Method m = clazz.getMethod(methodName, classes);
                method = m;
            } catch (NoSuchMethodException e1) {
                // Reaching a class with no superclass returns null, and getEndDragMethod then
                // throws when it calls setAccessible; onInterceptTouchEvent's catch absorbs that.
                if (clazz.getSuperclass() == null)
                    return null;
                else
                    return findMethod(clazz.getSuperclass(), methodName, classes);
            }
        }
        return method;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // Touches outside the child's visible area, such as on padding, leave the fling
            // running.
            if (isPointInChild(x, y)) {
                try {
                    boolean finished = isScrollFinished();
                    if (!finished) {
                        // endDrag runs before abortScroll, so the drag state is cleared and the
                        // scroller is already finished when the super call below examines this
                        // ACTION_DOWN.
                        callEndDrag();
                        abortScroll();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public final boolean isPointInChild(int x, int y) {
        if (getChildCount() > 0) {
            final int scrollY = getScrollY();
            final View child = getChildAt(0);

            // The child's top and bottom are in content coordinates, so scrollY is subtracted to
            // compare them with the touch point; with top 0, bottom 2000 and scrollY 300, a touch
            // at y = 50 is inside because 50 lies in [-300, 1700).
            return x >= child.getLeft() && x < child.getRight() && y >= child.getTop() - scrollY && y < child
                    .getBottom() - scrollY;
        }
        return false;
    }

    public final void callEndDrag() throws Exception {
        getEndDragMethod().invoke(this);
    }

    // 通过反射取得父类 NestedScrollView 的 mScroller
    private OverScroller getMmScroller() throws NoSuchFieldException, IllegalAccessException {
        if (scroller == null) {
            // Reads the field from the direct superclass of the runtime class, and caches the
            // first instance found, so later calls reuse that OverScroller.
            Field field = getClass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = (OverScroller) field.get(this);
        }
        return scroller;
    }

    public final boolean isScrollFinished() throws NoSuchFieldException, IllegalAccessException {
        return getMmScroller().isFinished();
    }

    public final void abortScroll() throws NoSuchFieldException, IllegalAccessException {
        getMmScroller().abortAnimation();
    }

    public Method getEndDragMethod() throws Exception {
        if (endDragMethod == null) {
            // The empty type array matches only a no-argument endDrag, searched from the runtime
            // class upward.
            endDragMethod = findMethod(getClass(), "endDrag", new Class[]{});
            endDragMethod.setAccessible(true);
        }
        return endDragMethod;
    }
}
