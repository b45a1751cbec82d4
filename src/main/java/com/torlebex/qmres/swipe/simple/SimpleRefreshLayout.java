/*
 * A pull-to-refresh container with one header view and one content view, both moved down together
 * by setting their translationY to a shared offset, mSpinner. Touches feed onInterceptTouchEvent
 * and onTouchEvent, which turn a vertical drag into an offset and a state; release hands off to
 * onRelease and animateSpinner, and finishRefresh closes the header. Offset changes go through
 * moveSpinner and state changes through setState, the places that notify the header and the
 * optional multi-listener. The header talks back through the Kernel, which sets the colour or
 * drawable painted behind the opened gap.
 */
package com.torlebex.qmres.swipe.simple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.R;
import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.api.RefreshKernel;
import com.torlebex.qmres.swipe.simple.api.RefreshLayout;
import com.torlebex.qmres.swipe.simple.constant.RefreshState;
import com.torlebex.qmres.swipe.simple.header.QMHeaderV3;
import com.torlebex.qmres.swipe.simple.listener.OnRefreshListener;
import com.torlebex.qmres.swipe.simple.simple.SimpleMultiListener;

/**
 * 简单下拉刷新布局：一个Header（默认QMHeaderV3，XML中的RefreshHeader子View优先）和一个内容View。
 * <ol>
 * <li>内容无法再向上滚动时下拉，内容和Header一起下移（阻尼0.5，最多Header高度的2.5倍）</li>
 * <li>超过Header高度松手进入刷新，回弹到Header高度并回调OnRefreshListener</li>
 * <li>finishRefresh后Header收起，回到None</li>
 * </ol>
 */
public class SimpleRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 250;

    private RefreshHeader mRefreshHeader;
    private View mContentView;
    private RefreshState mState = RefreshState.None;
    /**
     * Current downward offset in pixels of header and content: 0 is closed, the header height is
     * fully open while refreshing, and a drag can reach 2.5 header heights.
     */
    private int mSpinner;
    private int mHeaderHeight;
    private int mHeaderInsetStart;
    /**
     * False until the header's height has been measured and reported through onInitialized; reset
     * when an XML header replaces the default one.
     */
    private boolean mHeaderInitialized;
    private boolean mEnableRefresh = true;
    private OnRefreshListener mRefreshListener;
    private SimpleMultiListener mMultiListener;

    private final int mTouchSlop;
    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * Offset when the current drag started, so a drag on an already open header continues from
     * where it was.
     */
    private int mDownSpinner;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mBackgroundDrawable;
    private final RefreshKernel mKernel = new Kernel();

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A transparent paint means nothing is drawn behind the gap until the header asks for a
        // colour through the Kernel.
        mBackgroundPaint.setColor(0);
        mRefreshHeader = new QMHeaderV3(context);
        // The default header goes in at index 0, with its height taken from a dimension resource.
        addView(mRefreshHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.km_ui_refresh_header_height)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header declared in XML replaces the default one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // XML children are added after the constructor, so the default header is still
            // present; the first other child implementing RefreshHeader replaces it, and its
            // height is reported again on the next measure.
            if (child instanceof RefreshHeader && child != mRefreshHeader.getView()) {
                removeView(mRefreshHeader.getView());
                mRefreshHeader = (RefreshHeader) child;
                mHeaderInitialized = false;
                break;
            }
        }
    }

    private View findContentView() {
        // The cache is refreshed once the cached view has been removed; the content is the first
        // child that is not the header.
        if (mContentView == null || mContentView.getParent() != this) {
            mContentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshHeader.getView()) {
                    mContentView = child;
                    break;
                }
            }
        }
        return mContentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View headerView = mRefreshHeader.getView();
        View content = findContentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (child == headerView) {
                // A header with a fixed layout height is measured at exactly that height,
                // otherwise at most at the inner height.
                childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else if (child == content) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        int headerHeight = headerView.getMeasuredHeight();
        // The header is told its height whenever it changes, e.g. a 60px header gets a maximum
        // drag of 150px.
        if (!mHeaderInitialized || headerHeight != mHeaderHeight) {
            mHeaderHeight = headerHeight;
            mHeaderInitialized = true;
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, getMaxDragHeight());
            // A refresh started before the header had a height opens it now.
            if (mState == RefreshState.Refreshing && (mAnimator == null || !mAnimator.isRunning())) {
                moveSpinner(mHeaderHeight, false);
            }
        }
        // The layout always takes the full size from the specs, whatever their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View headerView = mRefreshHeader.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                // Hidden behind the content until the content moves down.
                int bottom = top + mHeaderInsetStart;
                // The header's bottom edge sits at the top padding plus the inset, so with no
                // inset the header lies entirely above the content area, and a translationY equal
                // to its height brings it fully into view.
                child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The gap that opens above the content gets the header's background.
        if (mSpinner > 0) {
            int top = getPaddingTop();
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable.setBounds(0, top, getWidth(), top + mSpinner);
                mBackgroundDrawable.draw(canvas);
            } else if (mBackgroundPaint.getAlpha() != 0) {
                canvas.drawRect(0, top, getWidth(), top + mSpinner, mBackgroundPaint);
            }
        }
        // The gap background is painted before the children so header and content draw over it; a
        // drawable takes precedence over the paint colour.
        super.dispatchDraw(canvas);
    }

    private int getMaxDragHeight() {
        return (int) (mHeaderHeight * MAX_DRAG_RATE);
    }

    private boolean canChildScrollUp() {
        View content = findContentView();
        return content != null && content.canScrollVertically(-1);
    }

    private boolean canStartDrag(float dy) {
        if (mState == RefreshState.RefreshFinish) {
            return false;
        }
        // Pulling down is allowed only when the content is at its top, pushing up only while the
        // header is open, and neither while the finish state is showing.
        return (dy > 0 && !canChildScrollUp()) || (dy < 0 && mSpinner > 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mEnableRefresh || findContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mDownSpinner = mSpinner;
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Once a drag starts, the gesture is intercepted and the remaining events go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    private void checkStartDrag(MotionEvent ev) {
        if (mIsBeingDragged) {
            return;
        }
        float dy = ev.getY() - mTouchDownY;
        float dx = ev.getX() - mTouchDownX;
        // The vertical movement must pass the touch slop and outweigh the horizontal movement, so
        // horizontal scrolling in the content is left alone.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && canStartDrag(dy)) {
            mIsBeingDragged = true;
            // The start point moves to where the drag begins, so the offset does not jump by the
            // slop distance, and a running animation is cancelled so the drag picks up the current
            // offset.
            mTouchDownY = ev.getY();
            mDownSpinner = mSpinner;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mEnableRefresh) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mDownSpinner = mSpinner;
                mIsBeingDragged = false;
                // Consuming ACTION_DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mIsBeingDragged) {
                    float dy = ev.getY() - mTouchDownY;
                    // Only half the finger movement moves the header: with a 100px header, a 240px
                    // drag from closed gives 120, which passes the header height and becomes
                    // ReleaseToRefresh; a 600px drag gives 300, clamped to the 250px maximum.
                    int spinner = (int) (mDownSpinner + dy * DRAG_RATE);
                    spinner = Math.max(0, Math.min(getMaxDragHeight(), spinner));
                    moveSpinner(spinner, true);
                    // While refreshing or finishing, the drag still moves the header but the state
                    // is left alone.
                    if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshFinish) {
                        if (spinner == 0) {
                            setState(RefreshState.None);
                        } else if (spinner >= mHeaderHeight) {
                            setState(RefreshState.ReleaseToRefresh);
                        } else {
                            setState(RefreshState.PullDownToRefresh);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        // Only a release past the header height starts a refresh and calls the listener; releasing
        // during a refresh snaps back to the header height, and any other release closes the
        // header and returns to None once the animation ends.
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            animateSpinner(mHeaderHeight, null);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.Refreshing) {
            animateSpinner(mHeaderHeight, null);
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        mRefreshHeader.getView().setTranslationY(spinner);
        View content = findContentView();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        invalidate();
        // Percent is the offset over the header height, e.g. 150 over 100 gives 1.5; it stays 0
        // while the header has no height yet.
        float percent = mHeaderHeight > 0 ? 1f * spinner / mHeaderHeight : 0f;
        int maxDragHeight = getMaxDragHeight();
        mRefreshHeader.onMoving(isDragging, percent, spinner, mHeaderHeight, maxDragHeight);
        if (mMultiListener != null) {
            mMultiListener.onHeaderMoving(mRefreshHeader, isDragging, percent, spinner, mHeaderHeight, maxDragHeight);
        }
    }

    private void animateSpinner(int target, Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // When the offset is already at the target, no animator is made and onEnd runs at once; a
        // refresh started before measuring, with both values 0, therefore stays closed here.
        if (mSpinner == target) {
            mAnimator = null;
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> moveSpinner((int) animation.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel also calls onAnimationEnd, so this flag keeps a cancelled animation from
            // running onEnd.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared only if no newer animator has replaced this one.
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (!mCanceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void setState(RefreshState state) {
        // Repeated states are dropped, so the header and listener hear each transition once; the
        // header is notified before the listener.
        if (mState == state) {
            return;
        }
        RefreshState oldState = mState;
        mState = state;
        mRefreshHeader.onStateChanged(this, oldState, state);
        if (mMultiListener != null) {
            mMultiListener.onStateChanged(this, oldState, state);
        }
    }

    /**
     * 显示刷新动画，不回调OnRefreshListener
     *
     * @return 是否开始刷新（只有静止时可以）
     */
    public boolean autoRefreshAnimationOnly() {
        // Only a resting layout with refresh enabled can start; the listener is not called, and
        // only finishRefresh leads out of Refreshing.
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight, null);
        return true;
    }

    @Override
    public void finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        // The header returns how long to keep its finished look before closing; a negative value
        // is treated as no delay.
        int delay = mRefreshHeader.onFinish(this, true);
        // The closing animation is posted after that delay and ends by returning to None.
        postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setHeaderBackground(@DrawableRes int resId) {
        mRefreshHeader.setHeaderBackground(resId);
    }

    public void setPrimaryColors(@ColorInt int... colors) {
        mRefreshHeader.setPrimaryColors(colors);
    }

    public void setPrimaryColorsId(@ColorRes int... colorIds) {
        // Each resource id is resolved to a colour with the current context before being passed
        // on.
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        setPrimaryColors(colors);
    }

    /**
     * 设置Header向下的偏移
     *
     * @param px 偏移（单位：PX）
     */
    public void setHeaderInsetStartPx(int px) {
        mHeaderInsetStart = px;
        // requestLayout is needed because the inset only takes effect in onLayout.
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnMultiListener(SimpleMultiListener listener) {
        mMultiListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Jumps to the end, so the header is left where the animation was going.
        if (mAnimator != null) {
            // end runs the end listener as for a completed animation, so a pending onEnd such as
            // returning to None still happens.
            mAnimator.end();
        }
    }

    private final class Kernel implements RefreshKernel {

        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SimpleRefreshLayout.this;
        }

        @Override
        public void requestDrawBackgroundFor(@NonNull RefreshHeader header, int color) {
            // A colour request clears any drawable, because dispatchDraw prefers the drawable when
            // one is set.
            mBackgroundDrawable = null;
            mBackgroundPaint.setColor(color);
            invalidate();
        }

        @Override
        public void requestDrawBackgroundDrawableFor(@NonNull RefreshHeader header, int resId) {
            mBackgroundDrawable = ContextCompat.getDrawable(getContext(), resId);
            invalidate();
        }
    }
}
