/*
 * Paints a fading highlight band behind a range of RecyclerView rows. startAnimation runs a
 * one-second animator whose frames rebuild the paint's alpha and invalidate parentView. onDraw
 * paints only while highlighted is true, covering visible children whose adapter position is in
 * the range and passes selectionFilter. Ending or cancelling clears the paint color, redraws, and
 * turns highlighted off 50 ms later. Set the start and end positions before startAnimation so the
 * first frames use the intended range.
 */
package com.torlebex.qmbook.classify.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;

/**
 * 具有动画效果的RegionsItemDecoration-用于分类列表
 */
public class CategoryRegionAnimationDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both ends of the range are inclusive adapter positions; they are compared against
     * getChildAdapterPosition in onDraw.
     */
    public int startPosition = 0;
    public int endPosition = 0;
    /**
     * Replaced on every startAnimation; cancelAnimation only acts on the most recent one.
     */
    public ValueAnimator animator;
    public Paint paint;
    /**
     * Gates all drawing in onDraw; it is set by the animation callbacks and cleared by a delayed
     * post.
     */
    public boolean highlighted = false;
    /**
     * Pixel size of the dp_8 resource, used to trim the top of the first highlighted row and to
     * extend the band below the last one.
     */
    public int offsetPx;
    public View parentView;
    public PositionFilter selectionFilter;
    public String colorHex;

    public CategoryRegionAnimationDecoration(View parentView, PositionFilter filter) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionFilter = filter;
        this.parentView = parentView;
        offsetPx = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_8);
    }

    public CategoryRegionAnimationDecoration setStartPosition(int st) {
        startPosition = st;
        return this;
    }

    public CategoryRegionAnimationDecoration setEndPosition(int enb) {
        endPosition = enb;
        return this;
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void startAnimation() {
        // Cancelling the previous animator runs its cancel callback, which posts a delayed
        // highlighted = false; the update listener below sets it true again on each frame.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        highlighted = true;
        // Goes 0 → 1 → 0 over the 1000 ms duration, so the band fades in for about half a second
        // and then fades out.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                highlighted = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Color 0 is fully transparent, so any frame drawn before highlighted turns off
                // paints nothing visible.
                paint.setColor(0);
                if (null != parentView) {
                    parentView.invalidate();
                    // The flag drops 50 ms after the final invalidate, so the transparent frame is
                    // drawn before onDraw stops painting.
                    parentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlighted = false;
                        }
                    }, 50);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                paint.setColor(0);
                if (null != parentView) {
                    parentView.invalidate();
                    parentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlighted = false;
                        }
                    }, 50);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Maximum alpha; each frame scales it by the animated fraction.
            public int alpha = 255;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Re-asserted on every frame so a delayed reset posted by an earlier cancel cannot
                // stop drawing for long while this animation runs.
                highlighted = true;
                float value = (float) animation.getAnimatedValue();

                // Example: value 0.5 gives (int) 127.5 = 127, hex "7f", color "#7fFFF4D5". Value
                // 0.03 gives 7, hex "7", which the next step pads to "07" so parseColor receives a
                // full #AARRGGBB string.
                String hex = Integer.toHexString((int) (alpha * value));
                if (hex.trim().length() < 2) {
                    hex = String.format("0%1s", hex);
                }
                colorHex = TextUtil.appendStrings("#", hex, "FFF4D5");
                paint.setColor(Color.parseColor(colorHex));
                if (null != parentView) {
                    parentView.invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (highlighted) {
            int childCount = parent.getChildCount();
            View child;
            int adapterPosition;
            boolean canSelect;
            int top;
            // Sentinel meaning no child has matched yet; it gates the bottom strip drawn after the
            // loop.
            int bottom = Integer.MIN_VALUE;
            for (int i = 0; i < childCount; i++) {
                child = parent.getChildAt(i);
                adapterPosition = parent.getChildAdapterPosition(child);
                canSelect = selectionFilter.isSelectable(adapterPosition);
                if (adapterPosition >= startPosition && adapterPosition <= endPosition && canSelect) {
                    top = child.getTop();
                    // The start row's top moves down by offsetPx unless it is position 0. For
                    // example, a top of 200 with an offset of 24 px is painted from 224.
                    if (adapterPosition != 0 && adapterPosition == startPosition) {
                        top = top + offsetPx; // 减掉 8dp 的高度
                    }
                    c.drawRect(0, top, parent.getRight(), child.getBottom(), paint);
                    bottom = child.getBottom();
                }
            }
            // This strip extends the highlight by offsetPx below the last matched child in child
            // order. If no child matched, no strip is drawn.
            if (bottom != Integer.MIN_VALUE) {
                c.drawRect(0, bottom, parent.getRight(), bottom + offsetPx, paint);
            }
        }
    }

    /**
     * The caller decides which positions may be highlighted; onDraw excludes a position inside the
     * range when this returns false.
     */
    public interface PositionFilter {
        boolean isSelectable(int position);
    }
}
