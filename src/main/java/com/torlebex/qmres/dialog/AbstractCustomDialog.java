/*
 * In-page dialog. initView asks the subclass for its view and adds it, hidden and full size, to
 * the Activity's content layout. showDialog makes it visible, brings it to the top and stamps it
 * with the next show order; dismissDialog hides it. When the subclass supplies an animated view,
 * showing fades and scales that view in, and dismissing fades it out before hiding the whole
 * dialog view. The static counter is shared by every dialog.
 */
package com.torlebex.qmres.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面内弹窗：弹窗视图由 createDialogView 创建，加到 Activity 的内容布局（android.R.id.content）
 * 之上，显示与关闭只切换它的可见性，不另开窗口。
 * <p>
 * KMDialogHelper 按类管理同一页面的弹窗；弹窗也可单独 new 出来直接 showDialog。
 *
 * @param <T> setData 传入的数据类型
 */
public abstract class AbstractCustomDialog<T> implements DialogActionInterface {
    /**
     * 显示顺序计数，KMDialogHelper 用它找到最后显示的弹窗
     */
    private static long showCounter;

    public Activity mContext;
    /**
     * 弹窗视图所在的页面内容布局
     */
    public ViewGroup mContentView;
    /**
     * createDialogView 创建的弹窗视图
     */
    public View mDialogView;
    /**
     * setAnimatedView 返回的做进出场动画的视图，可为空
     */
    public View mAnimatedView;
    public T mData;
    public boolean mIsShow;
    /**
     * 最近一次显示的序号
     */
    public long mShowOrder;

    public AbstractCustomDialog(Activity activity) {
        this.mContext = activity;
    }

    /**
     * 创建弹窗视图
     */
    public abstract View createDialogView(Activity activity);

    /**
     * 进出场动画作用的视图，默认整个弹窗视图不做动画
     */
    public View setAnimatedView(View rootView) {
        return null;
    }

    /**
     * 创建弹窗视图并加到页面内容布局上（先隐藏）；再次调用时新视图替换旧视图
     */
    public void initView() {
        if (mContentView == null) {
            // Looked up once and kept; later initView calls reuse it.
            mContentView = findContentView(mContext);
        }
        // A previous view is taken off its parent before a new one is created, so repeated calls
        // do not stack views.
        if (mDialogView != null && mDialogView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
        }
        mDialogView = createDialogView(mContext);
        if (mDialogView == null) {
            return;
        }
        mAnimatedView = setAnimatedView(mDialogView);
        mDialogView.setVisibility(View.GONE);
        // Skipped when createDialogView returned a view that already has a parent, or when no
        // content layout was found.
        if (mDialogView.getParent() == null && mContentView != null) {
            mContentView.addView(mDialogView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static ViewGroup findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        // Fallback for when the content id does not resolve to a ViewGroup.
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public void setData(T data) {
        this.mData = data;
    }

    public T getData() {
        return mData;
    }

    public View getDialogView() {
        return mDialogView;
    }

    /**
     * A subclass that shows and hides its view itself (setVisibility, not super) is shown while
     * that view is visible; one with an animated view counts as hidden from the start of its fade.
     */
    public boolean isShow() {
        return mIsShow || mAnimatedView == null && mDialogView != null && mDialogView.getVisibility() == View.VISIBLE;
    }

    /**
     * 返回键：弹窗显示着时关闭它并消费返回键
     *
     * @return 是否消费了返回键
     */
    public boolean interceptOnKeyBack() {
        if (isShow()) {
            dismissDialog();
            return true;
        }
        return false;
    }

    @Override
    public void showDialog() {
        // Builds the view on first show; if the subclass still returns null, nothing is shown.
        if (mDialogView == null) {
            initView();
        }
        if (mDialogView == null) {
            return;
        }
        // A view that was taken off the content layout is put back on top.
        if (mDialogView.getParent() == null && mContentView != null) {
            mContentView.addView(mDialogView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mDialogView.bringToFront();
        }
        mDialogView.setVisibility(View.VISIBLE);
        mIsShow = true;
        // Pre-increment, so the first show across all dialogs gets 1 and any later show gets a
        // larger order.
        mShowOrder = ++showCounter;
        if (mAnimatedView != null) {
            // Cancels any exit fade still running, then restarts from alpha 0 and 90% scale,
            // animating to full over 200 ms.
            mAnimatedView.animate().cancel();
            mAnimatedView.setAlpha(0f);
            mAnimatedView.setScaleX(0.9f);
            mAnimatedView.setScaleY(0.9f);
            mAnimatedView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    @Override
    public void dismissDialog() {
        dismissDialog(true);
    }

    /**
     * @param isNeedAnimator 有进出场动画视图时是否淡出后再隐藏；false 时立即隐藏
     */
    public void dismissDialog(boolean isNeedAnimator) {
        // Cleared first, so isShow reports hidden at once even while the fade is still running.
        mIsShow = false;
        if (mDialogView == null) {
            return;
        }
        // Captured locally so the end action hides the view that actually faded, even if initView
        // later replaces mDialogView.
        final View dialogView = mDialogView;
        // The fade runs only for a visible dialog that has an animated view. Otherwise the view is
        // hidden immediately and any running animation is cancelled.
        if (isNeedAnimator && mAnimatedView != null && dialogView.getVisibility() == View.VISIBLE) {
            mAnimatedView.animate().cancel();
            mAnimatedView.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Shown again while fading out: stays visible.
                    if (!mIsShow) {
                        dialogView.setVisibility(View.GONE);
                    }
                }
            }).start();
        } else {
            if (mAnimatedView != null) {
                mAnimatedView.animate().cancel();
            }
            dialogView.setVisibility(View.GONE);
        }
    }
}
