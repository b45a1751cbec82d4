/*
 * A full-size overlay that holds a mask view and one content view, and moves the content up and
 * down by its translationY. show puts the content in and adds the overlay to the parent with the
 * content invisible. slideDown animates the content from minus its height to 0 and sets showing at
 * the end, and hide animates it back up, reporting onStartClose and then onClose. While showing,
 * an upward drag past the touch slop is taken from the children, and onTouchEvent follows the
 * finger upward only; on release the content either hides or springs back. Each new slide cancels
 * the previous one and drops its listeners, so only one ValueAnimator runs at a time.
 */
package com.torlebex.qmreader.reader.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 从顶部滑下的容器：show 把它加进父布局（内容先停在屏幕上方），slideDown 让内容滑下铺开，
 * hide 让内容向上滑走后通知关闭。内容可以向上拖动关闭：松手时拖过内容高度的四分之一或向上快滑即关闭，
 * 否则弹回。内容下面铺一层遮罩，点到内容没有接住的地方时交给遮罩的点击监听。
 */
public class YSlideDownView extends FrameLayout {
    /**
     * Duration in milliseconds of every slide: opening, closing and spring-back alike.
     */
    public static final long ANIMATION_DURATION = 300L;

    /**
     * Added first and filling the container, so it lies under the content added later; clicks on
     * it go to maskClickListener.
     */
    public View maskView;
    public View contentView;
    /**
     * 内容占父布局高度的比例，1 为铺满
     */
    public float slideViewPercent = 1.0f;
    /**
     * slideDown 开始后到 hide 之前为 true
     */
    public boolean open;
    /**
     * 内容完全滑下后到 hide 之前为 true
     */
    public boolean showing;
    public CloseListener closeListener;
    public MaskClickListener maskClickListener;
    /**
     * The running slide, or null; cancelAnimator removes its listeners before cancelling, so a
     * cancelled slide never runs its end callback (no showing flag, no onClose).
     */
    public ValueAnimator animator;

    /**
     * Distance in pixels the finger must move upward before the drag is taken from the children.
     */
    public int touchSlop;
    /**
     * Upward speed in pixels per second above which a release closes, whatever the distance.
     */
    public int minFlingVelocity;
    /**
     * Y of the last down, then reset to the y where the drag was taken, so the content moves from
     * 0 and does not jump by the slop.
     */
    public float downY;
    /**
     * Set by onInterceptTouchEvent once an upward drag is taken; onTouchEvent handles the gesture
     * only while it is true.
     */
    public boolean dragging;
    /**
     * Obtained on the first event of a drag, and recycled and nulled on release or cancel.
     */
    public VelocityTracker velocityTracker;

    public interface CloseListener {
        /**
         * 内容已经滑走
         */
        void onClose();

        /**
         * 内容开始滑走
         */
        void onStartClose();
    }

    public interface MaskClickListener {
        void onMaskClick(View view);
    }

    public YSlideDownView(@NonNull Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maskView = new View(context);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maskClickListener != null) {
                    maskClickListener.onMaskClick(v);
                }
            }
        });
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMaskViewClickListener(MaskClickListener maskClickListener) {
        this.maskClickListener = maskClickListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setSlideViewPercent(float percent) {
        this.slideViewPercent = percent;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 把内容放进本容器，再把本容器加进 parent 的 position 处（-1 时加在最上层）。内容先停在上方看不见。
     */
    public void show(ViewGroup parent, View content, int position) {
        contentView = content;
        // A view can have only one parent, so the content is detached from its old one before it
        // is added here.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Below 1 the height is a fraction of the parent's current height: 0.6 of a 2000 px parent
        // gives 1200 px. If the parent is not laid out yet, its height is 0 and so is the
        // content's.
        int height = slideViewPercent >= 1.0f ? LayoutParams.MATCH_PARENT : (int) (parent.getHeight() * slideViewPercent);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        // INVISIBLE, unlike GONE, still lays the content out, so contentHeight can read its real
        // height before slideDown.
        content.setVisibility(INVISIBLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Positions from 0 to the child count insert there; anything else, such as -1, appends on
        // top.
        if (position >= 0 && position <= parent.getChildCount()) {
            parent.addView(this, position, params);
        } else {
            parent.addView(this, params);
        }
    }

    /**
     * 内容滑下铺开；animated 为 false 时直接铺开
     */
    public void slideDown(boolean animated) {
        if (contentView == null) {
            return;
        }
        // open is set before the slide so a hide during it still closes; showing waits for the
        // end, so no drag starts mid-slide.
        open = true;
        contentView.setVisibility(VISIBLE);
        // Starts one content height above its place: a 1200 px content starts at -1200. With
        // nothing laid out the height is 0, from is 0, and the content appears without a slide.
        float from = -contentHeight();
        if (animated && from < 0) {
            animateTo(from, 0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (open) {
                        showing = true;
                    }
                }
            });
        } else {
            // Stops any running slide so it cannot move the content after it is placed at 0.
            cancelAnimator();
            contentView.setTranslationY(0);
            showing = true;
        }
    }

    /**
     * 关闭。还在父布局里时内容向上滑走：开始时 onStartClose，滑完 onClose；已被移出父布局时只清状态。
     */
    public void hide() {
        // A second hide finds open already false and returns, so the slide and the listener calls
        // happen once.
        boolean wasOpen = open;
        open = false;
        showing = false;
        // Out of the parent there is nothing to slide, so only the animation stops and no listener
        // is called.
        if (getParent() == null || contentView == null) {
            cancelAnimator();
            return;
        }
        if (!wasOpen) {
            return;
        }
        if (closeListener != null) {
            closeListener.onStartClose();
        }
        // Slides from wherever the content is: at -300 with a 1200 px content it travels from -300
        // to -1200 in the same 300 ms.
        animateTo(contentView.getTranslationY(), -contentHeight(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * The content's laid-out height, or the container's when the content has none yet.
     */
    private int contentHeight() {
        if (contentView != null && contentView.getHeight() > 0) {
            return contentView.getHeight();
        }
        return getHeight();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float from, float to, AnimatorListenerAdapter listener) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (contentView != null) {
                    contentView.setTranslationY((float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drags are taken only when fully open, never during a slide or after hide.
        if (!showing || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 只接手向上的拖动，点击和向下的拖动留给内容
                if (downY - ev.getY() > touchSlop) {
                    dragging = true;
                    downY = ev.getY();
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
        // Touches outside a taken drag get the plain FrameLayout handling.
        if (!dragging || contentView == null) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // min with 0 keeps the content from moving below its open place: 80 px above downY
                // gives -80, 40 px below gives 0.
                contentView.setTranslationY(Math.min(0, event.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second; upward motion is negative, so the sign is
                // flipped below.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // A cancelled gesture never counts as a fling; only its distance decides.
                boolean fling = event.getActionMasked() == MotionEvent.ACTION_UP && -velocityY > minFlingVelocity;
                // Closes past a quarter of the content height: with 1200 px, a drag to -350 hides
                // it, while -250 springs back.
                if (fling || -contentView.getTranslationY() > contentHeight() / 4f) {
                    hide();
                } else {
                    // The spring-back leaves showing true, so the next drag can start at once.
                    animateTo(contentView.getTranslationY(), 0, new AnimatorListenerAdapter() {
                    });
                }
                return true;
            default:
                // Other events of a taken drag are consumed here.
                return true;
        }
    }
}
