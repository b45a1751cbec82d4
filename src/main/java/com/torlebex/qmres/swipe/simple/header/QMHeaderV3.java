/*
 * Refresh header for the swipe layout that inflates a layout holding one Lottie view. The view is
 * shown and played as soon as the header is pulled away from zero offset, and it is hidden and
 * cancelled when the offset returns to zero or the layout state becomes None. The background
 * choice is kept in two fields and handed to the RefreshKernel received in onInitialized. Setters
 * called before that only store the value, which onInitialized then applies.
 */
package com.torlebex.qmres.swipe.simple.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.torlebex.qmres.R;
import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.api.RefreshKernel;
import com.torlebex.qmres.swipe.simple.api.RefreshLayout;
import com.torlebex.qmres.swipe.simple.constant.RefreshState;
import com.torlebex.qmres.swipe.simple.simple.SimpleComponent;

/**
 * Refresh header showing an inflated Lottie view. mIsAnimationStart records whether the view was
 * already shown on the current pull, so playAnimation() is called once per pull and not on every
 * move.
 */
public class QMHeaderV3 extends SimpleComponent implements RefreshHeader {

    private LottieAnimationView mAnimationView;
    /**
     * A nonzero drawable id takes precedence over mBackgroundColor when the kernel is first
     * received.
     */
    public int mBackgroundDrawableId;
    public int mBackgroundColor;
    /**
     * Null until onInitialized; the background setters check it, and until then they only store
     * the value.
     */
    public RefreshKernel mKernel;

    private boolean mIsAnimationStart;

    public QMHeaderV3(Context context) {
        this(context, null);
    }

    public QMHeaderV3(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {

        // Returns 0 without touching the animation; hiding is done in onMoving or onStateChanged.
        return 0;
    }

    private void init(Context context) {
        // Inflating with this view as parent attaches the layout, so anim_view can be found on
        // this view right after.
        inflate(context, R.layout.km_ui_layout_qm_header, this);
        mAnimationView = findViewById(R.id.anim_view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching always calls cancelAnimation(), so reattaching in the middle of a pull shows the
        // view and calls playAnimation() again.
        if (mIsAnimationStart) {
            mAnimationView.setVisibility(View.VISIBLE);
            mAnimationView.playAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimationView.cancelAnimation();
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        super.onInitialized(kernel, height, extendHeight);
        this.mKernel = kernel;
        // Drawable id 0 means none was set, so the color is used, and that color is 0 unless
        // setPrimaryColors ran first.
        if (mBackgroundDrawableId != 0) {
            kernel.requestDrawBackgroundDrawableFor(this, mBackgroundDrawableId);
        } else {
            kernel.requestDrawBackgroundFor(this, mBackgroundColor);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        super.onMoving(isDragging, percent, offset, height, extendHeight);
        // Offset 0 means the header is fully retracted; clearing the flag lets the next pull start
        // the animation again.
        if (offset == 0) {
            mIsAnimationStart = false;
            mAnimationView.cancelAnimation();
            mAnimationView.setVisibility(View.GONE);
        } else {
            // For a pull reporting offsets 12, 40 and 95, only the call with 12 starts playback,
            // and the later calls skip this block.
            if (!mIsAnimationStart) {
                mIsAnimationStart = true;
                mAnimationView.setVisibility(View.VISIBLE);
                mAnimationView.playAnimation();
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        // Does the same reset as offset 0 on the None state, so the flag is cleared by whichever
        // of the two arrives.
        if (newState.equals(RefreshState.None)) {
            mIsAnimationStart = false;
            mAnimationView.cancelAnimation();
            mAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    @Deprecated
    public void setHeaderBackground(@DrawableRes int resId) {
        // Id 0 is ignored, so this setter cannot clear a drawable that was set before.
        if (resId != 0) {
            mBackgroundDrawableId = resId;
            if (mKernel != null) {
                mKernel.requestDrawBackgroundDrawableFor(this, resId);
            }
        }
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only the first color is used, and an empty call changes nothing.
        if (colors.length > 0) {
            mBackgroundColor = colors[0];
            if (mKernel != null) {
                mKernel.requestDrawBackgroundFor(this, colors[0]);
            }
        }
    }
}
