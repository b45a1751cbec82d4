/*
 * A floating "next story" button that shrinks after a delay and can be dragged inside its parent,
 * snapping to the nearer side edge on release. initView inflates the layout, turns the dp margins
 * into pixels and schedules the shrink. onInterceptTouchEvent saves the finger and view start
 * positions on ACTION_DOWN and takes over the gesture once the finger has moved far enough.
 * onTouchEvent then uses those same fields to move, clamp and snap the view. ViewWrapper exposes
 * the inner layout's width as an int property that can be animated.
 */
package com.torlebex.qmreader.shortstory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.shortstory.ShortStoryActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.StatusBarUtil2;

public class NextStoryView extends FrameLayout implements LifecycleObserver {
    public static final float EDGE_MARGIN_DP = 12f;
    public static final float BASE_TOP_DP = 0f;
    public static final float BOTTOM_MARGIN_DP = 66f;

    public final boolean draggable = true;
    public final boolean autoHideEnabled = true;
    public int collapsedWidth;
    public int edgeMargin;
    public int parentWidth = 0;
    public int parentHeight = 0;
    public int bottomMargin;
    public int topInset;
    public float touchDownX;
    public float touchDownY;
    public float startX;
    public float startY;
    public boolean moved = false;
    public LinearLayout rootLayout;
    public Context context;
    public TextView centerTextView;

    public NextStoryView(Context context) {
        this(context, null);
    }

    public NextStoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NextStoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        // The top drag limit sits just below the status bar, because BASE_TOP_DP adds nothing at 0
        // dp.
        topInset = KMScreenUtil.dpToPx(context, BASE_TOP_DP) + StatusBarUtil2.getStatusBarHeight(context);
        bottomMargin = KMScreenUtil.dpToPx(context, BOTTOM_MARGIN_DP);
        collapsedWidth = KMScreenUtil.dpToPx(getContext(), 46f);
        edgeMargin = KMScreenUtil.dpToPx(getContext(), EDGE_MARGIN_DP);

        inflate(getContext(), R.layout.short_story_float_next_view, this);
        centerTextView = findViewById(R.id.next_center_text);
        rootLayout = findViewById(R.id.next_root_view);
        // ObjectAnimator changes the layout-params width through getTrueWidth/setTrueWidth,
        // because View has no setter for that width.
        ViewWrapper wrapper = new ViewWrapper(rootLayout);
        // 5s后自动缩
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The shrink is skipped unless the host is a ShortStoryActivity that still reports
                // it can update the UI.
                if (!(context instanceof ShortStoryActivity)
                        || !((ShortStoryActivity) context).canUpdateUI()) {
                    return;
                }
                // Given one target value, the animator reads the start width from getTrueWidth, so
                // it shrinks from the current width to collapsedWidth in 300 ms.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(wrapper, "trueWidth", collapsedWidth);
                objectAnimator.setDuration(300);
                objectAnimator.setAutoCancel(false);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        centerTextView.setVisibility(View.GONE);
                    }
                });
                objectAnimator.start();
            }
        }, 5000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still get the event, but the result is ignored and true is returned, so this
        // view claims every event and receives the rest of each gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent computes every drag from these saved values, because its own
                // ACTION_DOWN branch does nothing.
                moved = false;
                touchDownX = x;
                touchDownY = y;
                startX = getX();
                startY = getY();
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    int[] parentLocation = new int[2];
                    parent.getLocationInWindow(parentLocation);
                    // The parent size is read once per gesture for the drag bounds and the snap
                    // midpoint. With no parent, the previous values (0 at first) are kept.
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float dx3 = x - touchDownX;
                float dy3 = y - touchDownY;
                // The gesture is taken from the children only after the finger has moved more than
                // 16 px on either axis, so shorter touches still reach them as taps.
                return Math.abs(dx3) > 16f || Math.abs(dy3) > 16f;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                if (!moved) {
                    // From 2 px away the gesture counts as a drag, and it stays one until the next
                    // ACTION_DOWN resets it.
                    moved = !(Math.sqrt(dx * dx + dy * dy) < 2);
                }
                float targetX = startX + dx;
                float targetY = startY + dy;

                // x is clamped to [0, parentWidth - width] and y to [topInset, parentHeight -
                // height - bottomMargin]. Example: parent 1080x1920, view 138x138 and bottomMargin
                // 198 give maxX 942 and maxY 1584.
                float maxX = parentWidth - getWidth();
                float maxY = parentHeight - getHeight() - bottomMargin;
                // 限制水平边界
                if (targetX < 0) {
                    targetX = 0;
                } else if (targetX > maxX) {
                    targetX = maxX;
                }
                // 限制垂直边界
                if (targetY < topInset) {
                    targetY = topInset;
                } else if (targetY > maxY) {
                    targetY = maxY;
                }

                setX(targetX);
                setY(targetY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // The finger's raw x is compared with half the parent width (integer
                    // division). With parentWidth 1080, a release at x 600 is past 540, so the
                    // view slides to 1080 - width - edgeMargin; otherwise it slides to edgeMargin.
                    // A touch that never counted as a drag is not snapped.
                    if (x <= parentWidth / 2) {
                        animate().setDuration(200).x(edgeMargin).start();
                    } else {
                        animate().setDuration(200).x(parentWidth - getWidth() - edgeMargin).start();
                    }
                }
                break;
            default:
                break;
        }
        // A drag consumes the event; otherwise View's default handling, including any click
        // listener, decides.
        return moved || super.onTouchEvent(event);
    }

    @Keep
    public static class ViewWrapper {
        private View animView;

        public ViewWrapper(View target) {
            this.animView = target;
        }

        public int getTrueWidth() {
            return animView.getLayoutParams().width;
        }

        /**
         * The width is written into the layout params and requestLayout is posted, so each step
         * shows on a later layout pass.
         */
        public void setTrueWidth(int width) {
            animView.getLayoutParams().width = width;
            animView.post(new Runnable() {
                @Override
                public void run() {
                    animView.requestLayout();
                }
            });
        }
    }
}
