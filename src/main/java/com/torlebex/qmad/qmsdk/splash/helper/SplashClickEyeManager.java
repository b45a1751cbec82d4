/*
 * Shrinks the splash view into a small thumbnail that slides to a lower corner of the window. The
 * constructor reads the thumbnail size and margins from dimension resources, and setSplashInfo()
 * records the decor view's size for later use. startSplashClickEyeAnimation() then moves the
 * splash into a new full-window FrameLayout on the decor view, animates its scale and position,
 * and reports the start and a single end through AnimationCallBack.
 */
package com.torlebex.qmad.qmsdk.splash.helper;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.torlebex.qmad.R;

import unnamed.AppContextHolder;

/**
 * splash 点睛动画类
 */
public class SplashClickEyeManager {

    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    //原始和目前的尺寸大小
    private int[] mOriginSplashPos = new int[2];
    private int mDecorViewWidth;
    private int mDecorViewHeight;
    private int mClickEyeViewMargin;//点睛图片距离左侧(或者右侧)的距离 单位px
    private int mClickEyeViewMarginBottom;//点睛图片距离底部的距离
    private int mClickEyeViewWidth;//点睛图片宽度
    private int mClickEyeViewHeight;//点睛图片高度
    /**
     * Set to RIGHT in the constructor; LEFT would place the thumbnail at the left margin instead.
     */
    private int mClickEyeViewPos;// 最终图片的位置
    private int mClickEyeViewAnimationTime;// 动画时间
    private View mSplashShowView;

    public SplashClickEyeManager() {
        Context mContext = AppContextHolder.getContext();
        initClickEyeViewData(mContext);
        mClickEyeViewMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        mClickEyeViewMarginBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_126);
        mClickEyeViewPos = RIGHT;
        mClickEyeViewAnimationTime = 300;
    }

    /**
     * 获取动画图片的宽度和高度
     */
    private void initClickEyeViewData(Context mContext) {
        mClickEyeViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_60);
        mClickEyeViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_60);
    }

    /**
     * Call before the animation: the decor size recorded here is used when the decor view later
     * reports a width or height of 0.
     */
    public void setSplashInfo(View splashView, View decorView) {
        this.mSplashShowView = splashView;
        //原始位置
        splashView.getLocationOnScreen(mOriginSplashPos);
        //decorview 的大小
        mDecorViewWidth = decorView.getWidth();
        mDecorViewHeight = decorView.getHeight();
        // Re-reads the thumbnail size from the resources of the current context.
        initClickEyeViewData(AppContextHolder.getContext());

    }

    public ViewGroup startSplashClickEyeAnimation(final View splash, final ViewGroup decorView, final AnimationCallBack callBack) {
        int splashPos[] = new int[2];
        splash.getLocationOnScreen(splashPos);

        Context mContext = splash.getContext();
        int mSplashShowViewWidth = splash.getWidth();
        int mSplashShowViewHeight = splash.getHeight();

        int decorViewWidth = decorView.getWidth();
        int decorViewHeight = decorView.getHeight();

        //decor的大小为0时使用之前记录的大小
        if (decorViewWidth == 0) {
            decorViewWidth = mDecorViewWidth;
        }
        if (decorViewHeight == 0) {
            decorViewHeight = mDecorViewHeight;
        }

        int width = mClickEyeViewWidth;
        int height = mClickEyeViewHeight;
        //目标缩放的宽高
        float fromScaleX = (float) mClickEyeViewWidth / (float) mSplashShowViewWidth;
        float fromScaleY = (float) mClickEyeViewHeight / (float) mSplashShowViewHeight;

        //缩放轴心
        float fromX = 0;
        float fromY = 0;
        float toX;
        float toY;
        if (mClickEyeViewPos == LEFT) {
            toX = mClickEyeViewMargin;
        } else {
            // For example, a width of 1080, a margin of 60 and a thumbnail of 180 give x = 840.
            // The y target likewise keeps the bottom margin below the thumbnail, e.g. 1920 - 378 -
            // 180 = 1362.
            toX = decorViewWidth - mClickEyeViewMargin - width;
        }
        toY = decorViewHeight - mClickEyeViewMarginBottom - height;

        // The splash is detached from its parent and wrapped, at its original size, in a new
        // layout that fills the decor view, so x and y are in decor coordinates; the wrapper is
        // returned to the caller.
        final ViewParent parent = splash.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(splash);
        }
        final FrameLayout layout = new FrameLayout(mContext);

        layout.addView(splash, (new FrameLayout.LayoutParams(mSplashShowViewWidth, mSplashShowViewHeight)));
        decorView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        splash.setPivotX(fromX);
        splash.setPivotY(fromY);

        // With a tension of 0, the overshoot interpolator gives no overshoot, only a decelerating
        // curve.
        splash.animate().scaleX(fromScaleX)
                .scaleY(fromScaleY)
                .x(toX)
                .y(toY)
                .setInterpolator(new OvershootInterpolator(0.f))
                .setDuration(mClickEyeViewAnimationTime)
                .setListener(new Animator.AnimatorListener() {
                    // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps
                    // animationEnd from firing twice.
                    private boolean mEndReported;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (callBack != null) {
                            callBack.animationStart(mClickEyeViewAnimationTime);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callBack != null && !mEndReported) {
                            mEndReported = true;
                            callBack.animationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (callBack != null && !mEndReported) {
                            mEndReported = true;
                            callBack.animationEnd();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        return layout;
    }

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }
}
