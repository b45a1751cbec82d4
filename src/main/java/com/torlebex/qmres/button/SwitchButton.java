/*
 * Toggle drawn entirely in onDraw: a pill-shaped track and a round thumb whose position follows
 * progress. The track comes from a drawable when one is set, and otherwise is a colour blended
 * between the off and on colours. Every change of checked state goes through CompoundButton, which
 * fires the listener. setChecked adds an animated move of progress, setCheckedImmediately jumps
 * it, and the NoEvent variants detach the listener for the call and then restore the copy kept
 * here.
 */
package com.torlebex.qmres.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

/**
 * 开关：点一下切换开/关，滑块带动画移动；开时底色为主色，关时为灰色。
 * setCheckedImmediately 无动画地设定状态，setCheckedNoEvent 设定状态但不回调监听。
 */
public class SwitchButton extends CompoundButton {
    private static final int ANIMATION_DURATION = 200;
    private static final int ON_COLOR = 0xFFFCA000;
    private static final int OFF_COLOR = 0xFFDDDDDD;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 滑块位置：0 关，1 开
     */
    private float progress;
    private ValueAnimator animator;
    /**
     * CompoundButton keeps its own listener privately; this copy is what the NoEvent methods put
     * back.
     */
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * 底部轨道图（随开关状态变化）；为 null 时画主色/灰色圆角底
     */
    private Drawable backDrawable;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // Syncs the thumb, with no animation, to whatever checked state the superclass constructor
        // applied.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // The change is measured before super.setChecked, which updates the state and fires the
        // listener. Setting the same state again neither animates nor restarts a running
        // animation.
        boolean changed = isChecked() != checked;
        super.setChecked(checked);
        if (changed) {
            animateTo(checked ? 1f : 0f);
        }
    }

    /**
     * 设定状态，滑块直接到位
     */
    public void setCheckedImmediately(boolean checked) {
        // super is called directly so that the overridden setChecked does not start an animation.
        super.setChecked(checked);
        // Cancelled before progress is set, so a running animation cannot overwrite the final
        // value on its next update.
        if (animator != null) {
            animator.cancel();
        }
        progress = checked ? 1f : 0f;
        invalidate();
    }

    /**
     * 设定状态（带动画）但不回调监听
     */
    public void setCheckedNoEvent(boolean checked) {
        if (checkedChangeListener == null) {
            setChecked(checked);
            return;
        }
        // Detaching through super leaves checkedChangeListener intact so it can be restored
        // afterwards.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 无动画、不回调监听地设定状态
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        // Restores the stored listener, which is null if none was ever set.
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 用图片资源作为底部轨道
     */
    public void setBackDrawableRes(int resId) {
        setBackDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setBackDrawable(Drawable drawable) {
        backDrawable = drawable;
        if (backDrawable != null) {
            // Synced with the current drawable state at once; later changes arrive through
            // drawableStateChanged.
            backDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (backDrawable != null && backDrawable.isStateful()) {
            backDrawable.setState(getDrawableState());
        }
    }

    public float getProgress() {
        return progress;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // A view that is not attached to a window does not run the animation; the thumb jumps
        // straight to the target.
        if (!isAttachedToWindow()) {
            progress = target;
            invalidate();
            return;
        }
        // Starting from the current progress means a reversal mid-move continues from where the
        // thumb is. For example, toggling back at 0.4 animates from 0.4 to 0 over 200 ms.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wanted size is 44 × 26 dp plus padding, which resolveSize caps or replaces according
        // to the parent's spec. At density 2 that is 88 × 52 px before padding.
        int width = resolveSize((int) (44 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (26 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when the padding leaves no room.
        if (right <= left || height <= 0) {
            return;
        }
        if (backDrawable != null) {
            backDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            backDrawable.draw(canvas);
        } else {
            paint.setColor(blend(OFF_COLOR, ON_COLOR, progress));
            // setAlpha after setColor replaces the blended alpha: full when enabled, half when
            // disabled.
            paint.setAlpha(isEnabled() ? 255 : 128);
            rect.set(left, top, right, bottom);
            // A corner radius of half the height makes both ends fully round.
            canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        }
        float inset = height * 0.08f;
        float thumbRadius = height / 2 - inset;
        // Example: a content box 88 wide and 52 tall with left at 0 gives inset 4.16 and radius
        // 21.84. The thumb centre then moves from 26 at progress 0 to 62 at progress 1, keeping
        // the same margin at each end.
        float cx = left + inset + thumbRadius + (right - left - 2 * (inset + thumbRadius)) * progress;
        paint.setColor(THUMB_COLOR);
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawCircle(cx, top + height / 2, thumbRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // The unsigned shift keeps the alpha byte positive. Each channel is interpolated linearly,
        // so ratio 0 returns from and ratio 1 returns to.
        int a = (int) (((from >>> 24) * (1 - ratio)) + ((to >>> 24) * ratio));
        int r = (int) ((((from >> 16) & 0xff) * (1 - ratio)) + (((to >> 16) & 0xff) * ratio));
        int g = (int) ((((from >> 8) & 0xff) * (1 - ratio)) + (((to >> 8) & 0xff) * ratio));
        int b = (int) (((from & 0xff) * (1 - ratio)) + ((to & 0xff) * ratio));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
