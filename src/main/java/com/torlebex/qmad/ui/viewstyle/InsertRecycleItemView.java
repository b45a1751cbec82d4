/*
 * Represents one ad item in a grouped insert-page list, where selection drives video. setSelected
 * passes the state to the parent class and then to applySelected. On select, the video view is
 * attached and shown and the animation starts. On deselect, releaseResources2 runs. releaseViews
 * tears down the containers, the exposure helper and the child views, ending with
 * releaseResources. Touch events are never intercepted, so they reach the children.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmsdk.tools.LogCat;

import com.torlebex.qmad.utils.AdUtil;

public class InsertRecycleItemView extends InsertPageAdView {
    public final String logTag = "groupAd_RecyclerItemView";

    public InsertRecycleItemView(@NonNull Context context) {
        this(context, null);
    }

    public InsertRecycleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsertRecycleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void renderVideoAd() {
        // The render type is marked before the content is shown.
        responseData.setRenderType("adrender");
        showAdContent();
    }

    @Override
    public void releaseView() {
        // Assumes the context is a FragmentActivity, since it is cast without a check.
        if (context != null) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void releaseResources() {
        // qmAd is cleared before the parent's release runs.
        qmAd = null;
        super.releaseResources();
    }

    public final void applySelected(boolean fromUser) {
        updateVideoView(fromUser);
        updateVideoPlayback(fromUser);
    }

    public void releaseViews() {
        if (largeVideoContainer != null) {
            largeVideoContainer.removeAllViewsInLayout();
        }
        if (adExposureHelper != null) {
            adExposureHelper.release();
        }
        if (liveProductContainer != null) {
            liveProductContainer.removeAllViews();
            liveProductContainer.setVisibility(View.GONE);
        }
        if (couponContainer != null) {
            couponContainer.removeAllViews();
            couponContainer.setVisibility(View.GONE);
        }
        // The teardown order is: empty the containers, stop video via releaseResources2, detach
        // rootView, remove all children, then release resources.
        needsIdleRefresh = false;
        releaseResources2();
        AdUtil.removeViewFromParent(rootView);
        removeAllViews();
        releaseResources();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets every touch pass through to the child views.
        return false;
    }

    /**
     * 更新视频播放
     */
    public final void updateVideoPlayback(boolean isSelect) {
        if (isSelect) {
            startAnimation();
        } else {
            releaseResources2();
        }
    }

    /**
     * 选中时按条件添加并显示videoView
     */
    public final void updateVideoView(boolean isSelect) {
        // On deselect no video view is added, and updateVideoPlayback handles the release instead.
        if (!isSelect) {
            return;
        }
        boolean isSameAd = AdUtil.isSameAdEntity(adEntity, responseData);
        // Skipped when responseData is the same ad as adEntity or the video cannot be rendered.
        if (isSameAd || !isVideoRenderable()) {
            if (LogCat.isLogDebug()) {
                LogCat.d(logTag, "不符合条件，不添加videoView");
            }
            return;
        }
        if (attachVideoView()) {
            // A video view still sized 0 in either dimension is measured at exactly this view's
            // measured size and laid out to largeVideoContainer's bounds. For example, a width of
            // 0 gets the full measured width before it is shown.
            if (videoView != null && (videoView.getHeight() == 0 || videoView.getWidth() == 0)) {
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                videoView.measure(widthMeasureSpec, heightMeasureSpec);
                videoView.layout(largeVideoContainer.getLeft(), largeVideoContainer.getTop(), largeVideoContainer.getRight(),
                        largeVideoContainer.getBottom());
            }
            // Reached only when attachVideoView returns true.
            showVideoView();
        }
    }

    @Override
    public void setSelected(boolean isSelect) {
        super.setSelected(isSelect);
        applySelected(isSelect);
    }
}
