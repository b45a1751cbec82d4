package com.torlebex.qmbook.base;

import android.content.Context;
import android.util.AttributeSet;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseAppViewGroup;

import unnamed.ColorUtil;

/**
 * Base view group for book screens that adds the net-diagnosis listener to empty-data views.
 */
public abstract class BaseBookViewGroup extends BaseAppViewGroup {


    public BaseBookViewGroup(Context context) {
        super(context);
    }

    public BaseBookViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView kmMainEmptyDataView) {
        // A null view is ignored. After the base binding, the diagnosis button is tagged with the
        // concrete class name.
        if (kmMainEmptyDataView == null) {
            return;
        }
        super.setEmptyViewListener(kmMainEmptyDataView);
        ColorUtil.setNetDiagnosisListener(kmMainEmptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
    }

    /**
     * The page holding this group was selected: the group loads what it lacks and reports that
     * it is shown.
     */
    public void onPageSelected() {
        onPageVisible();
        reportStats();
    }

    /**
     * The group is on screen; subclasses load what they have not loaded yet.
     */
    public void onPageVisible() {
    }

    /**
     * Subclasses report that the group is shown.
     */
    public void reportStats() {
    }

}
