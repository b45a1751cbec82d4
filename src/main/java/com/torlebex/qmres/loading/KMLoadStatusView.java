/*
 * Stacks three full-size children in one frame: a loading layout, a KMMainEmptyDataView and a
 * success view supplied by the subclass. After each recognised status passed to notifyLoadStatus,
 * it shows only the view for that status. Statuses 3 to 6 all reuse the one empty view and differ
 * only in its show style. mLoadStatus records the last recognised status, and that value also
 * decides whether a success view swapped in later starts visible.
 */
package com.torlebex.qmres.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.R;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;

/**
 * 加载状态布局：按 notifyLoadStatus 的状态在加载中、内容（成功）与空数据/出错视图间切换。
 * <p>
 * 状态：1 加载中，2 成功，3 无数据，4 无网络，5 自定义空态，6 请求出错可重试。
 * 成功视图在构造时由 createSuccessView 创建（先隐藏），子类构造后即可使用其中的视图。
 */
public abstract class KMLoadStatusView extends FrameLayout {
    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int EMPTY = 3;
    public static final int NO_NETWORK = 4;
    public static final int EMPTY_OTHER = 5;
    public static final int ERROR = 6;

    public View mLoadingView;
    public KMMainEmptyDataView mEmptyDataView;
    public View mSuccessView;
    /**
     * 当前状态，0 表示还没有设置过
     */
    public int mLoadStatus;

    public KMLoadStatusView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public KMLoadStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KMLoadStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false, so the next addView can supply MATCH_PARENT layout
        // params explicitly.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.km_ui_load_status_loading, this, false);
        addView(mLoadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyDataView = new KMMainEmptyDataView(context);
        addView(mEmptyDataView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Both views start hidden, and mLoadStatus is still 0, so the success view added next is
        // hidden too; nothing shows until notifyLoadStatus is called.
        mLoadingView.setVisibility(GONE);
        mEmptyDataView.setVisibility(GONE);
        // createSuccessView runs inside this superclass constructor, before the subclass's field
        // initialisers and constructor body, so it must not rely on subclass fields set there.
        setSuccessView(createSuccessView());
    }

    /**
     * 成功状态显示的内容视图，可为 null
     */
    public abstract View createSuccessView();

    /**
     * 切换状态；不认识的状态不做改变
     */
    public void notifyLoadStatus(int loadStatus) {
        // Example: notifyLoadStatus(4) puts the empty view in the no-network style and shows only
        // that view. notifyLoadStatus(7) reaches default and returns before mLoadStatus is
        // written, so the previous status stays.
        switch (loadStatus) {
            case LOADING:
                showOnly(mLoadingView);
                break;
            case SUCCESS:
                showOnly(mSuccessView);
                break;
            case EMPTY:
                showEmpty(KMMainEmptyDataView.EMPTY_DATA_VIEW_STYLE_DEFAULT);
                break;
            case NO_NETWORK:
                showEmpty(KMMainEmptyDataView.EMPTY_DATA_VIEW_STYLE_NO_NETWORK);
                break;
            case EMPTY_OTHER:
                showEmpty(KMMainEmptyDataView.EMPTY_DATA_VIEW_STYLE_OTHER_ONE);
                break;
            case ERROR:
                showEmpty(KMMainEmptyDataView.EMPTY_DATA_VIEW_STYLE_RETRY);
                break;
            default:
                return;
        }
        mLoadStatus = loadStatus;
    }

    private void showEmpty(int style) {
        mEmptyDataView.setShowStyle(style);
        showOnly(mEmptyDataView);
    }

    /**
     * Views are compared by reference. If the target is a null success view (SUCCESS with no
     * content), the loading and empty views are hidden and nothing is shown.
     */
    private void showOnly(View view) {
        mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
        mEmptyDataView.setVisibility(view == mEmptyDataView ? VISIBLE : GONE);
        if (mSuccessView != null) {
            mSuccessView.setVisibility(view == mSuccessView ? VISIBLE : GONE);
        }
    }

    /**
     * 换成功视图；原来的从布局中移除
     */
    public void setSuccessView(View successView) {
        // The old view is removed only while this layout is still its parent, so a view already
        // moved elsewhere is left alone. Passing the current view again skips removal.
        if (mSuccessView != null && mSuccessView != successView && mSuccessView.getParent() == this) {
            removeView(mSuccessView);
        }
        mSuccessView = successView;
        // A view that already has a parent (this layout or another) is stored but not added. Index
        // 0 keeps a newly added view beneath the loading and empty views in drawing order.
        if (successView != null && successView.getParent() == null) {
            addView(successView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (successView != null) {
            // Visibility follows the current status: a view swapped in after SUCCESS appears at
            // once, and one swapped in during any other status stays hidden.
            successView.setVisibility(mLoadStatus == SUCCESS ? VISIBLE : GONE);
        }
    }

    public View getSuccessView() {
        return mSuccessView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public KMMainEmptyDataView getEmptyDataView() {
        return mEmptyDataView;
    }

    public KMMainEmptyDataView getmEmptyDataView() {
        return mEmptyDataView;
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    /**
     * 是否已加载成功，显示着有效内容
     */
    public boolean hasValidData() {
        // True only while SUCCESS is the last recognised status, even when the success view is
        // null.
        return mLoadStatus == SUCCESS;
    }
}
