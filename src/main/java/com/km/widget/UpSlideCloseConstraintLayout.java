/*
 * Records the raw Y of the finger's down event. Once a later move is more than touchSlop pixels
 * above it, the gesture is taken from the children by intercepting, and on release the view
 * animates upward. downY and sliding are shared between onInterceptTouchEvent and onTouchEvent,
 * and each of them resets both on ACTION_DOWN.
 */
package com.km.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A float that closes when it is swiped up: past the touch slop upwards it slides out above its
 * top edge, and the listener hears the slide's end. A tap stays a click.
 */
public class UpSlideCloseConstraintLayout extends ConstraintLayout {

    public static final long SLIDE_DURATION = 200;

    public Animator.AnimatorListener listener;
    public final int touchSlop;
    public float downY;
    public boolean sliding;

    public UpSlideCloseConstraintLayout(Context context) {
        this(context, null);
    }

    public UpSlideCloseConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpSlideCloseConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the view's own translation from shifting the
                // measured distance.
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with touchSlop 8 and a down at 500, a move to 491 (distance 9)
                // intercepts. A downward move gives a negative distance and never intercepts.
                if (downY - ev.getRawY() > touchSlop) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event, so the same start point is recorded
                // here too.
                downY = event.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - event.getRawY() > touchSlop) {
                    sliding = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without an upward slide, the release falls through to ConstraintLayout, which
                // keeps a tap a click.
                if (sliding) {
                    sliding = false;
                    slideOut();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Slides the float out above its top edge.
     */
    public void slideOut() {
        // The target offset moves the bottom edge up to the parent's top. For example, bottom 300
        // with translation 0 gives -300.
        animate().translationY(-(getBottom() + getTranslationY()))
                .setDuration(SLIDE_DURATION)
                .setListener(listener)
                .start();
    }
}
