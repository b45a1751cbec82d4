/*
 * Adds a load-status layer to the animated pager page. createContentView wraps a fresh
 * KMLoadStatusView in a full-size vertical LinearLayout, and that status view asks the subclass
 * for its success content through createSuccessContentView. Callers then switch what is shown with
 * setLoadStatus, which does nothing until createContentView has run.
 */
package com.torlebex.qmuser.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.loading.KMLoadStatusView;

import unnamed.LikeAnimHost;
import unnamed.ViewUtil;

/**
 * 带动画和加载状态的快速滑动页
 * 当Fragment使用FastPageView时，若Fragment存在pause事件，需配合使用
 * 子类实现createSuccessContentView创建内容页success内容，
 * 子类使用getLoadStatusLayout获取loadStatusView
 */
public abstract class BaseBookAnimFastPagerLoadView extends BaseBookAnimFastPagerView implements LikeAnimHost {
    public KMLoadStatusView loadStatusView;

    public BaseBookAnimFastPagerLoadView(@NonNull Context context) {
        super(context);
    }

    public BaseBookAnimFastPagerLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the status view when it builds its success state, not by this class directly.
     */
    public abstract View createSuccessContentView();

    @NonNull
    @Override
    public View createContentView() {
        // Detaches a status view left from an earlier call so the old container no longer holds it
        // when the field is replaced.
        if (loadStatusView != null) {
            ViewUtil.removeFromParent(loadStatusView);
            loadStatusView = null;
        }
        loadStatusView = new KMLoadStatusView(getContext()) {

            @Override
            public View createSuccessView() {
                return BaseBookAnimFastPagerLoadView.this.createSuccessContentView();
            }
        };
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(loadStatusView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    /**
     * Forwards the status to the current status view; before createContentView has run the field
     * is null and the status is dropped.
     */
    public void setLoadStatus(int status) {
        if (loadStatusView != null) {
            loadStatusView.notifyLoadStatus(status);

        }
    }

    public KMLoadStatusView getLoadStatusLayout() {
        return loadStatusView;
    }


}
