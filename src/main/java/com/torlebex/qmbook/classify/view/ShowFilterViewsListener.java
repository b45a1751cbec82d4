/*
 * Click listener that hides the fragment's pinnedView and makes each view in its filterViews list
 * visible, skipping the loop when that list is null or empty.
 */
package com.torlebex.qmbook.classify.view;

import android.view.View;

public class ShowFilterViewsListener implements View.OnClickListener {
    public final ClassifyAllBooksFragment fragment;

    public ShowFilterViewsListener(final ClassifyAllBooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.pinnedView.setVisibility(View.GONE);

        if (fragment.filterViews != null && fragment.filterViews.size() > 0) {
            for (View filterView : fragment.filterViews) {
                filterView.setVisibility(View.VISIBLE);
            }
        }
    }
}
