/*
 * Wraps a pull-to-refresh view in a FrameLayout so callers use one API for two styles.
 * Construction builds only the native OriginalSwipeRefreshLayout and then sets mInitialized. After
 * that, every child added to this view, including those from XML, is moved into the inner layout.
 * Public setters forward to whichever inner view exists, preferring the native one.
 * canChildScrollUp is routed through this outer class, so a subclass can override it and still
 * reach the framework check.
 */
package com.torlebex.qmres.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmres.R;
import com.torlebex.qmres.swipe.simple.SimpleRefreshLayout;
import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.api.RefreshLayout;
import com.torlebex.qmres.swipe.simple.simple.SimpleMultiListener;

/**
 * 封装下拉刷新（V2）
 * <ol>
 * <li>原生样式(默认)：
 * SwipeRefreshLayout</li>
 * <li>SimpleStyle样式：
 * SimpleRefreshLayout</li>
 * </ol>
 */
public class BaseSwipeRefreshLayoutV2 extends FrameLayout {

    /**
     * Set only by inflateSimpleView. When both inner views exist, every forwarding method picks
     * the native one first.
     */
    private SimpleRefreshLayout mInnerSimpleSwipeView;
    private OriginalSwipeRefreshLayout mInnerOriginalSwipeView;

    /**
     * Starts false because init's own addView of the inner layout must land on this FrameLayout.
     * Once true, addView redirects children instead.
     */
    private boolean mInitialized = false;

    public interface OnHeaderMovingListener {

        /**
         * 当Header移动中
         *
         * @param isDragging        是否拖动
         * @param percent           刷新的百分比
         * @param offset            向下移动的偏移量
         * @param headerHeight      Header的高度
         * @param maxDragHeight     最大可以拖动的距离
         */
        void onHeaderMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    }

    public BaseSwipeRefreshLayoutV2(Context context) {
        super(context);
        init(context, null);
    }

    public BaseSwipeRefreshLayoutV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void inflateOriginalView(Context context){
        mInnerOriginalSwipeView = new OriginalSwipeRefreshLayout(context);
        mInnerOriginalSwipeView.setColorSchemeResources(new int[]{R.color.app_main_color});
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // FrameLayout.addView(View, LayoutParams) ends in the overridden addView(View, int,
        // LayoutParams). That works here only because mInitialized is still false.
        addView(mInnerOriginalSwipeView, contentParams);
    }

    /**
     * Inflates the simple-style layout into this view and styles its header from XML attributes.
     */
    private void inflateSimpleView(Context context, TypedArray typedArray){
        LayoutInflater.from(context).inflate(R.layout.km_ui_layout_swipe_refresh_simple, this);
        mInnerSimpleSwipeView = findViewById(R.id.simple_swipe_view);

        // A header background attribute wins over colour attributes. If neither is given, the
        // brand title-bar colour with white is used.
        if (typedArray.hasValue(R.styleable.BaseSwipeRefreshLayoutV2_bsrl_header_background)) {
            int backgroundRes = typedArray.getResourceId(R.styleable.BaseSwipeRefreshLayoutV2_bsrl_header_background, 0);
            mInnerSimpleSwipeView.setHeaderBackground(backgroundRes);
        }else if (typedArray.hasValue(R.styleable.BaseSwipeRefreshLayoutV2_bsrl_header_primaryColor)
                || typedArray.hasValue(R.styleable.BaseSwipeRefreshLayoutV2_bsrl_header_accentColor)) {
            int primaryColor = typedArray.getColor(R.styleable.BaseSwipeRefreshLayoutV2_bsrl_header_primaryColor, 0);
            int accentColor = typedArray.getColor(R.styleable.BaseSwipeRefreshLayoutV2_bsrl_header_accentColor, 0);
            // getColor falls back to 0, so an attribute set to a fully transparent colour counts
            // as missing. For example, primary set and accent absent calls
            // setPrimaryColors(primary) with one argument.
            if (primaryColor != 0){
                if (accentColor != 0) {
                    mInnerSimpleSwipeView.setPrimaryColors(primaryColor, accentColor);
                }else {
                    mInnerSimpleSwipeView.setPrimaryColors(primaryColor);
                }
            }else if (accentColor != 0){
                mInnerSimpleSwipeView.setPrimaryColors(0, accentColor);
            }

        } else {
            mInnerSimpleSwipeView.setPrimaryColorsId(R.color.km_ui_title_bar_background_brand, R.color.white);
        }
    }

    /**
     * The attributes are not read here, so XML styling reaches only the simple style through
     * inflateSimpleView.
     */
    private void init(Context context, AttributeSet attrs) {
        inflateOriginalView(context);
        mInitialized = true;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // While mInitialized is false, the child stays on this FrameLayout. Afterwards, children
        // go to the native layout, or to the simple one if no native layout exists, keeping the
        // caller's index and params.
        if (mInitialized){
            if (mInnerOriginalSwipeView != null){
                mInnerOriginalSwipeView.addView(child, index, params);
            }else if (mInnerSimpleSwipeView != null){
                mInnerSimpleSwipeView.addView(child, index, params);
            }
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Can be overridden by subclasses to decide when a pull may begin. The default marks the inner
     * layout and calls its canChildScrollUp. Because of the flag, the inner layout runs the
     * framework check instead of calling back here.
     */
    public boolean canChildScrollUp() {
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.markReInvoke();
            return mInnerOriginalSwipeView.canChildScrollUp();
        }
        // With no native layout, this reports true, so it never signals that a pull could start.
        return true;
    }

    public boolean isRefreshing() {
        if (mInnerOriginalSwipeView != null) {
            return mInnerOriginalSwipeView.isRefreshing();
        } else if (mInnerSimpleSwipeView != null) {
            return mInnerSimpleSwipeView.isRefreshing();
        }

        return false;
    }

    /**
     * 设置刷新动画颜色
     *
     * @param colors 刷新动画颜色
     */
    public void setColorSchemeColors(int... colors) {
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setColorSchemeColors(colors);
        } else if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setPrimaryColors(colors);
        }
    }

    /**
     * 设置刷新动画颜色资源ID
     *
     * @param colorResIds 刷新动画颜色资源ID
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setColorSchemeResources(colorResIds);
        } else if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setPrimaryColorsId(colorResIds);
        }
    }

    /**
     * 设置是否可用
     *
     * @param enabled 是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Calls super first so this wrapper's enabled state matches the inner view's. The simple
        // style also needs refresh disabled separately.
        super.setEnabled(enabled);
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setEnabled(enabled);
        } else if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setEnabled(enabled);
            mInnerSimpleSwipeView.setEnableRefresh(enabled);
        }
    }

    /**
     * 设置Header背景（仅适用于SimpleSwipeView）
     *
     * @param backgroundRes 背景色资源ID
     */
    public void setHeaderBackgroundResourcesForSimpleStyle(int backgroundRes) {
        if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setHeaderBackground(backgroundRes);
        }
    }

    /**
     * 设置Header向下位移距离
     * @param offset 位移距离（单位：PX）
     */
    public void setHeaderViewOffsetForSimpleStyle(int offset) {
        if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setHeaderInsetStartPx(offset);
        }
    }

    /**
     * 设置是否启用嵌套滑动
     *
     * @param enabled 是否启用嵌套滑动
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setNestedScrollingEnabled(enabled);
        } else if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setNestedScrollingEnabled(enabled);
        }
    }

    /**
     * 设置Header移动监听
     *
     * @param listener 监听回调
     */
    public void setOnHeaderMovingListener(OnHeaderMovingListener listener) {
        // Has an effect only with the simple style. Each call installs a fresh
        // SimpleMultiListener, so an earlier header listener is replaced. A null listener installs
        // one that only runs the superclass callback.
        if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setOnMultiListener(new SimpleMultiListener(){
                @Override
                public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                    super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                    if (listener != null) {
                        listener.onHeaderMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
                    }
                }
            });
        }
    }

    /**
     * 设置下拉刷新监听
     *
     * @param listener 刷新监听
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // The native layout takes the listener directly. The simple style wraps it, dropping the
        // RefreshLayout argument so callers only see onRefresh().
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setOnRefreshListener(listener);
        } else if (mInnerSimpleSwipeView != null) {
            mInnerSimpleSwipeView.setOnRefreshListener(new com.torlebex.qmres.swipe.simple.listener.OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    listener.onRefresh();
                }
            });
        }
    }

    /**
     * 设置刷新动画偏移位置
     *
     * @param scale 是否缩放
     * @param start 开始位置
     * @param end   结束位置
     */
    public void setProgressViewOffset(boolean scale, int start, int end){
        // Only the native spinner supports these offsets; with the simple style, the call does
        // nothing.
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setProgressViewOffset(scale, start, end);
        }
    }

    /**
     * 设置刷新状态
     *
     * @param refreshing 是否刷新
     */
    public void setRefreshing(boolean refreshing) {
        // In the simple style, true starts autoRefreshAnimationOnly and false calls finishRefresh.
        if (mInnerOriginalSwipeView != null) {
            mInnerOriginalSwipeView.setRefreshing(refreshing);
        } else if (mInnerSimpleSwipeView != null){
            if (refreshing){
                mInnerSimpleSwipeView.autoRefreshAnimationOnly();
            }else {
                mInnerSimpleSwipeView.finishRefresh();
            }
        }
    }

    /**
     * 原生Layout，Override canChildScrollUp，split处理
     */
    public class OriginalSwipeRefreshLayout extends BaseSwipeRefreshLayout {

        public OriginalSwipeRefreshLayout(Context context) {
            super(context);
        }

        public OriginalSwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Set by the outer canChildScrollUp immediately before it calls back into this layout. It
         * tells the next canChildScrollUp call that the request already passed through the outer
         * class.
         */
        private boolean mReInvoke = false;

        public void markReInvoke() {
            mReInvoke = true;
        }

        @Override
        public boolean canChildScrollUp() {
            // Unmarked calls, such as those made by SwipeRefreshLayout during a touch, go to the
            // outer canChildScrollUp so an override there decides. A marked call clears the flag
            // before the framework check, so the next touch again starts at the outer method
            // instead of looping.
            if (!mReInvoke) {
                return BaseSwipeRefreshLayoutV2.this.canChildScrollUp();
            } else {
                mReInvoke = false;
                return super.canChildScrollUp();
            }
        }

    }

    /**
     * 是否启用SimpleStyle样式，当前固定返回false
     *
     * @return 是否支持SimpleStyle样式
     */
    public static boolean isSimpleStyleFitted(){
        // A constant false, so callers that consult this always treat the simple style as
        // unavailable.
        return false;
    }

}
