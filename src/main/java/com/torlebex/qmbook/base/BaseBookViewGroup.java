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

}
