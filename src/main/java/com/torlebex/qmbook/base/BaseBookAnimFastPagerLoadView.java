/*
 * Wraps a pager page's content in a KMLoadStatusView inside a full-size vertical LinearLayout, so
 * the page can switch between load states while subclasses provide only the view shown on success.
 * setLoadStatus forwards a state to the status view once createContentView has built it.
 */
package com.torlebex.qmbook.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.loading.KMLoadStatusView;

import unnamed.LikeAnimHost;
import unnamed.ViewUtil;

public abstract class BaseBookAnimFastPagerLoadView extends BaseBookAnimFastPagerView implements LikeAnimHost {

    public KMLoadStatusView loadStatusView;


    public BaseBookAnimFastPagerLoadView(@NonNull Context context) {
        super(context);
    }

    public BaseBookAnimFastPagerLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public View createContentView() {
        // A status view from an earlier call is detached from its parent first, so rebuilding does
        // not leave the old one attached.
        if (loadStatusView != null) {
            ViewUtil.removeFromParent(loadStatusView);
            loadStatusView = null;
        }
        loadStatusView = new KMLoadStatusView(getContext()) {
            @Override
            public View createSuccessView() {
                // The status view asks the subclass for its success view when it needs one.
                return createSuccessContentView();
            }

        };
        LinearLayout contentLayout = new LinearLayout(getContext());
        // -1 is MATCH_PARENT, so both the layout and the status view fill the page.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        contentLayout.addView(loadStatusView, new LinearLayout.LayoutParams(-1, -1));

        return contentLayout;

    }

    public abstract View createSuccessContentView();

    public void setLoadStatus(int loadState) {
        // Before createContentView runs the field is null and the call does nothing.
        if (loadStatusView != null) {
            loadStatusView.notifyLoadStatus(loadState);
        }
    }

    public KMLoadStatusView getLoadStatusLayout() {
        return loadStatusView;
    }
}
