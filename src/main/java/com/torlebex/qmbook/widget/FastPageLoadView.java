/*
 * Implements an abstract FastPageView whose content is a vertical LinearLayout filled by a
 * KMLoadStatusView. Subclasses supply the success view through createSuccessContentView.
 * updateLoadStatus forwards status codes to the current wrapper.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.loading.KMLoadStatusView;

import unnamed.ViewUtil;

/**
 * 快速页面，支持加载状态
 */
public abstract class FastPageLoadView extends FastPageView {

    /**
     * Null until createContentView runs, and replaced on each later call.
     */
    public KMLoadStatusView loadStatusView;

    public FastPageLoadView(@NonNull Context context) {
        super(context);
    }

    public FastPageLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @ColorRes
    public abstract int circleColor();

    public abstract View createSuccessContentView();

    @Override
    public abstract void loadData(String reason);

    @Override
    public abstract void stopLoad(String reason);

    @Override
    public abstract boolean haveLazyData(String reason);

    public void updateLoadStatus(int loadStatus) {
        // Status updates sent before the content view exists are dropped.
        if (loadStatusView != null) {
            loadStatusView.notifyLoadStatus(loadStatus);
        }
    }

    @NonNull
    @Override
    public View createContentView() {
        if (loadStatusView != null) {
            // Detaches the previous status view, so repeated calls do not leave a stale view in
            // its old parent.
            ViewUtil.removeFromParent(loadStatusView);
            loadStatusView = null;
        }
        loadStatusView = new KMLoadStatusView(getContext()) {
            @Override
            public View createSuccessView() {
                // The success view is built by the subclass when the status view asks for it.
                return createSuccessContentView();
            }
        };

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(loadStatusView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    public KMLoadStatusView getLoadStatusLayout() {
        return loadStatusView;
    }

}
