/*
 * Wraps an Activity's decor child and lets a ViewDragHelper drag it from an enabled edge;
 * contentLeft and contentTop keep the dragged offset so onLayout leaves it in place. Before
 * intercepting a touch, it asks the intercept listeners and any registered scrollable view whether
 * the content should keep the gesture. On release the content settles either back to 0 or fully
 * off-screen, with computeScroll driving the settle; once the offset reaches the full width or
 * height, onViewPositionChanged finishes the Activity. Listeners get onDragStart on capture,
 * onCloseStart when a close is chosen, and onClosed just before finish.
 */
package com.torlebex.qmres.slidingview.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动返回布局：包住页面内容，从设定的边缘拖动内容，拖过阈值或快速滑动即把内容滑走并关闭页面。
 * <p>
 * 边缘（setEdgeTrackingEnabled / setSwipeMode）：EDGE_LEFT 从左往右，EDGE_RIGHT 从右往左，
 * EDGE_TOP 从上往下，EDGE_BOTTOM 从下往上。
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_TOP = ViewDragHelper.EDGE_TOP;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * 松手时内容移出超过该比例即关闭
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * In dp per second; the constructor scales it by density, so on density 2.0 a fling needs at
     * least 800 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 400;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    /**
     * edgeFlag is the set of enabled edges. trackingEdge is the single edge of the current or last
     * gesture, and it selects the direction used for clamping, release, the shadow and
     * scrollPercent.
     */
    private int edgeFlag = EDGE_LEFT;
    private int trackingEdge = EDGE_LEFT;
    private boolean enableGesture = true;
    private boolean translucentAble = true;
    /**
     * Set while onLayout runs, so requestLayout calls made during that pass are dropped.
     */
    private boolean inLayout;
    private int contentLeft;
    private int contentTop;
    /**
     * 0 while the content rests in place, 1 once it has moved by its full width or height.
     */
    private float scrollPercent;
    private Drawable shadow;
    private final Rect tmpRect = new Rect();
    private View scrollableView;
    /**
     * Last touch coordinates, used by contentWantsTouch to work out the movement since the
     * previous event.
     */
    private float lastX;
    private float lastY;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final List<onTouchInterceptListener> interceptListeners = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        float density = getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    /**
     * 把页面内容（DecorView 的第一个子视图）包进本布局
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Reads the theme's window background resource; 0 means there is none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // Returns when there is no child, or when the first child is already this layout.
        if (decorChild == null || decorChild == this) {
            return;
        }
        // The theme background is copied onto the content only when the content has none of its
        // own.
        if (background != 0 && decorChild.getBackground() == null) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // Added after the content has been moved in, so this layout now sits in the decor with the
        // content inside it.
        decor.addView(this);
    }

    public View getContentView() {
        return contentView;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * 可拖动的边缘
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlag = edgeFlags;
        // The drag helper reports edge touches only for edges in this set.
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * 滑动方向，取边缘值
     */
    public void setSwipeMode(int edge) {
        setEdgeTrackingEnabled(edge);
    }

    /**
     * 边缘触发区的宽度，像素
     */
    public void setEdgeSize(int size) {
        try {
            // Writes ViewDragHelper's private edge-size field by reflection; the value is in
            // pixels.
            java.lang.reflect.Field field = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            field.setAccessible(true);
            field.setInt(dragHelper, size);
        } catch (Exception ignored) {
            // The helper keeps its default edge size.
        }
    }

    /**
     * 拖动开始时是否把页面窗口转成透明
     */
    public void setTranslucentAble(boolean translucentAble) {
        this.translucentAble = translucentAble;
    }

    /**
     * 内容旁的阴影；edgeFlag 为阴影所在的一侧（与拖动边缘相同）
     */
    public void setShadow(Drawable shadow, int edgeFlag) {
        this.shadow = shadow;
        invalidate();
    }

    /**
     * 这个视图还能朝拖动的反方向滚动时，拖动交给它而不滑动返回
     */
    public void setRecyclerView(View view) {
        this.scrollableView = view;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void addOnTouchInterceptListener(onTouchInterceptListener listener) {
        interceptListeners.add(listener);
    }

    public void removeOnTouchInterceptListener(onTouchInterceptListener listener) {
        interceptListeners.remove(listener);
    }

    /**
     * 把内容滑走并关闭页面
     */
    public void scrollToFinishActivity() {
        // With no wrapped content there is nothing to slide, so the Activity finishes straight
        // away.
        if (contentView == null) {
            finishActivity();
            return;
        }
        int width = contentView.getWidth();
        int height = contentView.getHeight();
        int left = 0;
        int top = 0;
        // Takes the first enabled edge in the order left, right, top, bottom. Example: flags
        // LEFT|TOP give LEFT, so the content slides right by its own width.
        trackingEdge = lowestEdge(edgeFlag);
        if (trackingEdge == EDGE_LEFT) {
            left = width;
        } else if (trackingEdge == EDGE_RIGHT) {
            left = -width;
        } else if (trackingEdge == EDGE_TOP) {
            top = height;
        } else {
            top = -height;
        }
        for (SwipeListener listener : listeners) {
            listener.onCloseStart();
        }
        // smoothSlideViewTo returns false when the view is already at the target, so finishing
        // happens now. Otherwise computeScroll carries the slide on, and onViewPositionChanged
        // finishes once the offset is full.
        if (dragHelper.smoothSlideViewTo(contentView, left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            finishActivity();
        }
    }

    private static int lowestEdge(int flags) {
        if ((flags & EDGE_LEFT) != 0) {
            return EDGE_LEFT;
        }
        if ((flags & EDGE_RIGHT) != 0) {
            return EDGE_RIGHT;
        }
        if ((flags & EDGE_TOP) != 0) {
            return EDGE_TOP;
        }
        return EDGE_BOTTOM;
    }

    private boolean isVertical() {
        return trackingEdge == EDGE_TOP || trackingEdge == EDGE_BOTTOM;
    }

    /**
     * 拖动是否该留给内容：监听者要求，或登记的视图还能朝反方向滚动
     */
    private boolean contentWantsTouch(MotionEvent event) {
        // Counted as vertical only when top or bottom is enabled and neither side edge is.
        boolean vertical = (edgeFlag & (EDGE_TOP | EDGE_BOTTOM)) != 0 && (edgeFlag & (EDGE_LEFT | EDGE_RIGHT)) == 0;
        float position = vertical ? event.getY() : event.getX();
        float delta = position - (vertical ? lastY : lastX);
        // The first event of a gesture has no earlier point, so its delta is zero.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            delta = 0;
        }
        // Stored before the listeners run, so the next event measures from this one even if a
        // listener claims the touch.
        lastX = event.getX();
        lastY = event.getY();
        for (onTouchInterceptListener listener : interceptListeners) {
            if (listener.intercept(delta, position, event)) {
                return true;
            }
        }
        if (scrollableView != null && scrollableView.isShown()) {
            // Example: with EDGE_LEFT the direction is -1, so a list that can still scroll back
            // towards its start keeps the drag, and the swipe can begin only once the list is at
            // its start.
            int direction = (edgeFlag & (EDGE_LEFT | EDGE_TOP)) != 0 ? -1 : 1;
            return vertical ? scrollableView.canScrollVertically(direction)
                    : scrollableView.canScrollHorizontally(direction);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        // Cancelling resets any partly recognised drag, so a later event cannot resume it.
        if (contentWantsTouch(event)) {
            dragHelper.cancel();
            return false;
        }
        // The listed exception is swallowed and treated as no interception.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            // The content is placed at the stored drag offset rather than at 0,0, so a relayout
            // mid-drag does not snap it back.
            contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                    contentTop + contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The shadow is drawn only during a drag or settle, and only while the content is off its
        // rest position.
        if (child == contentView && shadow != null && scrollPercent > 0
                && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            child.getHitRect(tmpRect);
            if (trackingEdge == EDGE_LEFT) {
                shadow.setBounds(tmpRect.left - shadow.getIntrinsicWidth(), tmpRect.top, tmpRect.left, tmpRect.bottom);
            } else if (trackingEdge == EDGE_RIGHT) {
                shadow.setBounds(tmpRect.right, tmpRect.top, tmpRect.right + shadow.getIntrinsicWidth(), tmpRect.bottom);
            } else if (trackingEdge == EDGE_TOP) {
                shadow.setBounds(tmpRect.left, tmpRect.top - shadow.getIntrinsicHeight(), tmpRect.right, tmpRect.top);
            } else {
                shadow.setBounds(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom + shadow.getIntrinsicHeight());
            }
            // Fades with distance: a scrollPercent of 0.4 gives an alpha of 153.
            shadow.setAlpha((int) ((1 - scrollPercent) * 255));
            shadow.draw(canvas);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Advances a settle started by settleCapturedViewAt or smoothSlideViewTo, and schedules
        // the next frame until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        for (SwipeListener listener : listeners) {
            listener.onClosed();
        }
        // finish is not called again once the Activity is finishing. Passing 0, 0 to
        // overridePendingTransition drops the exit animation, since the content has already slid
        // away.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        /**
         * Stops finishActivity from running again when a full offset is reported more than once;
         * it is reset on each capture.
         */
        private boolean closing;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Captures only the content view, and only when the touch started on an enabled edge.
            boolean edgeTouched = dragHelper.isEdgeTouched(edgeFlag, pointerId);
            if (edgeTouched && child == contentView) {
                // When several enabled edges are touched, left wins, then right, then top.
                if (dragHelper.isEdgeTouched(EDGE_LEFT, pointerId)) {
                    trackingEdge = EDGE_LEFT;
                } else if (dragHelper.isEdgeTouched(EDGE_RIGHT, pointerId)) {
                    trackingEdge = EDGE_RIGHT;
                } else if (dragHelper.isEdgeTouched(EDGE_TOP, pointerId)) {
                    trackingEdge = EDGE_TOP;
                } else {
                    trackingEdge = EDGE_BOTTOM;
                }
                closing = false;
                if (translucentAble && activity != null) {
                    // The window is made translucent when the drag starts so the previous page can
                    // show behind; this is undone on release if the content returns.
                    SwipeBackUtils.convertActivityToTranslucent(activity);
                }
                for (SwipeListener listener : listeners) {
                    listener.onDragStart();
                }
                return true;
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // Any non-zero range lets ViewDragHelper start a drag on that axis; the actual limits
            // come from the clamp methods.
            return (edgeFlag & (EDGE_LEFT | EDGE_RIGHT)) != 0 ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return (edgeFlag & (EDGE_TOP | EDGE_BOTTOM)) != 0 ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (trackingEdge == EDGE_LEFT) {
                // Example: for a width of 1080, a raw left of -20 clamps to 0 and 1200 clamps to
                // 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            if (trackingEdge == EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            // For any other tracking edge, the horizontal position is pinned to 0.
            return 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (trackingEdge == EDGE_TOP) {
                return Math.min(child.getHeight(), Math.max(top, 0));
            }
            if (trackingEdge == EDGE_BOTTOM) {
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            contentTop = top;
            // Example: left 540 on content 1080 wide gives 0.5. Math.max(1, ...) avoids dividing
            // by zero before the view has been measured.
            scrollPercent = isVertical()
                    ? Math.abs((float) top / Math.max(1, contentView.getHeight()))
                    : Math.abs((float) left / Math.max(1, contentView.getWidth()));
            invalidate();
            // Finishing waits until the content is fully off-screen.
            if (scrollPercent >= 1 && !closing) {
                closing = true;
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            boolean close;
            if (trackingEdge == EDGE_LEFT) {
                // Velocity towards the closing side always closes, and velocity the other way
                // always returns the content. ViewDragHelper reports speeds below the minimum
                // fling velocity as 0, and then the 0.3 threshold decides. Example: released at
                // 40% with no fling, the content closes.
                close = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD);
                left = close ? width : 0;
            } else if (trackingEdge == EDGE_RIGHT) {
                close = xvel < 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD);
                left = close ? -width : 0;
            } else if (trackingEdge == EDGE_TOP) {
                close = yvel > 0 || (yvel == 0 && scrollPercent > SCROLL_THRESHOLD);
                top = close ? height : 0;
            } else {
                close = yvel < 0 || (yvel == 0 && scrollPercent > SCROLL_THRESHOLD);
                top = close ? -height : 0;
            }
            if (close) {
                for (SwipeListener listener : listeners) {
                    listener.onCloseStart();
                }
            } else if (activity != null && translucentAble) {
                // A content that returns to place restores the opaque window.
                SwipeBackUtils.convertActivityFromTranslucent(activity);
            }
            // computeScroll carries the settle on, and reaching the full offset finishes the
            // Activity through onViewPositionChanged.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }

    /**
     * 滑动返回的过程
     */
    public interface SwipeListener {
        void onDragStart();

        void onCloseStart();

        void onClosed();
    }

    /**
     * 判断一次触摸是否留给页面内容（返回 true 时不滑动返回）
     */
    public interface onTouchInterceptListener {
        /**
         * @param deltaX 沿滑动方向与上一事件的位移
         * @param x      沿滑动方向的坐标
         */
        boolean intercept(float deltaX, float x);

        /**
         * The default keeps two-argument implementations working. contentWantsTouch calls this
         * three-argument form with the delta and position along the swipe axis.
         */
        default boolean intercept(float deltaX, float x, MotionEvent event) {
            return intercept(deltaX, x);
        }
    }
}
