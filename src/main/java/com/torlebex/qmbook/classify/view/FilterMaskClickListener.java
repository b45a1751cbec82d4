/*
 * Click handler for the filter mask: it hides the mask on the given fragment and makes each view
 * in its popupChildViews visible again, skipping the loop when that list is null or empty.
 */
package com.torlebex.qmbook.classify.view;

import android.view.View;

public class FilterMaskClickListener implements View.OnClickListener {
    public final CategoryChanelAllFragment fragment;

    public FilterMaskClickListener(final CategoryChanelAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.filterMaskView.setVisibility(View.GONE);
        if (fragment.popupChildViews != null && fragment.popupChildViews.size() > 0) {
            for (final View view : fragment.popupChildViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
