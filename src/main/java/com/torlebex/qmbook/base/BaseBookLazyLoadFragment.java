/*
 * Same hook for the lazy-loading parent: after its empty-view setup, a non-null view's diagnosis
 * button gets a no-connection tip.
 */
package com.torlebex.qmbook.base;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseLazyLoadFragment;

import unnamed.NetworkErrorTipHelper;

/**
 * 懒加载通用fragment
 */
public abstract class BaseBookLazyLoadFragment extends BaseLazyLoadFragment {

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView viewById) {
        super.setEmptyViewListener(viewById);
        // A null view still goes through the parent call first; only the tip step is skipped.
        if (viewById == null) {
            return;
        }
        NetworkErrorTipHelper.setNoConnectionTip(viewById.getNetDiagnosisButton(), getClass().getSimpleName());
    }
}
